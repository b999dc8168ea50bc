package selvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.geom.Point2D;

import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import selvaRel.data.BotScore;
import selvaRel.data.StaticDataCenter;
import selvaRel.musashi.AxeVector;
import selvaRel.util.RoboMath;

/**
 * The rules that the jobs rest on and that hold without the engine: angles, bearings and scores.
 */
public class RulesTest {

  @Test
  public void anglesStayInTheirRanges() {
    assertEquals(-180, RoboMath.normalRelativeAngle(180), 0);
    assertEquals(170, RoboMath.normalRelativeAngle(-190), 0);
    assertEquals(350, RoboMath.normalAbsoluteAngle(-10), 0);
    assertEquals(0, RoboMath.normalAbsoluteAngle(720), 0);
    assertEquals(-Math.PI / 2, RoboMath.NormaliseBearing(3 * Math.PI / 2), 1e-9);
  }

  @Test
  public void bearingsAreCompassDirections() {
    Point2D.Double o = new Point2D.Double(100, 100);
    assertEquals(0, RoboMath.getang(o, new Point2D.Double(100, 200)), 1e-9);
    assertEquals(Math.PI / 2, RoboMath.getang(o, new Point2D.Double(200, 100)), 1e-9);
    AxeVector west = new AxeVector(o, new Point2D.Double(0, 100));
    assertEquals(-90, west.getRelativeTheta(), 1e-9);
    AxeVector back = west.minus(new AxeVector(o, new Point2D.Double(100, 0)));
    assertEquals(-45, back.getRelativeTheta(), 1e-9);
    assertEquals(Math.sqrt(20000), back.getRelativeModule(), 1e-9);
  }

  @Test
  public void scoresCountRoundsHitsAndDamage() {
    assertSame(StaticDataCenter.get("x"), StaticDataCenter.logIn("x"));
    StaticDataCenter.logIn("x");
    BotScore s = StaticDataCenter.get("x").getScorer();
    Bullet b = new Bullet(0, 0, 0, 3, "a", "b", false, 0);
    s.bullsEye(null, new HitByBulletEvent(0, b), Double.NaN);
    s.bullsEye(new BulletHitEvent("b", 0, b), 5);
    s.win();
    assertEquals("x rounds:2 wins:1 deaths:0 hits:2 damage:21", s.toString());
  }
}
