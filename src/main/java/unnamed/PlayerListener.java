/*
 * Player events the media player reports to the ad layer. SdkAdControl registers one
 * implementation of this interface, which fans each event out to its plugins.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * SDK player callback interface
 */

public interface PlayerListener {
    void onVideoInfoGotten(VideoInfo3 video, String streamingAdJson, int startPosition);
    void onRequestVideo(String url);
    void onError(int errorType, String errorMsg);
    void onComplete();
    void onLoaded();
    void onAdCountUpdate(int leftSecond);
    void onAdBegin(int adType, int position);
    void onAdEnd(int adType, int position);
    void onLoading();
    void onPrepared();
    void onSeekComplete();
    void onVideoStart();
    void onVideoPause();
    void onRealVideoStart();
    void onVideoPosition(int second);
    void onPlayerSizeChange(boolean isFullScreen, int width, int height);
    /**
     * Returns true when the event is consumed, which stops further dispatch in SdkAdControl.
     */
    boolean dispatchKeyEvent(KeyEvent event);
    void onVideoQualityChanged();
}
