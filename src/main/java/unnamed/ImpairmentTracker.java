/*
 * Measures playback stalls. startImpair records the start time and position and arms a 20-second
 * timeout on the supplied Handler. endImpair works out how long the stall lasted and the gap since
 * the previous stall ended, and passes stalls of at least 500 ms to the listener. If no end
 * arrives, the timeout closes the stall. forceEnd and reset cancel the pending timeout, and all
 * times come from SystemClock.uptimeMillis, which does not advance during deep sleep.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

public final class ImpairmentTracker {

    private long impairStartTime = 0;
    private long lastImpairEndTime = 0;
    int currentPos = 0;
    private boolean impairing = false;
    private Handler handler;
    /**
     * Closes the open stall, passing currentPos as the end position; that is the position recorded
     * at start unless other code has changed it.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            endImpair(currentPos);
        }
    };
    public interface ImpairListener {
        void onImpair(int impairDuration, int impairInterval, int impairBeginPos, int impairEndPos);
    }
    public ImpairmentTracker(Handler handler) {
        this.handler = handler;
    }

    public ImpairListener listener;


    /**
     * Calling this again while a stall is open overwrites the start time and position and re-arms
     * the timeout, so only the latest start is measured.
     */
    public final void startImpair(int pos) {
        impairing = true;
        impairStartTime = SystemClock.uptimeMillis();
        currentPos = pos;

        // end the impairment automatically if it lasts too long
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 20000);
        }
    }
    public final void endImpair(int endPos) {
        if (impairing) {
            impairing = false;
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
            }
            if (impairStartTime > 0) {
                long now = SystemClock.uptimeMillis();
                // Example: a stall starts at uptime 10000 and ends at 10800, and the previous one
                // ended at 9400. The listener gets duration 800 and interval 600. The first stall
                // after reset reports interval 0.
                int impairDuration = (int) (now - impairStartTime);
                int impairInterval = 0;
                if (lastImpairEndTime > 0) {
                    impairInterval = (int) (impairStartTime - lastImpairEndTime);
                }
                lastImpairEndTime = now;
                if (listener != null && impairDuration >= 500) {
                    listener.onImpair(impairDuration, impairInterval, currentPos, endPos);
                }
            }
        }
    }

    public final void forceEnd() {
        if (impairing) {
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
            }
            endImpair(currentPos);
        }
    }

    public final void reset() {
        impairStartTime = 0;
        lastImpairEndTime = 0;
        currentPos = 0;

        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }
}
