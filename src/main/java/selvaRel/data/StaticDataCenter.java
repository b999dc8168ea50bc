package selvaRel.data;

import java.util.HashMap;

/**
 * One BotData per opponent name. Static, so it lives across the rounds of a battle.
 */
public final class StaticDataCenter {

  private static HashMap<String, BotData> bots = new HashMap<String, BotData>();

  private StaticDataCenter() {}

  /** The opponent enters a new round. */
  public static BotData logIn(String name) {
    BotData data = get(name);
    data.getScorer().newRound();
    return data;
  }

  public static BotData get(String name) {
    return bots.computeIfAbsent(name, BotData::new);
  }
}
