/*
 * Declares a MediaPlayer-style playback contract: set a data source, prepare, start, pause, seek,
 * stop and release, plus integer-keyed parameter setters and getters, preload, data-source change
 * and hold controls, timed-text tracks and playback diagnostics. Events come back through nested
 * single-method listener interfaces, each registered by its own setter, and every callback
 * receives an AliPlayerCore argument. Implementations also take on ModuleTypeAble, which this
 * interface extends.
 */
package com.youku.aliplayercore;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.SubtitleData;
import com.youku.aliplayercore.media.extend.TimedText;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public interface AliPlayerCore extends ModuleTypeAble {
    /**
     * Keys in this block are ints, the same type as the key argument of setParameter and
     * getParcelParameter. Their values are not contiguous (1500–1503, 1506–1507, 1531–1532,
     * 1600–1601, 2019, 2321, 2400–2402, 3750, 9001, 9011), so a new key must be checked against
     * every existing value to avoid a duplicate.
     */
    public static final int KEY_PARAMETER_NETSOURCE_URL = 1501;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO_WIDTH = 1502;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO_HEIGHT = 1503;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;
    public static final int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    public static final int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;
    public static final int KEY_PARAMETER_GET_PLAYER_MONITOR_INFO = 2019;
    public static final int KEY_PARAMETER_VIDEO_AVG_BITRATE = 1601;
    public static final int KEY_PARAMETER_VIDEO_FRAME_RATE = 1600;
    public static final int KEY_PARAMETER_CHANGE_DATASOURCE = 2400;
    public static final int KEY_PARAMETER_AD_TIMESTAMPS = 2402;
    public static final int KEY_PARAMETER_IS_SUPPORT_CHANGE_DATASOURCE  = 2401;
    public static final int KEY_PARAMETER_SET_SYNC_FREEZE = 2321;
    public static final int KEY_PARAMETER_SET_VIDEO_DELAY = 9001;
    public static final int KEY_PARAMETER_NETCACHE_LAST_SPEED = 9011;
    public static final int KEY_PARAMETER_UPLAYER_INFO_KEY_ALL = 3750;
    public static final int KEY_PARAMETER_DECODER_TYPE = 1531;
    public static final int KEY_PARAMETER_SOURCE_CODEC_TYPE = 1532;
    
    /**
     * 701 and 702 match the values android.media.MediaPlayer uses for its
     * MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END codes.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /**
     * The string constants from here down are whole phrases, some containing spaces, and have the
     * same type as the keys of the headers maps taken by the data-source methods. Callers should
     * pass the constant itself rather than retyping the literal, because any spelling difference
     * makes a different key.
     */
    public static final String DATAOUSRCE_HEADER_KEY_DISABLE_AUDIO = "sourcer disable audio track";
    public static final String DATASOURCE_HEADER_KEY_PRELOAD = "datasource_is_preload";
    public static final String DATASOURCE_HEADER_KEY_FORCE_HW_DEC = "source force hardware decode";
    public static final String DATASOURCE_HEADER_KEY_HW_SW_DEC = "force use soft/hw decoder";
    public static final String DATASOURCE_HEADER_KEY_P2P_SRC_URL = "datasource_p2p_src_url";
    public static final String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";
    public static final String DATASOURCE_HEADER_KEY_SYSPLAYER_BUFFER_START_TIMEOUT_MS = "datasource_sys_bufferstart_timeout_ms";

    /**
     * Besides the exceptions the platform player's method of the same shape declares, this one
     * also declares AliPlayerCoreException.
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException;

    public void setDisplay(SurfaceHolder holder);

    public void setSurface(Surface surface);

    public void setVideoScalingMode(int mode);

    public void start();

    public void stop();

    public void pause();

    public void setWakeMode(Context context, int mode);

    public void setScreenOnWhilePlaying(boolean screenOn);

    public int getVideoWidth();

    public int getVideoHeight();

    public boolean isPlaying();

    public int getCurrentPosition();

    public int getDuration();

    public int getAudioSessionId();

    public void setAudioStreamType(int streamType);

    public void setLooping(boolean looping);

    public boolean isLooping();

    public void setVolume(float leftVolume, float rightVolume);

    public void setOnPreparedListener(AliPlayerCore.OnPreparedListener listener);

    public void setOnCompletionListener(AliPlayerCore.OnCompletionListener listener);

    public void setOnBufferingUpdateListener(AliPlayerCore.OnBufferingUpdateListener listener);

    public void setOnSeekCompleteListener(AliPlayerCore.OnSeekCompleteListener listener);

    public void setOnVideoSizeChangedListener(AliPlayerCore.OnVideoSizeChangedListener listener);

    public void setOnErrorListener(AliPlayerCore.OnErrorListener listener);

    public void setOnInfoListener(AliPlayerCore.OnInfoListener listener);

    public void setOnInfoExtendListener(AliPlayerCore.OnInfoExtendListener listener);

    /**
     * Both prepare methods declare IllegalStateException, so an implementation may reject them
     * when they are called out of lifecycle order; only the blocking prepare also declares
     * IOException.
     */
    public void prepare() throws IOException, IllegalStateException;

    public void prepareAsync() throws IllegalStateException;

    public void seekTo(int msec) throws IllegalStateException;

    public void reset();

    public void release();
    
    public void recycle();

    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException;

    public void attachAuxEffect(int effectId);

    public void setAuxEffectSendLevel(float level);

    /**
     * The three overloads take the same int key with a String, int or Parcel value and each
     * returns a boolean. Overload choice follows the static type of the value, so an int literal
     * goes to the int overload and never to the String one.
     */
    public boolean setParameter(int key, String value) throws AliPlayerCoreException;

    public boolean setParameter(int key, int value) throws AliPlayerCoreException;

    public boolean setParameter(int key, Parcel value) throws AliPlayerCoreException;

    /**
     * Reading a parameter goes through here, with the result wrapped in OutputParameterParcel. The
     * alternative is getPlayerInfoByKey, which returns a String and, unlike the other key-based
     * calls, declares no exception.
     */
    public OutputParameterParcel getParcelParameter(int key) throws AliPlayerCoreException;

    public String getPlayerInfoByKey(int key);

    public void setPlaySpeed(float speed) throws AliPlayerCoreException;

    public boolean isSupportSetPlaySpeed();

    public String getOnePlayHLSInfo() throws AliPlayerCoreException;

    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException;

    /**
     * Four overloads mirror the platform addTimedTextSource variants: a path, a Context and Uri, a
     * whole FileDescriptor, or a byte range of one given by offset and length. Only the first two
     * declare IOException.
     */
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;

    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;

    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException;

    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException;

    public void selectTrack(int index) throws IllegalStateException;

    public void deselectTrack(int index) throws IllegalStateException;

    public void setOnTimedTextListener(AliPlayerCore.OnTimedTextListener listener);

    public void setOnSubtitleDataListener(AliPlayerCore.OnSubtitleDataListener listener);

    public void setHttpUserAgent(String userAgent) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * The switch, preload and change methods all take the same Context, Uri and headers triple as
     * setDataSource. changeDataSource declares the full setDataSource exception list,
     * preLoadDataSource declares IOException and AliPlayerCoreException, and switchDataSource
     * declares only AliPlayerCoreException.
     */
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException;

    public boolean getFirstFrameState();

    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerCoreException;
    
    public void cancelPreLoadDataSource();
    
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException;

    public boolean isSupprotChangeDataSource();
    
    /**
     * isEnableHold is the boolean query for the hold group; hold, resume and cancelHold each
     * declare AliPlayerCoreException.
     */
    public boolean isEnableHold();
    
    public void hold() throws AliPlayerCoreException;
    
    public void resume() throws AliPlayerCoreException;
    
    public void cancelHold() throws AliPlayerCoreException;
    
    /**
     * Instance-level counterpart of AliPlayerCoreFactory.getLastDownloadSpeed.
     */
    public long getLastDownloadSpeed();

    /**
     * Each nested listener declares one method, so it can be supplied as a lambda or a method
     * reference. Because the first argument is always the player, one listener object can serve
     * several players.
     */
    public static interface OnSubtitleDataListener {
        public void onSubtitleData(AliPlayerCore player, SubtitleData data);
    }

    public static interface OnTimedTextListener {
        public void onTimedText(AliPlayerCore player, TimedText text);
    }

    /**
     * Carries the same what and extra ints as onInfo plus an untyped Object, so a handler must
     * check that Object's runtime type before casting it.
     */
    public static interface OnInfoExtendListener {
        public boolean onInfoExtend(AliPlayerCore player, int what, int extra, Object obj);
    }

    public static interface OnInfoListener {
        public boolean onInfo(AliPlayerCore player, int what, int extra);
    }

    public static interface OnErrorListener {
        public boolean onError(AliPlayerCore player, int what, int extra);
    }

    public static interface OnVideoSizeChangedListener {
        public void onVideoSizeChanged(AliPlayerCore player, int width, int height);
    }

    public static interface OnSeekCompleteListener {
        public void onSeekComplete(AliPlayerCore player);
    }

    public static interface OnBufferingUpdateListener {
        public void onBufferingUpdate(AliPlayerCore player, int percent);
    }

    public static interface OnCompletionListener {
        public void onCompletion(AliPlayerCore player);
    }

    public static interface OnPreparedListener {
        public void onPrepared(AliPlayerCore player);
    }
}
