/*
 * Runnable that passes a stored summary and flag to the monitor's commitPlayAbnormalDetail,
 * catching any Throwable so a failing commit only prints a stack trace.
 */
package unnamed;

public final class PlayAbnormalDetailTask
  implements Runnable
{
  final VideoPlayMonitor monitor;
  final PlaySummary summary;
  final int flag;
  
  public PlayAbnormalDetailTask(VideoPlayMonitor monitor, PlaySummary summary, int flag)
  {
    this.monitor = monitor;
    this.summary = summary;
    this.flag = flag;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.monitor.commitPlayAbnormalDetail(this.summary, this.flag);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
}
