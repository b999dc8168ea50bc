/*
 * Checks, without a running battle, the angle, bearing, scoring, aiming-arc and target-tracking
 * rules the robot code relies on. Each test calls the helpers directly or through an AxeBot whose
 * position, heading and field size are fixed by overridden getters, then compares against
 * hand-worked numbers.
 */
package selvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;
import selvaRel.data.BotScore;
import selvaRel.data.StaticDataCenter;
import selvaRel.musashi.AxeTarget;
import selvaRel.musashi.AxeVector;
import selvaRel.util.RoboMath;

/**
 * The rules that the jobs rest on and that hold without the engine: angles, bearings and scores.
 */
public class RulesTest {

  @Test
  public void anglesStayInTheirRanges() {
    // 180 maps to -180, so relative angles fall in [-180, 180); -190 gains 360 to give 170.
    assertEquals(-180, RoboMath.normalRelativeAngle(180), 0);
    assertEquals(170, RoboMath.normalRelativeAngle(-190), 0);
    assertEquals(350, RoboMath.normalAbsoluteAngle(-10), 0);
    assertEquals(0, RoboMath.normalAbsoluteAngle(720), 0);
    assertEquals(-Math.PI / 2, RoboMath.NormaliseBearing(3 * Math.PI / 2), 1e-9);
  }

  @Test
  public void bearingsAreCompassDirections() {
    Point2D.Double o = new Point2D.Double(100, 100);
    // Bearings are measured clockwise from north, with y growing northward: straight up is 0 and
    // due east is pi/2.
    assertEquals(0, RoboMath.getang(o, new Point2D.Double(100, 200)), 1e-9);
    assertEquals(Math.PI / 2, RoboMath.getang(o, new Point2D.Double(200, 100)), 1e-9);
    AxeVector west = new AxeVector(o, new Point2D.Double(0, 100));
    assertEquals(-90, west.getRelativeTheta(), 1e-9);
    // West (-100, 0) minus south (0, -100) gives (-100, 100), which points north-west at -45 with
    // length sqrt(100² + 100²).
    AxeVector back = west.minus(new AxeVector(o, new Point2D.Double(100, 0)));
    assertEquals(-45, back.getRelativeTheta(), 1e-9);
    assertEquals(Math.sqrt(20000), back.getRelativeModule(), 1e-9);
  }

  @Test
  public void scoresCountRoundsHitsAndDamage() {
    // get and logIn return the same entry for a name.
    assertSame(StaticDataCenter.get("x"), StaticDataCenter.logIn("x"));
    StaticDataCenter.logIn("x");
    BotScore s = StaticDataCenter.get("x").getScorer();
    // Robocode argument order: heading, x, y, power 3, owner, victim, active flag, id.
    Bullet b = new Bullet(0, 0, 0, 3, "a", "b", false, 0);
    s.bullsEye(null, new HitByBulletEvent(0, b), Double.NaN);
    s.bullsEye(new BulletHitEvent("b", 0, b), 5);
    s.win();
    assertEquals("x rounds:2 wins:1 deaths:0 hits:2 damage:21", s.toString());
  }

  /** A robot at (x, y) facing north on an 800x600 field, set as the bot the helpers read. */
  private static AxeBot botAt(double x, double y) {
    // Overriding only these getters lets the geometry helpers run without the engine.
    AxeBot bot = new AxeBot() {
      public double getX() {return x;}
      public double getY() {return y;}
      public double getHeading() {return 0;}
      public double getHeadingRadians() {return 0;}
      public double getWidth() {return 36;}
      public double getHeight() {return 36;}
      public double getBattleFieldWidth() {return 800;}
      public double getBattleFieldHeight() {return 600;}
    };
    bot.setIt(bot);
    return bot;
  }

  @Test
  public void aimingArcIsCentredOnTheAim() {
    Arc2D.Double arc = botAt(400, 100).getAimingArc(0, 20);
    // Points 100 units out at -8 degrees fall inside the arc and at 15 degrees fall outside, which
    // fits an arc ten degrees either side of the aim.
    assertTrue(arc.contains(400 + 100 * Math.sin(Math.toRadians(-8)), 100 + 100 * Math.cos(Math.toRadians(-8))));
    assertFalse(arc.contains(400 + 100 * Math.sin(Math.toRadians(15)), 100 + 100 * Math.cos(Math.toRadians(15))));
  }

  @Test
  public void targetAngleFollowsItsHeadingThenItsMovement() {
    // Bearing 0 and distance 200 put the target at (400, 300) heading east.
    ScannedRobotEvent north = new ScannedRobotEvent("t", 100, 0, 200, Math.PI / 2, 8, false);
    AxeTarget t = new AxeTarget(north, botAt(400, 100), null);
    assertEquals(90, t.getAngle(), 1e-9);
    // The second scan places the target at (380, 300), 20 units west, so the movement direction
    // (-90) replaces the heading as the angle.
    t.setScanned(north, botAt(380, 100));
    assertEquals(2, t.getAllPos().size());
    assertEquals(-90, t.getMoveAngle(), 1e-9);
    assertEquals(-90, t.getAngle(), 1e-9);
  }
}
