package selvaRel.util;

import java.awt.geom.Point2D;

import robocode.Rules;

/**
 * Angle and game-rule helpers. Degrees and compass bearings (clockwise from north) as Robocode uses them.
 */
public final class RoboMath {

  private RoboMath() {}

  /** The angle in degrees in [-180,180). */
  public static double normalRelativeAngle(double ang) {
    double a = normalAbsoluteAngle(ang);
    return (a >= 180) ? a - 360 : a;
  }

  /** The angle in degrees in [0,360). */
  public static double normalAbsoluteAngle(double ang) {
    double a = ang % 360;
    return (a < 0) ? a + 360 : a;
  }

  /** The compass bearing from one point to another, in radians. */
  public static double getang(Point2D.Double from, Point2D.Double to) {
    return Math.atan2(to.x - from.x, to.y - from.y);
  }

  /** The angle in radians in [-pi,pi]. */
  public static double NormaliseBearing(double ang) {
    return Math.atan2(Math.sin(ang), Math.cos(ang));
  }

  public static double getBulletDamage(double power) {return Rules.getBulletDamage(power);}
  public static double getBulletVelocity(double power) {return Rules.getBulletSpeed(power);}

  public static double getrange(double x1, double y1, double x2, double y2) {
    return Math.hypot(x2 - x1, y2 - y1);
  }

  public static double getSum(double[] values) {
    double sum = 0;
    for (double v : values) sum += v;
    return sum;
  }
}
