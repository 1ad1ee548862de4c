package unnamed;

import com.yunos.tv.player.entity.OttVideoInfo;

/**
 * Told the outcome of a url provider's video-info request: the video info, or the error.
 */
public interface AdPlayerCallback {
    void onVideoInfo(OttVideoInfo videoInfo);

    void onError(int errorCode, String errorMsg);

    /**
     * Whether the caller's video is on show; the provider reports it to the play monitor.
     */
    default boolean isEnabled() {
        return false;
    }
}
