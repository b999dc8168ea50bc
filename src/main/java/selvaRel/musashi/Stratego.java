package selvaRel.musashi;

import selvaRel.AxeBot;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import robocode.RobocodeFileOutputStream;

/**
 * How to fight one target: its aim strategies, our fire statistics and its fire at us. The guns, the round
 * scores and the enemy-fire statistics are kept per name across the rounds; the rest is this round's.
 */
public class Stratego {

  /** The first Stratego of each name, whose battle-long statistics the later ones share. */
  private static HashMap<String, Stratego> firsts = new HashMap<String, Stratego>();

  private String name;
  private PrintStream log;
  private AxeTarget target;
  private AxeGun[] guns = {new AxeGun(AxeGun.HEAD_ON), new AxeGun(AxeGun.LINEAR), new AxeGun(AxeGun.CIRCULAR)};
  private ArrayList<Integer> scores = new ArrayList<Integer>();
  /** Per movement strategy: the shots the enemy fired, its hits and their damage. */
  private TreeMap<Integer, double[]> enemy = new TreeMap<Integer, double[]>();
  private int strat = -1;
  private boolean duel = false, antiMirror = false;
  private int firedAtTarget = 0, hits = 0, missed = 0;
  private double power = 0;

  public Stratego(String name, PrintStream log) {this(name, log, null);}

  public Stratego(String name, PrintStream log, AxeTarget target) {
    this.name = name;
    this.log = log;
    this.target = target;
    Stratego first = firsts.computeIfAbsent(name, n -> this);
    guns = first.guns;
    scores = first.scores;
    enemy = first.enemy;
  }

  public void setDuel(boolean duel) {this.duel = duel;}
  public void setAntiMirror(boolean antiMirror) {this.antiMirror = antiMirror;}
  public boolean isAntiMirror() {return antiMirror;}

  /**
   * Head-on, or with threadGun the gun whose tracked bullets hit most, an untried one first. -1 for a dead target.
   */
  public int newAimStrat(AxeTarget t, boolean threadGun) {
    if (!t.isAlive()) return strat = -1;
    strat = AxeGun.HEAD_ON;
    if (threadGun) for (int i = 1; i < guns.length; i++) if (guns[i].rating() > guns[strat].rating()) strat = i;
    return strat;
  }

  public AxeGun getGun() {return (strat < 0) ? null : guns[strat];}

  /** The point the chosen strategy fires at, null when none is chosen. */
  public Point2D.Double aim(double pwr) {return (strat < 0) ? null : guns[strat].aim(target, pwr);}

  public void setFiredAtTarget(int n) {firedAtTarget = n;}
  public int getFiredAtTarget() {return firedAtTarget;}

  public void hit(BulletTracker bt) {hits++; power += bt.getBullet().getPower();}
  public void missed(BulletTracker bt) {missed++; power += bt.getBullet().getPower();}

  public void setEnemyFired(int moveStrat) {enemy(moveStrat)[0]++;}

  public void setEnemyHitedMe(int moveStrat, double damage) {
    enemy(moveStrat)[1]++;
    enemy(moveStrat)[2] += damage;
  }

  private double[] enemy(int moveStrat) {return enemy.computeIfAbsent(moveStrat, s -> new double[3]);}

  public void setScore(int score) {scores.add(score);}

  /** This round's fire at the target, with the average power of the bullets tracked, and each gun's hits. */
  public String getPowerStats() {
    return new StringBuffer(name).append(duel ? " duel" : " melee").append(" fired:").append(firedAtTarget)
        .append(" hit:").append(hits).append(" missed:").append(missed)
        .append(" pwr:").append(Math.round(100 * power / Math.max(1, hits + missed)) / 100.0)
        .append(" guns:").append(Arrays.toString(guns)).append(" antiMirror:").append(antiMirror).toString();
  }

  /** Writes this target's statistics to its text file in the robot's data directory. */
  public void saveData() {
    if (!AxeBot.SAVE_DATA) return;
    try (PrintStream out = new PrintStream(new RobocodeFileOutputStream(AxeBot.getIt().getDataFile(name + ".txt")))) {
      out.println(getPowerStats());
      out.println("scores:" + scores);
      for (Map.Entry<Integer, double[]> e : enemy.entrySet()) {
        double[] v = e.getValue();
        out.println(new StringBuffer("moveStrat ").append(e.getKey()).append(" fired:").append((int) v[0])
            .append(" hit:").append((int) v[1]).append(" damage:").append(Math.round(v[2])).toString());
      }
    } catch (IOException e) {
      log.println(e);
    }
  }
}
