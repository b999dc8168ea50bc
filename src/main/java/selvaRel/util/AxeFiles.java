package selvaRel.util;

import selvaRel.AxeBot;

import java.io.File;

/**
 * The robot's data directory. Each opponent's data is kept in files whose names start with its name and a dot.
 */
public final class AxeFiles {

  private AxeFiles() {}

  /** Deletes the files saved for that opponent, before its data is written anew. */
  public static void cleanBotsFiles(String botName) {
    for (File f : files()) if (f.getName().startsWith(botName + ".")) f.delete();
  }

  /**
   * Deletes the empty files. The engine's getDataFile creates an empty file for each name it is asked for,
   * so these hold nothing; the data just saved is never empty.
   */
  public static void cleanDir() {
    for (File f : files()) if (f.isFile() && (f.length() == 0)) f.delete();
  }

  private static File[] files() {
    File[] files = AxeBot.getIt().getDataDirectory().listFiles();
    return (files == null) ? new File[0] : files;
  }
}
