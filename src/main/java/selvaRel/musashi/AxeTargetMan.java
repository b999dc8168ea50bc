package selvaRel.musashi;

import selvaRel.AxeBot;
import selvaRel.util.RoboMath;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.DoubleStream;

import robocode.AdvancedRobot;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
 * The robot's opponents in one round, one AxeTarget each, by name.
 */
public class AxeTargetMan {

  /** Ticks an opponent may go unseen before a full radar scan is due. */
  private static final long MAX_UNSEEN = 10;

  private HashMap<String, AxeTarget> targets = new HashMap<String, AxeTarget>();
  private double fieldDiagonal;
  private int maxOpps = 0;
  private boolean duel = false;

  public AxeTargetMan(double fieldHeight, double fieldWidth) {
    fieldDiagonal = Math.hypot(fieldHeight, fieldWidth);
  }

  public void setMaxOpps(int n) {maxOpps = n;}
  public int getMaxOpps() {return maxOpps;}
  /** The opponents still alive. */
  public int getOpps() {return AxeBot.getIt().getOthers();}

  public void setDuel(boolean d) {
    duel = d;
    for (AxeTarget t : targets.values()) t.setDuel(d);
  }

  public void setScanned(ScannedRobotEvent e, AdvancedRobot robot) {
    AxeTarget t = targets.get(e.getName());
    if (t != null) {
      t.setScanned(e, robot);
      return;
    }
    t = new AxeTarget(e, robot, robot.out);
    targets.put(e.getName(), t);
    if (duel) t.setDuel(true);
  }

  private ArrayList<AxeTarget> alive() {
    ArrayList<AxeTarget> alive = new ArrayList<AxeTarget>();
    for (AxeTarget t : targets.values()) if (t.isAlive()) alive.add(t);
    return alive;
  }

  /**
   * The live target that costs least: near, weak, disabled, hurting us or aiming at us. Null when none is known.
   */
  public AxeTarget getTarget(int others) {
    AxeTarget best = null;
    double bestCost = Double.MAX_VALUE;
    for (AxeTarget t : alive()) {
      double cost = t.getDistance() + 2 * t.getLastEnergy() - t.getHitMe();
      if (t.isDisabled()) cost -= 500;
      if (AxeBot.getIt().getName().equals(t.getAlvo())) cost -= 100;
      if (cost < bestCost) {
        bestCost = cost;
        best = t;
      }
    }
    return best;
  }

  /**
   * Up to 3 near, less far off; in melee more for each other enemy in the aiming arc. No more than kills the
   * target, nor than a tenth of our energy: under 1 energy, 0, no shot. Sets the target's time to hit.
   */
  public double getFirePwr(AdvancedRobot robot, Arc2D.Double arc, AxeTarget t) {
    if (robot.getEnergy() < 1) return 0;
    double pwr = 3 - 2.5 * t.getDistance() / fieldDiagonal;
    for (AxeTarget o : alive()) if ((o != t) && o.isIn(arc)) pwr += 0.5;
    pwr = Math.min(Math.min(pwr, 3), Math.min((t.getLastEnergy() + 2) / 6, robot.getEnergy() / 10));
    t.setTimeToHit(t.getDistance() / RoboMath.getBulletVelocity(pwr));
    return pwr;
  }

  /** True when an opponent was never seen, or not for a while: a full radar scan is due. */
  public boolean notSeenSince(long now) {return !allScanned(now - MAX_UNSEEN);}

  /** Whether every live opponent was scanned at or after that tick. */
  public boolean allScanned(double since) {
    ArrayList<AxeTarget> alive = alive();
    if (alive.size() < getOpps()) return false;
    for (AxeTarget t : alive) if (t.getScanTime() < since) return false;
    return true;
  }

  public double getLowestEnemyBearing(double x, double y, double radarHeading) {
    return bearings(x, y, radarHeading).min().orElse(0);
  }

  public double getHightestEnemyBearing(double x, double y, double radarHeading) {
    return bearings(x, y, radarHeading).max().orElse(0);
  }

  /** The live targets' bearings from (x, y), relative to the radar heading, in degrees. */
  private DoubleStream bearings(double x, double y, double radarHeading) {
    return alive().stream().mapToDouble(t -> RoboMath.normalRelativeAngle(
        Math.toDegrees(RoboMath.getang(new Point2D.Double(x, y), t.pos())) - radarHeading));
  }

  public void fired(BulletTracker bt) {
    AxeTarget t = targets.get(bt.getTargetName());
    if (t != null) t.fired();
  }

  public void hit(BulletTracker bt) {
    AxeTarget t = targets.get(bt.getTargetName());
    if (t != null) t.hit(bt);
  }

  public void missed(BulletTracker bt) {
    AxeTarget t = targets.get(bt.getTargetName());
    if (t != null) t.missed(bt);
  }

  public void hitMe(String name, double damage) {
    AxeTarget t = targets.get(name);
    if (t != null) t.hitMe(damage);
  }

  /** The dead target scores its placing: 1 for the first of all the robots to die, up to the number of robots. */
  public void anotherOneBitesTheDust(RobotDeathEvent e, int others) {
    AxeTarget t = targets.get(e.getName());
    if (t != null) t.dead(AxeBot.getIt().getTotBots() - others - 1);
  }

  public void terminate() {
    for (AxeTarget t : targets.values()) t.terminate();
  }
}
