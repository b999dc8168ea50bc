package selvaRel.pilot;

import selvaRel.AxeBot;
import selvaRel.Musashi;

/**
 * A way of moving the robot, asked every tick, and told of what happens to it.
 */
public abstract class AxePilot {

  protected Musashi me = (Musashi) AxeBot.getIt();

  public abstract void move();

  /** False vetoes a shot in a duel. */
  public boolean fire() {return true;}

  public void enemyFired() {}
  public void botHitBot() {}

  /** Drives on, backward while the robot is reversed. */
  protected void drive() {me.setAhead(me.isRe() ? -100 : 100);}
}
