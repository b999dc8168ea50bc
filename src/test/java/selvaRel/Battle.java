package selvaRel;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Properties;
import java.util.stream.Stream;

import net.sf.robocode.battle.BattleResultsTableModel;
import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Runs a battle headless in the real Robocode engine: this build's robots come from a copy of target/classes
 * and target/test-classes, the sample robots from target/robocode/robots. Keeps Musashi's output, its speed
 * each turn and the results. The output a robot prints once it is dead does not reach the engine's snapshots.
 */
public class Battle extends BattleAdaptor {

  final StringBuilder out = new StringBuilder();
  final ArrayList<Double> speeds = new ArrayList<Double>();
  BattleResults[] results;

  /** Runs the battle of a .battle file, then prints Musashi's output and the results table. */
  public static void main(String[] args) throws IOException {
    Properties p = new Properties();
    try (FileReader r = new FileReader(args[0])) {p.load(r);}
    int rounds = Integer.parseInt(p.getProperty("robocode.battle.numRounds"));
    Battle b = run(p.getProperty("robocode.battle.selectedRobots"), rounds,
        Integer.parseInt(p.getProperty("robocode.battleField.width")),
        Integer.parseInt(p.getProperty("robocode.battleField.height")));
    System.out.print(b.out);
    new BattleResultsTableModel(b.results, rounds).print(System.out);
    System.exit(0);
  }

  static Battle run(String robots, int rounds, int width, int height) throws IOException {
    File home = new File("target/robocode");
    new File(home, "config").mkdirs();
    new File(home, "config/robocode.properties").createNewFile();
    // The engine distrusts the code of a robot folder that is on the class path too, and every thread that
    // code starts; so the robots are loaded from a copy of the build's classes.
    Path dev = Paths.get("target/robocode/dev");
    for (String dir : new String[] {"target/classes", "target/test-classes"}) copy(Paths.get(dir), dev);
    System.setProperty("robocode.options.development.path", dev.toString());
    RobocodeEngine engine = new RobocodeEngine(home);
    // Loaded lazily, by whichever robot thread asks first, this class of the engine's security policy
    // fails that thread at random with a ClassCircularityError; loading it here first avoids that.
    try {
      Class.forName("net.sf.robocode.host.security.RobocodeSecurityPolicy$2", true,
          Thread.currentThread().getContextClassLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    Battle b = new Battle();
    engine.addBattleListener(b);
    engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(width, height),
        engine.getLocalRepository(robots)), true);
    engine.close();
    return b;
  }

  private static void copy(Path from, Path to) throws IOException {
    try (Stream<Path> files = Files.walk(from)) {
      for (Path f : (Iterable<Path>) files::iterator) {
        if (Files.isRegularFile(f)) {
          Files.createDirectories(to.resolve(from.relativize(f)).getParent());
          Files.copy(f, to.resolve(from.relativize(f)), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  public void onTurnEnded(TurnEndedEvent e) {
    for (IRobotSnapshot r : e.getTurnSnapshot().getRobots()) {
      if (r.getName().startsWith("selvaRel.Musashi")) {
        out.append(r.getOutputStreamSnapshot());
        speeds.add(r.getVelocity());
      }
    }
  }

  public void onBattleCompleted(BattleCompletedEvent e) {results = e.getSortedResults();}

  public void onBattleError(BattleErrorEvent e) {out.append(e.getError()).append('\n');}
}
