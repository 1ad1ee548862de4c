/*
 * Adds named splits to one shared TimingLogger with tag PlayTime and label start.
 */
package unnamed;

import android.util.TimingLogger;

public final class PlayTimeStat
{
  private static TimingLogger playTimeLogger = new TimingLogger("PlayTime", "start");
  
  public static void recordEvent(String split)
  {
    playTimeLogger.addSplit(split);
  }
}
