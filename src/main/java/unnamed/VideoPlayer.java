/*
 * Declares the base playback-view contract: position and size queries, the player view and
 * surface, and the start, pause, resume, seek, stop and release controls. It also covers play
 * speed, language, definition and data-source changes, view direction angles, ad state and
 * skipping, and listener setters. The callback setters reuse CorePlayer's nested listener types,
 * so one listener object fits both interfaces. Three small listener interfaces are nested here,
 * and setOnVipLimitedListener is declared after them.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yunos.tv.player.media.MediaPlayer;

import java.util.HashMap;

public interface VideoPlayer {

    public int getAudioType();

    public int getCurrentPosition();

    public int getDuration();

    public View getPlayerView();

    public SurfaceView getSurfaceView();

    public int getVideoHeight();

    public int getVideoWidth();

    /**
     * Returns the engine as Object; getMediaPlayerType reports its kind as a MediaPlayer.Type.
     */
    public Object getMediaPlayer();

    public MediaPlayer.Type getMediaPlayerType();

    public boolean isAngleReset();

    public boolean canPause();

    public boolean canSeekBackward();

    public boolean canSeekForward();

    public String getCurrentLanguage();

    public void setLanguage(String language);

    /**
     * Declares no exception, unlike CorePlayer.seekTo.
     */
    public void seekTo(int position);

    public void pause();

    public boolean isPlaying();

    public void resume();

    public void start();

    public void stopPlayback();

    public void release();

    /**
     * setPlaySpeed returns a boolean, as CorePlayer.setPlaySpeed does.
     */
    public boolean isSupportSetPlaySpeed();

    public boolean setPlaySpeed(float targetSpeed);

    /**
     * This setter and getIgnoreDestroy form a getter and setter pair over one flag.
     */
    public void setIgnoreDestroy(boolean ignoreDestroy);

    public boolean getIgnoreDestroy();

    /**
     * Takes a concrete HashMap of parameters, where CorePlayer's data-source methods accept any
     * Map.
     */
    public void changeDataSource(int videoType, String sn, int definition, HashMap<String, String> params);

    public void setDefinition(int definition, int playSpeed);

    /**
     * Horizontal and vertical angles are passed as doubles.
     */
    public void setViewDirection(double angleH, double angleV);

    public void setSurfaceCallback(SurfaceHolder.Callback callback);

    public boolean canSmoothChangeDataSource();

    public boolean isAdPlaying();

    public void skipAd();

    public int getAdRemainTime();

    public String getCurrentPlayUrl();

    public void setOnAdRemainTimeListener(AdRemainTimeListener listener);

    public void setOnAudioInfoListener(AudioInfoListener listener);

    public void setOnDefinitionChangedListener(DefinitionChangeListener listener);

    public void setOnFirstFrameListener(FirstFrameListener listener);

    public void setOnVideoInfoListener(VideoInfoListener listener);

    public void setAdActionListener(AdClickListener listener);

    public void setVideoListener(PlaybackListener listener);

    /**
     * These setters take CorePlayer's nested listener types, the same ones CorePlayer's own
     * setters accept.
     */
    public void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener listener);

    public void setOnCompletionListener(CorePlayer.CompletionListener listener);

    public void setOnErrorListener(CorePlayer.ErrorListener listener);

    public void setOnInfoListener(CorePlayer.InfoListener listener);

    public void setOnInfoExtendListener(CorePlayer.InfoExtendListener listener);

    public void setOnPreparedListener(CorePlayer.PreparedListener listener);

    public void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener listener);

    public void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener listener);

    public static abstract interface AdRemainTimeListener
    {
        public abstract void onAdRemainTime(int remainTime);
    }

    public static abstract interface AudioInfoListener
    {
        public abstract void onAudioInfo(int info);
    }

    public static abstract interface FirstFrameListener
    {
        public abstract void onFirstFrame();
    }

    /**
     * Declared after the nested types, but it is still an ordinary interface method and implicitly
     * public.
     */
    void setOnVipLimitedListener(VipLimitedListener listener);
}
