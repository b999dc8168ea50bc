/*
 * On each scan it predicts the enemy's position one tick ahead and steers for the point mirrored
 * through the field's centre, keeping the radar locked.
 */
package selvaRel;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * A test opponent that mirrors its enemy: it drives to the point opposite the enemy through the field's centre.
 */
public class Mirror extends AdvancedRobot {

  public void run() {
    setAdjustRadarForRobotTurn(true);
    while (true) {
      // The radar spins a full turn only when it has no turn left, which happens until the first
      // scan locks it.
      if (getRadarTurnRemaining() == 0) setTurnRadarRight(360);
      execute();
    }
  }

  public void onScannedRobot(ScannedRobotEvent e) {
    double abs = getHeadingRadians() + e.getBearingRadians();
    double ex = getX() + Math.sin(abs) * e.getDistance() + Math.sin(e.getHeadingRadians()) * e.getVelocity();
    double ey = getY() + Math.cos(abs) * e.getDistance() + Math.cos(e.getHeadingRadians()) * e.getVelocity();
    // For an 800x600 field and an enemy at (200,100), the goal is (600,500); dx and dy run from us
    // to it.
    double dx = getBattleFieldWidth() - ex - getX(), dy = getBattleFieldHeight() - ey - getY();
    double turn = Utils.normalRelativeAngle(Math.atan2(dx, dy) - getHeadingRadians());
    double dist = Math.hypot(dx, dy);
    // Past 90 degrees it turns the other way and backs up, so it never turns more than a quarter
    // circle.
    if (Math.abs(turn) > Math.PI / 2) {
      turn = Utils.normalRelativeAngle(turn + Math.PI);
      dist = -dist;
    }
    setTurnRightRadians(turn);
    setAhead(dist);
    // Doubling the radar's offset makes it overshoot the enemy each tick, so the lock holds.
    setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(abs - getRadarHeadingRadians()));
  }
}
