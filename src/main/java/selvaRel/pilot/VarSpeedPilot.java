package selvaRel.pilot;

import selvaRel.AxeBot;

/**
 * Drives on at a speed that changes at random every 10 ticks.
 */
public class VarSpeedPilot extends AxePilot {

  public void move() {
    if (me.getTime() % 10 == 0) me.setMaxVelocity(Math.random() * AxeBot.MAX_VEL);
    drive();
  }
}
