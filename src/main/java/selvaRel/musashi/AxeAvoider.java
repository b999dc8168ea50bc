package selvaRel.musashi;

import selvaRel.Musashi;

import java.awt.geom.Rectangle2D;

import robocode.Condition;

/**
 * A zone of the field that turns the robot back. With inside false the alert area is outside the rectangle,
 * near the walls; with inside true it is the rectangle itself, the centre. While armed and the robot is in the
 * alert area heading further in, it reverses the robot. It registers itself as a custom event of the robot.
 */
public class AxeAvoider extends Condition {

  private Musashi robot;
  private boolean inside;
  private boolean on = true;
  private Rectangle2D.Double full, area;

  public AxeAvoider(Musashi robot, double x1, double y1, double x2, double y2, boolean inside) {
    this.robot = robot;
    this.inside = inside;
    full = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    area = (Rectangle2D.Double) full.clone();
    robot.addCustomEvent(this);
  }

  public void setOn(boolean on) {this.on = on;}

  /** Scales the rectangle about its centre. */
  public void reDim(double scale) {
    area.setFrameFromCenter(full.getCenterX(), full.getCenterY(),
        full.getCenterX() + full.width * scale / 2, full.getCenterY() + full.height * scale / 2);
  }

  public boolean test() {
    double x = robot.getX(), y = robot.getY();
    boolean alert = on && (inside == area.contains(x, y))
        && (further(side(x, area.getMinX(), area.getMaxX()), robot.goingLeste(), robot.goingOeste())
          + further(side(y, area.getMinY(), area.getMaxY()), robot.goingNorte(), robot.goingSul()) > 0);
    if (alert) robot.doRe();
    return alert;
  }

  /** Which way along one axis leads further into the alert area: 1 up the axis, -1 down it, 0 neither. */
  private int side(double v, double min, double max) {
    if (inside) return (v < (min + max) / 2) ? 1 : -1;
    return (v < min) ? -1 : ((v > max) ? 1 : 0);
  }

  /** 1 when heading further in along the axis, -1 when heading out, 0 across it. */
  private static int further(int side, boolean up, boolean down) {
    return side * ((up ? 1 : 0) - (down ? 1 : 0));
  }
}
