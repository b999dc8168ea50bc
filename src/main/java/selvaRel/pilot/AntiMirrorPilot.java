package selvaRel.pilot;

import selvaRel.AxeBot;
import selvaRel.musashi.AxeTarget;
import selvaRel.util.RoboMath;

/**
 * Against a target that mirrors the robot: random turns and reversals, so that copying them gains it nothing.
 */
public class AntiMirrorPilot extends AxePilot {

  private int ticks = 0;

  public void move() {
    if (--ticks <= 0) {
      ticks = 5 + (int) (Math.random() * 20);
      me.setTurnRight(Math.random() * 180 - 90);
      if (Math.random() < 0.5) me.doRe();
    }
    drive();
  }

  /** The distance between the target and the point opposite the robot through the field's centre. */
  public static double getOpposite(AxeTarget t) {
    AxeBot me = AxeBot.getIt();
    return RoboMath.getrange(t.getX(), t.getY(), me.getBattleFieldWidth() - me.getX(), me.getBattleFieldHeight() - me.getY());
  }
}
