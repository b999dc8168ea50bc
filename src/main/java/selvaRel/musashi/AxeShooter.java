/*
 * make stores every value of the shot and must run before start, because test reads the robot that
 * make sets. start registers the shot as a custom event, and test stays false until the gun stops
 * turning. Then it removes its own event before returning true, so the condition fires just once.
 * The getters hand the stored aim data back, and getPoint builds a fresh point on each call.
 */
package selvaRel.musashi;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.Condition;

/**
 * One loaded shot. Once started it comes true when the gun has finished turning, and only once.
 */
public class AxeShooter extends Condition {

  private AdvancedRobot robot;
  private double pwr, dist, angle, x, y;
  private long timeToHit;
  private AxeTarget target;
  private int strat;
  private AxeGun gun;

  public void make(AdvancedRobot robot, double pwr, long timeToHit, AxeTarget target, int strat,
      double dist, double angle, double x, double y, AxeGun gun) {
    this.robot = robot;
    this.pwr = pwr;
    this.timeToHit = timeToHit;
    this.target = target;
    this.strat = strat;
    this.dist = dist;
    this.angle = angle;
    this.x = x;
    this.y = y;
    this.gun = gun;
  }

  public void start() {robot.addCustomEvent(this);}

  public boolean test() {
    // Only a remaining gun turn of exactly 0 counts as aligned.
    if (robot.getGunTurnRemaining() != 0) return false;
    robot.removeCustomEvent(this);
    return true;
  }

  public double getBulletPwr() {return pwr;}
  public AxeTarget getTarget() {return target;}
  public long getTimeToHit() {return timeToHit;}
  public int getAimStrat() {return strat;}
  public double getTargetDist() {return dist;}
  public double getFacingAngle() {return angle;}
  public Point2D.Double getPoint() {return new Point2D.Double(x, y);}
  public AxeGun getGun() {return gun;}
}
