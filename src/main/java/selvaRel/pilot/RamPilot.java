/*
 * Each tick it faces the current target and drives 50 past its distance, so it keeps pushing in;
 * with no target it does nothing.
 */
package selvaRel.pilot;

import selvaRel.musashi.AxeTarget;
import selvaRel.util.RoboMath;

/**
 * Drives into the target.
 */
public class RamPilot extends AxePilot {

  public void move() {
    AxeTarget t = me.getMyTarget();
    if (t == null) return;
    me.setTurnRight(RoboMath.normalRelativeAngle(Math.toDegrees(RoboMath.getang(me.pos(), t.pos())) - me.getHeading()));
    me.setAhead(t.getDistance() + 50);
  }
}
