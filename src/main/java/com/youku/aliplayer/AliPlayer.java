/*
 * Declares the contract of a media player: setting, switching, preloading or changing a data
 * source from a Uri plus a string headers map; preparing and controlling playback; reading
 * position, size and state; registering one callback of each kind; and querying P2P, PCDN and
 * abnormal-play data. Its method and listener set follows the shape of android.media.MediaPlayer.
 * Every callback interface receives the player as its first argument, so one listener object can
 * serve several players.
 */
package com.youku.aliplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.model.PCDNDownloadInfo;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.TimedText;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.IOException;
import java.util.Map;


public interface AliPlayer {

    /**
     * State codes are distinct but not ordered by lifecycle. STOPPED is 11, RELEASED 12, ERROR 13
     * and COMPLETION 14, and no constant takes 10, so code should compare against these names
     * rather than test numeric ranges.
     */
    int STATE_VIDEO_INFO_GETTING = 1;
    int STATE_VIDEO_INFO_SUCCESS = 2;
    int STATE_VIDEO_INFO_FAILED = 3;
    int STATE_PREPARING = 4;
    int STATE_PRE_AD = 5;
    int STATE_PLAYING = 6;
    int STATE_MID_AD = 7;
    int STATE_LOADING = 8;
    int STATE_PAUSED = 9;
    int STATE_COMPLETION = 14;
    int STATE_ERROR = 13;
    int STATE_STOPPED = 11;
    int STATE_IDLE = 0;

    int STATE_RELEASED = 12;

    /**
     * String keys for the headers map that the data-source methods accept. The map is Map<String,
     * String>, so a number must be written into it as text.
     */
    public static final String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";
    public static final String DATASOURCE_HEADER_KEY_PLAY_TYPE = "play_type";
    public static final String DATASOURCE_HEADER_KEY_SRC_TYPE = "datasource_src_type";

    /**
     * setDataSource declares both IOException and AliPlayerException, while switchDataSource
     * declares only AliPlayerException, so callers of the switch need not handle IOException.
     */
    public abstract void setDataSource(Context context, Uri url, Map<String, String> headers)
            throws IOException, AliPlayerException;

    public abstract void switchDataSource(Context context, Uri url,
                                          Map<String, String> headers) throws AliPlayerException;

    public void preLoadDataSource(Context context, Uri url, Map<String, String> headers)
            throws IOException, AliPlayerException;

    public void cancelPreLoadDataSource();

    public void changeDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, AliPlayerException;

    public AliPlayerType getAliPlayerType();

    public void setDisplay(SurfaceHolder surfaceHolder);

    public void setSurface(Surface surface);

    /**
     * Takes a single float, unlike the left and right pair of MediaPlayer.setVolume.
     */
    public void setVolume(float left);

    public boolean setParameter(int key, String value) throws AliPlayerException;

    public OutputParameterParcel getParameter(int key) throws AliPlayerException;

    public String getOnePlayHLSInfo() throws AliPlayerException;

    /**
     * prepare declares a checked IOException; prepareAsync declares none, so its failures cannot
     * reach the caller as checked exceptions.
     */
    public void prepare() throws IOException;

    public void prepareAsync();

    public void start();

    public boolean isPlaying();

    public void stop();

    public void pause();

    public void resume() throws AliPlayerException;

    public void reset();

    public void release();

    public void recycle();

    public void seekTo(int staus);

    public int getCurrentPosition();

    public int getCurrentState();

    public int getDuration();

    public int getVideoHeight();

    public int getVideoWidth();

    public void setAudioStreamType(int type);

    public void setScreenOnWhilePlaying(boolean screenOn);

    public void setLooping(boolean looping);


    public boolean getFirstFrameState();

    public String getPcdnFlowData();

    public int getP2pErrorCode();

    public boolean isSupportSetPlaySpeed();

    public void setPlaySpeed(float speed) throws AliPlayerException;

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public void setOnPreparedListener(OnPreparedListener listener);

    public void setOnCompletionListener(OnCompletionListener listener);

    public void setOnErrorListener(OnErrorListener listener);

    public void setOnInfoListener(OnInfoListener listener);

    public void setOnInfoExtendListener(OnInfoExtendListener listener);

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    public void setOnTimedTextListener(OnTimedTextListener listener);


    /**
     * IllegalArgumentException, SecurityException and IllegalStateException are unchecked, so
     * listing them here does not force callers to catch them; IOException is checked.
     */
    public void setHttpUserAgent(String useragent) throws AliPlayerException, IOException, IllegalArgumentException, SecurityException, IllegalStateException;


    /**
     * These share their values with the same-named android.media.MediaPlayer constants: 1 and 100
     * for errors, 701 and 702 for buffering info.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;


    /**
     * An int key for setParameter and getParameter. More keys are declared further down, spanning
     * 1500 to 1532 plus 9001.
     */
    public static final int KEY_PARAMETER_NETSOURCE_URL = 1501;



    /**
     * The two overloads differ only by the p2pToken argument.
     */
    public String getP2pAddress(Uri uri, Map<String, String> header, String p2pToken);

    public String getP2pAddress(Uri uri, Map<String, String> header);


    /**
     * P2P settings are addressed by VideoType. Reads also take a key and a default string.
     */
    public int setParams(AliPlayerP2p.VideoType type, String params);
    public String getParams(AliPlayerP2p.VideoType type, String key, String defaultValue);



    public static interface OnVideoSizeChangedListener {
        public void onVideoSizeChanged(AliPlayer mp, int width, int height);
    }

    public static interface OnPreparedListener {
        public void onPrepared(AliPlayer mp);
    }

    public static interface OnCompletionListener {
        public void onCompletion(AliPlayer mp);
    }

    /**
     * onError and onInfo return a boolean, unlike the void callbacks around them.
     */
    public static interface OnErrorListener {
        public boolean onError(AliPlayer mp, int code, int msg);
    }

    public static interface OnInfoListener {
        public boolean onInfo(AliPlayer mp, int code, int istry_cdn);
    }

    /**
     * Adds an untyped Object to the info arguments, which a receiver must cast according to the
     * code.
     */
    public static interface OnInfoExtendListener {
        public boolean onInfoExtend(AliPlayer mp, int code, int istry_cdn, Object object);
    }

    public static interface OnSeekCompleteListener {
        public void onSeekComplete(AliPlayer mp);
    }

    public static interface OnBufferingUpdateListener {
        public void onBufferingUpdate(AliPlayer mp, int percent);
    }

    public static interface OnTimedTextListener {
        public void onTimedText(AliPlayer mp, TimedText text);
    }

    public static final int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    public static final int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;

    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;
    public static final int KEY_PARAMETER_SOURCE_CODEC_TYPE = 1532;
    public static final int KEY_PARAMETER_DECODER_TYPE = 1531;

    public static final int KEY_PARAMETER_SET_VIDEO_DELAY = 9001;

    public boolean isEnableHold();
    public void hold() throws AliPlayerException;
    public void cancelHold() throws AliPlayerException;
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerException;
    public long getLastDownloadSpeed();
    /**
     * The abstract modifier here and on setDataSource has no effect, since interface methods are
     * abstract anyway.
     */
    public abstract boolean isSupprotChangeDataSource();
    public abstract PCDNDownloadInfo getPCDNDownloadInfo();
}
