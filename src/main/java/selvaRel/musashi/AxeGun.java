package selvaRel.musashi;

import selvaRel.AxeBot;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * One aim strategy. It predicts where the target will be when the bullet gets there, and keeps how many of the
 * bullets it aimed hit.
 */
public class AxeGun {

  public static final int HEAD_ON = 0, LINEAR = 1, CIRCULAR = 2;
  private static final String[] NAMES = {"headOn", "linear", "circular"};

  private int kind;
  private int shots = 0, hits = 0;

  AxeGun(int kind) {this.kind = kind;}

  /**
   * Moves the target on, tick by tick, until a bullet of that power would reach it: head-on keeps it still,
   * linear keeps its heading and velocity, circular also keeps its turn. The point stays in the field.
   */
  Point2D.Double aim(AxeTarget t, double pwr) {
    AxeBot me = AxeBot.getIt();
    Rectangle2D.Double field = me.getField();
    double half = me.getBotDim() / 2;
    double x = t.getX(), y = t.getY(), head = t.getHeading();
    double vel = (kind == HEAD_ON) ? 0 : t.getVelocity();
    double turn = (kind == CIRCULAR) ? t.getHeadsDelta() : 0;
    for (long tick = 1; tick * RoboMath.getBulletVelocity(pwr) < RoboMath.getrange(me.getX(), me.getY(), x, y); tick++) {
      head += turn;
      x = Math.max(half, Math.min(field.getMaxX() - half, x + Math.sin(head) * vel));
      y = Math.max(half, Math.min(field.getMaxY() - half, y + Math.cos(head) * vel));
    }
    return new Point2D.Double(x, y);
  }

  /** Learns from a tracked bullet that this gun aimed. */
  public void updateBT(BulletTracker bt) {
    shots++;
    if (bt.hitTarget()) hits++;
  }

  /** The hit rate, counted as if one hit and one miss came first, so an untried gun rates 0.5. */
  double rating() {return (hits + 1.0) / (shots + 2.0);}

  public String toString() {return NAMES[kind] + ":" + hits + "/" + shots;}
}
