/*
 * Declares the player contract the playback layer drives: plain, async and secure data-source
 * setup, surface binding, the prepare, start, pause, stop and seek lifecycle, listener
 * registration, and queries for tracks, codecs, bitrate and decoding mode. Most nested callbacks
 * receive the player as a plain Object, so a listener is not tied to one concrete player class.
 * ErrorListener receives a PlayerErrorInfo instead. VideoPlayer reuses these nested listener types
 * for its own setters, and PlaylistVideoPlayer reuses PositionChangedListener.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.yunos.tv.player.media.MediaPlayer;

import java.util.Map;

public interface CorePlayer {
    /**
     * Returns the wrapped engine as Object, so callers must cast it to the concrete type they
     * expect.
     */
    public abstract Object getInternalPlayer();

    public abstract void setStreamType(int streamType);

    /**
     * The three data-source variants (this one, the async one and setDataSourceSecure) take the
     * same context, URI and string map and declare a bare Exception, so any failure type can reach
     * the caller.
     */
    public abstract void setDataSource(Context context, Uri uri, Map<String, String> params) throws Exception;

    public abstract void setDataSourceAsync(Context context, Uri uri, Map<String, String> params) throws Exception;

    public abstract void setSurface(Surface surface);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setOnCompletionListener(CompletionListener listener);
    public abstract void setOnErrorListener(ErrorListener listener);
    public abstract void setOnInfoListener(InfoListener listener);
    public abstract void setOnInfoExtendListener(InfoExtendListener listener);
    public abstract void setOnPreparedListener(PreparedListener listener);
    public abstract void setOnSeekCompleteListener(SeekCompleteListener listener);
    public abstract void setOnVideoSizeChangeListener(VideoSizeChangedListener listener);
    public abstract void setOnBufferingUpdateListener(BufferingUpdateListener listener);
    public abstract boolean setPlaySpeed(float speed);
    public abstract boolean setOptionString(int type, String option);
    public abstract Object getPlayerSession();
    public abstract void setVolume(float volume);
    /**
     * prepare, start, pause, stop and seekTo declare IllegalStateException, so callers should be
     * ready for an implementation to reject a call it considers out of order.
     */
    public abstract void prepare() throws IllegalStateException;
    public abstract int getVideoWidth();
    public abstract int getVideoHeight();
    public abstract boolean isPlaying();
    public int getDuration();
    public int getCurrentPosition();
    public void start() throws IllegalStateException;
    public void pause() throws IllegalStateException;
    public void release();
    public void stop() throws IllegalStateException;
    public void seekTo(int msec) throws IllegalStateException;
    public boolean isLooping();
    public void reset();

    static abstract interface BufferingUpdateListener
    {
        public abstract void onBufferingUpdate(Object player, int percent);
    }

    static abstract interface CompletionListener
    {
        public abstract void onCompletion(Object player);
    }

    static abstract interface ErrorListener
    {
        /**
         * Unlike the other callbacks, this one gets error details rather than the player, and it
         * returns a boolean to the implementation.
         */
        public abstract boolean onError(PlayerErrorInfo errorInfo);
    }

    static abstract interface InfoExtendListener
    {
        public abstract boolean onInfoExtend(Object player, int what, int extra, Object result);
    }

    static abstract interface InfoListener
    {
        public abstract boolean onInfo(Object player, int what, int extra);
    }

    static abstract interface PreparedListener
    {
        public abstract void onPrepared(Object player);
    }

    /**
     * This interface has no setter for this listener;
     * PlaylistVideoPlayer.setOnPositionChangedListener accepts it, and each call reports position
     * and duration together.
     */
    static abstract interface PositionChangedListener
    {
        public abstract void onPositionChanged(int position, int duration);
    }

    static abstract interface SeekCompleteListener
    {
        public abstract void onSeekComplete();
    }

    static abstract interface VideoSizeChangedListener
    {
        public abstract void onVideoSizeChanged(Object player, int width, int height);
    }

    Object getTrackInfo(int trackType);
    void setDataSourceSecure(Context context, Uri uri, Map<String, String> params) throws Exception;
    String getAudioLanguage();
    String getSubtitleLanguage();

    void resume();

    boolean canPause();

    boolean isSeekable();

    /**
     * Track switching, like the data-source methods, declares a bare Exception, so callers must
     * catch broadly.
     */
    void enableTrackSwitching() throws Exception;

    void disableTrackSwitching() throws Exception;

    void switchAudioTrack() throws Exception;

    /**
     * Returns the same MediaPlayer.Type that VideoPlayer.getMediaPlayerType exposes.
     */
    MediaPlayer.Type getPlayerType();

    void enableAudioEffect();

    boolean isHardwareDecoding();

    String getVideoCodec();

    String getAudioCodec();

    /**
     * Bitrate is a long, while sizes, duration and position are ints.
     */
    long getBitrate();

    String getDecoderName();
}
