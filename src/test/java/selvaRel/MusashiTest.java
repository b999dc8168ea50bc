/*
 * Runs real headless battles through Battle.run and checks what Musashi prints, its speed each
 * turn, the results table and its data directory. The Walls duel runs once, lazily, and is shared
 * by the tests that read it; each other test runs its own battle. The assertions parse the robot's
 * printed score, statistics and kill lines with regular expressions.
 */
package selvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import robocode.BattleResults;

/**
 * Battles in the real engine, headless, that each job of the robot must win its part of.
 */
public class MusashiTest {

  private static final Path DATA = Paths.get("target/robocode/dev/selvaRel/Musashi.data");
  private static Battle walls;

  /** One 3-round duel against sample.Walls, shared by the tests that read it. */
  private static synchronized Battle walls() throws IOException {
    if (walls == null) {
      // A stale Walls file and an empty file are planted first, so the test can check that the
      // last round overwrites the one and deletes the other.
      Files.createDirectories(DATA);
      Files.write(DATA.resolve("sample.Walls.txt"), "stale".getBytes());
      Files.write(DATA.resolve("empty"), new byte[0]);
      walls = Battle.run("selvaRel.Musashi*,sample.Walls", 3, 800, 600);
    }
    return walls;
  }

  private static List<String> all(String regex, String text) {
    List<String> found = new ArrayList<String>();
    Matcher m = Pattern.compile(regex).matcher(text);
    while (m.find()) found.add(m.group(1));
    return found;
  }

  @Test
  public void duelLoadsFightsAndThrowsNothing() throws IOException {
    Battle b = walls();
    BattleResults musashi = null;
    // If no result carries that name, musashi stays null and the next line fails the test.
    for (BattleResults r : b.results) if (r.getTeamLeaderName().equals("selvaRel.Musashi*")) musashi = r;
    assertTrue(musashi.getBulletDamage() > 0);
    assertFalse(b.out.toString(), b.out.toString().contains("Exception"));
  }

  @Test
  public void gunLearnsFromTrackedBulletsOfMoreThanOneStrategy() throws IOException {
    String out = walls().out.toString();
    List<String> hits = all("Musashi rounds:\\d+ wins:\\d+ deaths:\\d+ hits:(\\d+)", out);
    // The last score line printed holds the totals for the whole battle.
    assertTrue(Integer.parseInt(hits.get(hits.size() - 1)) > 0);
    List<String> guns = all("guns:\\[([^\\]]*)\\]", out);
    int tried = 0;
    // Each gun prints as name:hits/shots, and an ending of /0 means it never aimed a tracked
    // bullet.
    for (String gun : guns.get(guns.size() - 1).split(", ")) if (!gun.endsWith("/0")) tried++;
    assertTrue(guns.toString(), tried > 1);
  }

  @Test
  public void scoresGrowEachRoundAndTheLastRoundSavesData() throws IOException {
    String out = walls().out.toString();
    assertEquals(List.of("1", "2", "3"), all("Musashi rounds:(\\d+)", out));
    assertEquals(List.of("1", "2", "3"), all("sample.Walls rounds:(\\d+)", out));
    String saved = new String(Files.readAllBytes(DATA.resolve("sample.Walls.txt")));
    assertTrue(saved, saved.startsWith("sample.Walls duel fired:") && saved.contains("scores:"));
    assertFalse(Files.exists(DATA.resolve("empty")));
  }

  @Test
  public void keepsMovingReversesAndSeldomTouchesAWall() throws IOException {
    Battle b = Battle.run("selvaRel.Musashi*,sample.Crazy", 2, 800, 600);
    int stopped = 0, reversals = 0;
    double last = 0;
    for (double speed : b.speeds) {
      // A zero speed counts as stopped; a sign change against the last nonzero speed counts as a
      // reversal, even with stops in between.
      if (speed == 0) stopped++;
      else if (speed * last < 0) reversals++;
      if (speed != 0) last = speed;
    }
    assertTrue(stopped < b.speeds.size() / 10);
    assertTrue(reversals > 10);
    // The robot prints that marker each time it hits a wall.
    assertTrue(all("(BATEU NO MURO)", b.out.toString()).size() <= 2);
  }

  @Test
  public void meleeShootsSeveralTargetsAndCountsTheirDeaths() throws IOException {
    String out = Battle.run("selvaRel.Musashi*,sample.SpinBot,sample.Walls,sample.Crazy,sample.RamFire", 2, 800, 600)
        .out.toString();
    Set<String> hit = new HashSet<String>(all("(sample\\.\\w+) \\w+ fired:\\d+ hit:[1-9]", out));
    assertTrue(out, hit.size() > 1);
    // With four opponents the first death leaves 3; each later one leaves one fewer, or 3 again
    // once a new round starts, as in 3, 2, 1, 3.
    List<String> left = all("KILL <<<<<<<<<<<<< :\\S+  => (\\d+)", out);
    assertEquals("3", left.get(0));
    for (int i = 1; i < left.size(); i++) {
      int n = Integer.parseInt(left.get(i));
      assertTrue(left.toString(), (n == 3) || (n == Integer.parseInt(left.get(i - 1)) - 1));
    }
  }

  @Test
  public void mirrorIsFoundAndWallsIsNot() throws IOException {
    String out = Battle.run("selvaRel.Musashi*,selvaRel.Mirror*", 3, 800, 600).out.toString();
    // The Mirror battle must switch on anti-mirror movement, and the Walls duel must not.
    assertTrue(out, out.contains("antiMirror:true"));
    assertFalse(walls().out.toString().contains("antiMirror:true"));
  }
}
