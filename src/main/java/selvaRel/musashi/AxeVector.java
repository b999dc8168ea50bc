package selvaRel.musashi;

import java.awt.geom.Point2D;

/**
 * A vector between two points of the field.
 */
public class AxeVector {

  private double dx, dy;

  public AxeVector(Point2D.Double from, Point2D.Double to) {
    dx = to.x - from.x;
    dy = to.y - from.y;
  }

  public AxeVector minus(AxeVector v) {
    return new AxeVector(new Point2D.Double(v.dx, v.dy), new Point2D.Double(dx, dy));
  }

  public double getRelativeModule() {return Math.hypot(dx, dy);}

  /** Its compass direction, clockwise from north, in degrees. */
  public double getRelativeTheta() {return Math.toDegrees(Math.atan2(dx, dy));}
}
