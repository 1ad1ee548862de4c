/*
 * Runnable that writes position plus offset as seek_duration on the shared VideoPlayMonitor
 * instance, not on its monitor field; position 3.5 with offset 1.5 writes 5.0.
 */
package unnamed;

public final class SeekDurationTask
  implements Runnable
{
  final VideoPlayMonitor monitor;
  final double position;
  final double offset;
  
  public SeekDurationTask(VideoPlayMonitor monitor, double position, double offset)
  {
    this.monitor = monitor;
    this.position = position;
    this.offset = offset;
  }
  
  @Override
  public final void run()
  {
    VideoPlayMonitor sharedMonitor = VideoPlayMonitor.getInstance();
    double dSeekDuration = this.position + this.offset;
    
    sharedMonitor.updateVideoPlayDoubleValue("seek_duration", dSeekDuration);
  }
}
