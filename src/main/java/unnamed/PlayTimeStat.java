package unnamed;

public final class PlayTimeStat
{
  /**
   * A single shared tracker, so splits from every caller go into the same "PlayTime" timeline.
   */
  private static TimingTracker playTimeLogger = new TimingTracker("PlayTime", "start");
  
  public static void recordEvent(String split)
  {
    playTimeLogger.addSplit(split);
  }
}
