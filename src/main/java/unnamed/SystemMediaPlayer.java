/*
 * Adapts an android.media.MediaPlayer to the CorePlayer interface and adds an integer lifecycle
 * state. Each control call checks that state before it touches the player and updates it
 * afterwards. Most calls made in a state the gate does not allow are logged and ignored rather
 * than thrown. The expected order is setDataSource, prepare, then start, pause or seekTo, then
 * stop, reset and finally release. MediaPlayer's own callbacks arrive at this object, move the
 * state to prepared, completed or error, and are forwarded to the CorePlayer listeners. Reads and
 * writes of state are synchronized on this object, but each MediaPlayer call runs outside that
 * lock.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;

import java.io.IOException;
import java.util.Map;

public final class SystemMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, CorePlayer {
    /**
     * The prepared, completion, error and info listeners are only stored here and invoked from
     * this object's own MediaPlayer callbacks, so they can be set or replaced at any time, even
     * after release.
     */
    private CorePlayer.PreparedListener preparedListener;
    private CorePlayer.CompletionListener completionListener;
    private CorePlayer.ErrorListener errorListener;
    private CorePlayer.InfoListener infoListener;
    /**
     * Null after release(); most methods then return quietly or with a zero default, while
     * prepare() throws NullPointerException.
     */
    MediaPlayer player;
    // 0 idle, 1 data source set, 2 preparing, 3 prepared, 4 started, 5 paused,
    // 6 completed, 7 stopped, 8 reset, -1 error
    int state = 0;

    @Override
    public final Object getInternalPlayer() {
        return this.player;
    }

    @Override
    public final Object getTrackInfo(int trackIndex) {
        return null;
    }

    /**
     * Takes an existing MediaPlayer passed as Object, or creates one when the argument is null; a
     * non-null argument of any other type fails the cast with ClassCastException. Registering this
     * object for the four callbacks means onPrepared, onCompletion, onError and onInfo drive the
     * state field.
     */
    public SystemMediaPlayer(Object mp) {
        if (mp == null) {
            this.player = new MediaPlayer();
        } else {
            this.player = (MediaPlayer)mp;
        }

        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnInfoListener(this);
        synchronized(this) {
            this.state = 0;
        }

    }

    @Override
    public final Object getPlayerSession() {
        return this.player;
    }

    @Override
    public final void setDisplay(SurfaceHolder sh) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("SystemPlayer", " setDisplay called with: sh = [" + sh + "]");
        }

        this.player.setDisplay(sh);
    }

    @Override
    public final void setSurface(Surface surface) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("SystemPlayer", " setSurface called with: surface = [" + surface + "]");
        }

        this.player.setSurface(surface);
    }

    /**
     * Accepted only in state 0; otherwise it returns without error, so a second call, or a call
     * after reset (which leaves state 8), changes nothing. If the underlying call throws, the
     * exception propagates and state stays 0. After release it is a silent no-op.
     */
    @Override
    public final void setDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("SystemPlayer", "setDataSource called");
        }

        if (this.player != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "setDataSource: start");
            }

            synchronized(this) {
                if (this.state != 0) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "setDataSource invalid state " + this.state);
                    }

                    return;
                }
            }

            // State moves to 1 only after MediaPlayer has accepted the source.
            this.player.setDataSource(context, uri, headers);
            synchronized(this) {
                this.state = 1;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "setDataSource: end");
            }

            // The uri itself is logged only when the extra debug flag is also on.
            if (DebugConfig2.enabled && SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "setDataSource: uri=" + uri);
            }
        }

    }

    @Override
    public final void setDataSourceAsync(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {
    }

    /**
     * Allowed only from stopped (7) or reset (8), so a playing player must be stopped first.
     * Errors from MediaPlayer.release are logged and swallowed, and the wrapper still drops the
     * player and returns to state 0.
     */
    @Override
    public final void release() {
        if (this.player != null) {
            synchronized(this) {
                if (this.state != 7 && this.state != 8) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "release invalid state " + this.state);
                    }

                    return;
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "release: start");
            }

            try {
                this.player.release();
            } catch (Throwable e) {
                SdkLog.logErrorWithThrowable("SystemPlayer", "release error", e);
            }

            // Nulling the field is what turns later calls into no-ops through their player null
            // checks.
            this.player = null;
            synchronized(this) {
                this.state = 0;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "release: end");
            }
        }
    }

    @Override
    public final void setStreamType(int streamtype) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("SystemPlayer", " setAudioStreamType called with: type = [" + streamtype + "]");
        }

        if (this.player != null) {
            this.player.setAudioStreamType(streamtype);
        }

    }

    /**
     * Prepares asynchronously despite the name: it needs state 1, sets state 2 and returns, and
     * onPrepared later sets 3 and notifies the listener. Unlike the other methods, it throws
     * NullPointerException when the player has been released.
     */
    @Override
    public final void prepare() throws IllegalStateException {
        if (this.player == null) {
            throw new NullPointerException();
        } else {
            synchronized(this) {
                if (this.state != 1) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "prepareAsync invalid state " + this.state);
                    }

                    return;
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "prepareAsync: start");
            }

            // State is set to 2 before prepareAsync, so a fast onPrepared writing 3 cannot be
            // overwritten by this method afterwards. If prepareAsync throws, state stays at 2.
            synchronized(this) {
                this.state = 2;
            }

            this.player.prepareAsync();
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "prepareAsync: end");
            }
        }
    }

    @Override
    public final boolean isPlaying() {
        // Returns false after release instead of touching a null player.
        return this.player == null?false:this.player.isPlaying();
    }

    /**
     * Seeking is allowed only when prepared, started, paused or completed (3 to 6); in any other
     * state it is logged and skipped. The position is in milliseconds, the state is left
     * unchanged, and completion is reported through the seek-complete listener if one is
     * installed.
     */
    @Override
    public final void seekTo(int msec) throws IllegalStateException {
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("SystemPlayer", "seekTo called with: sec = [" + msec + "], mPlayer=" + this.player);
        }

        if (this.player != null) {
            synchronized(this) {
                if (this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "seekTo invalid state " + this.state);
                    }

                    return;
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "seekTo: start sec=" + msec);
            }

            this.player.seekTo(msec);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "seekTo: end");
            }
        }

    }

    /**
     * Returns 0 when released or outside states 3 to 6, so callers cannot tell an early read from
     * a real position of zero. For example, a call in state 2 while preparing returns 0 without
     * asking the player.
     */
    @Override
    public final int getCurrentPosition() {
        int result = 0;
        if (this.player != null) {
            synchronized(this) {
                if (this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "getCurrentPosition invalid state " + this.state);
                    }

                    return result;
                }
            }

            result = this.player.getCurrentPosition();
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("SystemPlayer", " getCurrentPosition called getCurrentPosition()=" + result);
            }
        }

        return result;
    }

    /**
     * Uses the same state gate as getCurrentPosition. The duration in milliseconds comes from
     * MediaPlayer, and 0 is returned when released or not yet prepared.
     */
    @Override
    public final int getDuration() {
        int result = 0;
        if (this.player != null) {
            synchronized(this) {
                if (this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "getDuration invalid state " + this.state);
                    }

                    return result;
                }
            }

            result = this.player.getDuration();
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("SystemPlayer", "getDuration duration=" + result);
            }
        }

        return result;
    }

    @Override
    public final void setVolume(float volume) {
        if (this.player != null) {
            // The single volume is applied to both left and right channels.
            this.player.setVolume(volume, volume);
        }

    }

    /**
     * Accepted only from idle (0) or stopped (7); afterwards state is 8, which release accepts but
     * setDataSource does not. Errors from MediaPlayer.reset are logged and swallowed, and state
     * still becomes 8.
     */
    @Override
    public final void reset() {
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("SystemPlayer", " reset called AliPlayer = " + this.player);
        }

        if (this.player != null) {
            synchronized(this) {
                if (this.state != 0 && this.state != 7) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "reset invalid state " + this.state);
                    }

                    return;
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "reset: start");
            }

            try {
                this.player.reset();
            } catch (Throwable e) {
                SdkLog.logErrorWithThrowable("SystemPlayer", "reset error", e);
            }

            synchronized(this) {
                this.state = 8;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "reset: end");
            }
        }

    }

    /**
     * Starts only from prepared (3) or paused (5), so a completed player (6) is refused. State
     * becomes 4 only after MediaPlayer.start returns, so an exception leaves the state unchanged.
     */
    @Override
    public final void start() throws IllegalStateException {
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("SystemPlayer", " start called AliPlayer = " + this.player);
        }

        if (this.player != null) {
            synchronized(this) {
                if (this.state != 3 && this.state != 5) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "start invalid state " + this.state);
                    }

                    return;
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "start: start");
            }

            this.player.start();
            synchronized(this) {
                this.state = 4;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "start: end");
            }
        }

    }

    /**
     * Pauses from prepared (3) or started (4); state becomes 5 only if MediaPlayer.pause returns
     * normally.
     */
    @Override
    public final void pause() throws IllegalStateException {
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("SystemPlayer", " pause called AliPlayer = " + this.player);
        }

        if (this.player != null) {
            synchronized(this) {
                if (this.state != 3 && this.state != 4) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "pause invalid state " + this.state);
                    }

                    return;
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "pause: start");
            }

            this.player.pause();
            synchronized(this) {
                this.state = 5;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "pause: end");
            }
        }

    }

    /**
     * Refused only in idle, stopped or reset (0, 7, 8), so it runs from any other state, including
     * data source set, preparing and error (-1). Errors from MediaPlayer.stop are logged and
     * swallowed, and state becomes 7 regardless, which lets reset or release proceed.
     */
    @Override
    public final void stop() throws IllegalStateException {
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("SystemPlayer", " stop called AliPlayer = " + this.player);
        }

        if (this.player != null) {
            synchronized(this) {
                if (this.state == 0 || this.state == 7 || this.state == 8) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "stop invalid state " + this.state);
                    }

                    return;
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "stop: start");
            }

            try {
                this.player.stop();
            } catch (Throwable e) {
                SdkLog.logErrorWithThrowable("SystemPlayer", "stop error", e);
            }

            synchronized(this) {
                this.state = 7;
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "stop: end");
            }
        }

    }

    @Override
    public final void resume() {
    }

    @Override
    public final void setOnPreparedListener(CorePlayer.PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(CorePlayer.CompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Unlike the four listeners stored in fields, this one is installed directly on the current
     * MediaPlayer through a wrapper that passes this object instead of the raw player. It has no
     * effect when called after release, and null removes it.
     */
    @Override
    public final void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener listener) {
        if (this.player != null) {
            if (listener == null) {
                this.player.setOnBufferingUpdateListener(null);
            } else {
                this.player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (listener != null) {
                            listener.onBufferingUpdate(SystemMediaPlayer.this, percent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Installed directly on the MediaPlayer like the buffering listener; the forwarded callback
     * carries no arguments.
     */
    @Override
    public final void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener listener) {
        if (this.player != null) {
            if (listener == null) {
                this.player.setOnSeekCompleteListener(null);
            } else {
                this.player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public final void onSeekComplete(MediaPlayer mp) {
                        if (listener != null) {
                            listener.onSeekComplete();
                        }

                    }
                });
            }
        }
    }

    /**
     * Forwards width and height together with this wrapper; installed directly on the MediaPlayer,
     * so it has no effect if set after release.
     */
    @Override
    public final void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener listener) {
        if (this.player != null) {
            if (listener == null) {
                this.player.setOnVideoSizeChangedListener(null);
            } else {
                this.player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        if (listener != null) {
                            listener.onVideoSizeChanged(SystemMediaPlayer.this, width, height);
                        }

                    }
                });
            }
        }
    }

    @Override
    public final void setOnErrorListener(CorePlayer.ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public final void setOnInfoListener(CorePlayer.InfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public final void setOnInfoExtendListener(CorePlayer.InfoExtendListener listener) {
    }

    @Override
    public final long getBitrate() {
        return 0L;
    }

    @Override
    public final String getDecoderName() {
        return null;
    }

    @Override
    public final boolean setOptionString(int opton, String value) {
        return false;
    }

    @Override
    public final String getAudioLanguage() {
        return null;
    }

    @Override
    public final String getSubtitleLanguage() {
        return null;
    }

    @Override
    public final boolean canPause() {
        return true;
    }

    @Override
    public final boolean setPlaySpeed(float speed) {
        return false;
    }

    @Override
    public final boolean isLooping() {
        return false;
    }

    @Override
    public final void setDataSourceSecure(Context context, Uri uri, Map<String, String> headers) {
    }

    /**
     * Invoked by MediaPlayer when prepareAsync finishes. State 3 is stored before the listener
     * runs, so the listener may call start or seekTo at once.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        synchronized(this) {
            this.state = 3;
        }

        if (this.preparedListener != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "onPrepared called");
            }

            this.preparedListener.onPrepared(this);
        } else if (SdkLog.isLoggable()) {
            SdkLog.logInfo("SystemPlayer", "onPrepared() mOnPreparedListener==null");
        }

    }

    @Override
    public final boolean isSeekable() {
        return false;
    }

    /**
     * State 6 permits seekTo, stop and the getters but not start or pause.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        synchronized(this) {
            this.state = 6;
        }

        if (this.completionListener != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("SystemPlayer", "onCompletion called");
            }

            this.completionListener.onCompletion(this);
        } else if (SdkLog.isLoggable()) {
            SdkLog.logInfo("SystemPlayer", "onCompletion() OnCompletionListener==null");
        }

    }

    @Override
    public final void enableTrackSwitching() {
    }

    @Override
    public final void disableTrackSwitching() {
    }

    @Override
    public final void switchAudioTrack() {
    }

    /**
     * Logged unconditionally, unlike the other callbacks. State becomes -1, from which stop is the
     * only control method accepted. The what and extra codes are wrapped in an error info with a
     * fixed media type and error type. Returning false, which is the result when no listener is
     * set, makes MediaPlayer call onCompletion next, and that moves state from -1 to 6.
     */
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        SdkLog.logError("SystemPlayer", "onError called what=" + what + " extra=" + extra);
        synchronized(this) {
            this.state = -1;
        }

        boolean ret = false;
        if (this.errorListener != null) {
            ret = this.errorListener.onError(ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, what, extra));
        } else if (SdkLog.isLoggable()) {
            SdkLog.logInfo("SystemPlayer", "onError() mOnErrorListener==null");
        }

        return ret;
    }

    /**
     * Passes info codes through unchanged, with no state change. The listener's return value goes
     * back to MediaPlayer, and false is returned when no listener is set.
     */
    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("SystemPlayer", "onInfo called what=" + what + " extra=" + extra);
        }

        boolean ret = false;
        if (this.infoListener != null) {
            ret = this.infoListener.onInfo(this, what, extra);
        } else if (SdkLog.isLoggable()) {
            SdkLog.logInfo("SystemPlayer", "onInfo mOnInfoListener==null");
        }

        return ret;
    }

    @Override
    public final void enableAudioEffect() {
    }

    @Override
    public final com.yunos.tv.player.media.MediaPlayer.Type getPlayerType() {
        return com.yunos.tv.player.media.MediaPlayer.Type.SYSTEM_PLAYER;
    }

    /**
     * Returns 0 when released or outside states 3 to 6. Inside them the size comes straight from
     * MediaPlayer and can still be 0 before the video size is known.
     */
    @Override
    public final int getVideoWidth() {
        int result = 0;
        if (this.player != null) {
            synchronized(this) {
                if (this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "getVideoWidth invalid state " + this.state);
                    }

                    return result;
                }
            }

            result = this.player.getVideoWidth();
        }

        return result;
    }

    /**
     * Uses the same state gate and zero default as getVideoWidth.
     */
    @Override
    public final int getVideoHeight() {
        int result = 0;
        if (this.player != null) {
            synchronized(this) {
                if (this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarn("SystemPlayer", "getVideoHeight invalid state " + this.state);
                    }

                    return result;
                }
            }

            result = this.player.getVideoHeight();
        }

        return result;
    }

    @Override
    public final boolean isHardwareDecoding() {
        return false;
    }

    @Override
    public final String getVideoCodec() {
        return null;
    }

    @Override
    public final String getAudioCodec() {
        return null;
    }
}
