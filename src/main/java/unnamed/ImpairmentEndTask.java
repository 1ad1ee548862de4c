/*
 * Runnable that ends an open impairment on the given monitor, passing the fixed values -1 and 12
 * with the stored start and end, or logs that no loading start was seen.
 */
package unnamed;

public final class ImpairmentEndTask
  implements Runnable
{
  final VideoPlayMonitor monitor;
  final long start;
  final long end;
  
  public ImpairmentEndTask(VideoPlayMonitor monitor, long start, long end)
  {
    this.monitor = monitor;
    this.start = start;
    this.end = end;
  }
  
  @Override
  public final void run()
  {
    if (this.monitor.isImpairmentStart) {
      this.monitor.onImpairmentEndImpl(-1, 12, this.start, this.end);
    } else if (SdkLog.isLoggable()) {
      SdkLog.logDebug("VpmLogManager", "userSwitchLanguage: no loading start event");
    }
  }
}
