/*
 * Wraps a YoukuVideoInfo with its creation time on the elapsed-realtime clock, a lifetime in
 * minutes and a sequence number, so callers can ask checkHit whether the entry is still fresh.
 */
package unnamed;

import android.os.SystemClock;

import com.yunos.tv.player.entity.YoukuVideoInfo;

final class CacheEntry {

    int sequence = -1;
    YoukuVideoInfo videoInfo;
    private long timeoutMinutes = 10;
    long createdTime;

    CacheEntry(YoukuVideoInfo videoInfo, int timeout) {
        this.createdTime = SystemClock.elapsedRealtime();
        this.sequence = 0;
        this.videoInfo = videoInfo;
        this.timeoutMinutes = timeout;
    }

    CacheEntry(YoukuVideoInfo videoInfo, int timeout, int sequence) {
        this.createdTime = SystemClock.elapsedRealtime();
        this.sequence = sequence;
        this.videoInfo = videoInfo;
        this.timeoutMinutes = timeout;
    }

    /**
     * The entry is fresh while its age stays below timeoutMinutes in ms: with 10 minutes the limit
     * is 600000, so an entry created at 5000 is a hit at 604999 and a miss at 605000.
     */
    final boolean checkHit(long currentMillis) {
        boolean result = currentMillis - createdTime < timeoutMinutes * 60 * 1000;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(CachingVideoData.TAG, "checkHit result : " + result + " time : " + timeoutMinutes);
        }
        return result;
    }

}
