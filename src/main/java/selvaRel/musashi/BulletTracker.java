package selvaRel.musashi;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.Condition;

/**
 * Follows one fired bullet. It registers itself and comes true, once, when the bullet is no longer active.
 */
public class BulletTracker extends Condition {

  private AdvancedRobot robot;
  private Bullet bullet;
  private String targetName;
  private AxeGun gun;
  private double impactTime = Double.NaN;

  public BulletTracker(AdvancedRobot robot, Bullet bullet, String targetName, long timeToHit, int aimStrat,
      double targetDist, double facingAngle, Point2D.Double point, AxeVector meToTarget, AxeGun gun) {
    this.robot = robot;
    this.bullet = bullet;
    this.targetName = targetName;
    this.gun = gun;
    robot.addCustomEvent(this);
  }

  public boolean test() {
    if (bullet.isActive()) return false;
    if (hitTarget()) impactTime = robot.getTime();
    robot.removeCustomEvent(this);
    return true;
  }

  /** Whether the bullet hit the target it was fired at. */
  public boolean hitTarget() {return targetName.equals(bullet.getVictim());}

  /** The tick it hit its target, NaN when it did not. */
  public double getImpactTime() {return impactTime;}

  public String getTargetName() {return targetName;}
  public Bullet getBullet() {return bullet;}
  public AxeGun getGun() {return gun;}
}
