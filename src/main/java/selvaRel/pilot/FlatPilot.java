package selvaRel.pilot;

import selvaRel.musashi.AxeTarget;
import selvaRel.util.RoboMath;

/**
 * The usual movement: across the line to the target, reversing at irregular times, sooner when the target
 * fires, hits or is rammed, so that where the robot will be is hard to tell.
 */
public class FlatPilot extends AxePilot {

  private int ticks = 0;

  public void move() {
    AxeTarget t = me.getMyTarget();
    if (t != null) {
      double turn = RoboMath.normalRelativeAngle(Math.toDegrees(RoboMath.getang(me.pos(), t.pos())) + 90 - me.getHeading());
      me.setTurnRight((turn > 90) ? turn - 180 : ((turn < -90) ? turn + 180 : turn));
    }
    drive();
    if (--ticks <= 0) reverse();
  }

  private void reverse() {
    me.doRe();
    ticks = 10 + (int) (Math.random() * 40);
  }

  public void enemyFired() {if (Math.random() < 0.5) reverse();}
  public void hitByBullet(double power) {reverse();}
  public void botHitBot() {reverse();}
}
