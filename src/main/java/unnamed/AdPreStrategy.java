/*
 * Decides for each playback whether a pre-roll ad should be requested, remembering the previous
 * call's page and file id so that a repeat after a playback error can skip the ad.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.media.view.OTTVideoView;

public final class AdPreStrategy {
    public int maxAdCount = Integer.MAX_VALUE;
    public long lastTime = 0;
    public PlayerErrorInfo lastError;
    private String lastFileId;
    private int lastPage;

    public OTTVideoView videoView;

    public AdPreStrategy(OTTVideoView view) {
        videoView = view;
    }

    /**
     * Any of three checks forces false: an empty file id, the app turning ads off (ignored for
     * third-party players), or the same file on the same page with an error recorded. Pages are
     * told apart only by the Context's hashCode. Each call then stores the current page and file
     * and clears lastError, so an error suppresses the ad for the following call only.
     */
    public final boolean isNeedPreAd(Context activity, PlaybackInfo playbackInfo) {
        boolean result = true;

        final int curPage = activity.hashCode();
        final String newfileId = playbackInfo.getFiledId();
        if (TextUtils.isEmpty(newfileId)) {
            result = false;
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdStrategy", "isNeedPreAd fileId empty");
            }
        }

        if (!playbackInfo.isNeedAd()) {
            if (!OTTPlayer.getInstance().isThirdParty) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AdStrategy", "isNeedPreAd app set needAd false");
                }
                result = false;
            }
        }

        if (!TextUtils.isEmpty(newfileId) && newfileId.equals(lastFileId) && curPage == lastPage && null != lastError) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdStrategy", "isNeedPreAd has play error");
            }
            result = false;
        }

        lastPage = curPage;
        lastFileId = newfileId;
        lastError = null;

        return result;
    }
}
