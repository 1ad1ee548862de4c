/*
 * Sink AnalyticsLog forwards to; isValid must be true, and getLogLevel is an exclusive upper bound
 * on accepted levels.
 */
package unnamed;

public interface Logger2 {

	public void logd(String tag, String message);

	public void logi(String tag, String message);

	public void logw(String tag, String message);
	public void logw(String tag, String message, Throwable t);

	public void loge(String tag, String message);
	public void loge(String tag, String message, Throwable t);

	public int getLogLevel();
	
	public boolean isValid();
	
}
