/*
 * Schedules a one-shot handler message that hands the next item's PlaybackInfo (preloadInfo) to
 * the OTTVideoView a configured time before the current item ends. onPlayerStateChanged arms the
 * timer when the state equals 3 and no ad is playing, and cancels it otherwise. sendPreloadMsg
 * turns the view's duration and position into a delay, records when ad preloading is due, and
 * replaces any pending message. When the message fires, the handler fills tokens into preloadInfo,
 * tags it with the ad preload time and passes it to setPreLoadVideoInfo. trailTime and skipAd can
 * move the effective end of the item earlier.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.media.view.OTTVideoView;

import java.lang.ref.WeakReference;

public final class PreloadManager
{
    OTTVideoView videoView;
    public PlaybackInfo preloadInfo;
    /**
     * Alternative end point used by computePreloadDelay. It takes effect only when skipAd is true,
     * it is positive and below the duration, and the position has not passed it.
     */
    public int trailTime = -1;
    public boolean skipAd = false;
    private PreloadHandler handler;
    /**
     * Absolute SystemClock.elapsedRealtime() value at which ad preloading is due, or -1 when there
     * is none. It is written into preloadInfo when the message fires.
     */
    long preloadAdTime = -1;

    public PreloadManager(OTTVideoView video) {
        // PreloadHandler's implicit super() is Handler(), which binds to the constructing thread's
        // Looper, so the manager must be created on a thread that has one.
        handler = new PreloadHandler(this);
        this.videoView = video;
    }

    public final void onPlayerStateChanged(int currentState) {
        if (currentState == 3 && !videoView.isAdPlaying()) {
            sendPreloadMsg();
        } else {
            removePreloadMsg();
        }
    }

    public final void sendPreloadMsg() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("PreloadManager", "sendPreloadMsg");
        }

        if (preloadInfo == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("PreloadManager", "preloadInfo is null.");
            }
            return;
        }

        if (handler != null) {
            int duration = videoView.getDuration();
            int currentPosition = videoView.getCurrentPosition();

            // Without a positive duration and a non-negative position, the method returns and
            // leaves any pending message untouched.
            if (duration > 0 && currentPosition >= 0) {
                int ahead = 0;
                if (preloadInfo != null) {
                    ahead = preloadInfo.getPreloadAheadTime();
                }

                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("PreloadManager", "video position = " + currentPosition
                            + " duration = " + duration + " trail = " + trailTime
                            + " skip = " + skipAd + " ahead : " + ahead);
                }

                // A negative result means no positive ahead time is configured, so the ad time is
                // cleared and any pending preload is cancelled.
                final int delay = computePreloadDelay(ahead, currentPosition, duration);
                if (delay < 0) {
                    preloadAdTime = -1;
                    removePreloadMsg();

                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("PreloadManager", "sendPreloadMsg donot preload, return.");
                    }
                } else {
                    if (preloadInfo != null) {
                        ahead = preloadInfo.getPreloadAheadAdTime();
                    }

                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("PreloadManager", "ad video position = " + currentPosition
                                + " duration = " + duration + " trail = " + trailTime
                                + " skip = " + skipAd + " ahead ：" + ahead);
                    }

                    // The ad delay uses the same formula with getPreloadAheadAdTime. It is stored
                    // as an absolute time so the handler can pass it on later.
                    final int adPreloadDelay = computePreloadDelay(ahead, currentPosition, duration);
                    if (adPreloadDelay >= 0) {
                        preloadAdTime = SystemClock.elapsedRealtime() + adPreloadDelay;
                    } else {
                        preloadAdTime = -1;
                    }

                    // Removing first keeps at most one preload message pending, so repeated state
                    // changes reschedule rather than stack.
                    removePreloadMsg();

                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("PreloadManager", "sendPreloadMsg delay : " + delay + " adPreloadDelay : " + adPreloadDelay);
                    }

                    handler.sendEmptyMessageDelayed(589826, delay);
                }
            }
        }
    }

    private void removePreloadMsg() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("PreloadManager", "removePreloadMsg");
        }

        if (handler != null) {
            handler.removeMessages(589826);
        }
    }

    /**
     * Returns -1 when ahead is zero or negative. Otherwise it returns the time left until ahead
     * before the end, or 0 (fire now) when the position is already inside that window or ahead is
     * at least the duration. Example: duration 600000, ahead 30000 and position 100000 give
     * 470000. With skipAd true and trailTime 300000, the end becomes 300000 and the delay 170000.
     */
    private int computePreloadDelay(int ahead, int currentPosition, int duration) {
        int delay = 0;

        if (ahead <= 0) {
            delay = -1;
        } else {
            if (duration > trailTime && trailTime > 0 && skipAd && currentPosition <= trailTime) {
                duration = trailTime;
            }

            if (ahead < duration && duration - ahead > currentPosition) {
                delay = duration - ahead - currentPosition;
            }
        }

        return delay;
    }

    public static final class PreloadHandler extends Handler
    {
        /**
         * A weak reference, so a queued message does not keep the manager and its view reachable.
         * Once the manager is collected, messages are ignored.
         */
        protected WeakReference<PreloadManager> managerRef;

        public PreloadHandler(PreloadManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public final void handleMessage(Message msg) {
            PreloadManager manager = this.managerRef.get();
            if (manager != null) {
                if (msg == null) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("PreloadManager", "msg=null.");
                    }
                    return;
                }
                switch (msg.what) {
                    case 589826:
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("PreloadManager", "MSG_PRELOAD_AHEAD mVideo=" + manager.videoView + ",mPreloadVideoInfo=" + manager.preloadInfo);
                        }
                        if ((manager.videoView != null) && (manager.preloadInfo != null)) {
                            // Tokens and flags are applied just before hand-off, so the view gets
                            // "default_preload" false and the ad time from the last scheduling.
                            PlayerConfigs.fillTokens(manager.preloadInfo);

                            manager.preloadInfo.putBoolean("default_preload", false);
                            manager.preloadInfo.putLong("preload_ahead_ad_when", manager.preloadAdTime);

                            if (SdkLog.isLoggable()) {
                                SdkLog.logDebug("PreloadManager", "MSG_PRELOAD_AHEAD mVideo=" + manager.videoView + ",mPreloadVideoInfo=" +
                                        manager.preloadInfo);
                            }
                            manager.videoView.setPreLoadVideoInfo(manager.preloadInfo);
                        }
                        break;
                }
            }
        }
    }
}
