package selvaRel.data;

import java.util.ArrayList;

/**
 * What is known of one opponent over the whole battle: its score and a sample of each scan.
 */
public class BotData {

  private BotScore scorer;
  private ArrayList<double[]> samples = new ArrayList<double[]>();

  BotData(String name) {scorer = new BotScore(name);}

  public BotScore getScorer() {return scorer;}

  public void add(double x, double y, long time, long timesDelta, double distance, double headToMe) {
    samples.add(new double[] {x, y, time, timesDelta, distance, headToMe});
  }
}
