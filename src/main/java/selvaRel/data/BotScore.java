package selvaRel.data;

import selvaRel.AxeBot;
import selvaRel.util.RoboMath;

import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;

/**
 * One robot's score over the battle: rounds, wins, deaths, the bullets it hit with and the damage they did.
 */
public class BotScore {

  private String name;
  private int rounds = 0, wins = 0, deaths = 0, hits = 0;
  private double damage = 0;

  public BotScore(String name) {this.name = name;}

  public void newRound() {rounds++;}
  public void win() {wins++;}
  public void died() {deaths++;}

  /** Our bullet hit. A damage of NaN is taken from the bullet's power. */
  public void bullsEye(BulletHitEvent e, double dam) {
    hit(e.getBullet().getPower(), dam);
  }

  /** This opponent's bullet hit the robot. A damage of NaN is taken from the bullet's power. */
  public void bullsEye(AxeBot victim, HitByBulletEvent e, double dam) {
    hit(e.getPower(), dam);
  }

  private void hit(double power, double dam) {
    hits++;
    damage += Double.isNaN(dam) ? RoboMath.getBulletDamage(power) : dam;
  }

  public String toString() {
    return new StringBuffer(name).append(" rounds:").append(rounds).append(" wins:").append(wins)
        .append(" deaths:").append(deaths).append(" hits:").append(hits)
        .append(" damage:").append(Math.round(damage)).toString();
  }
}
