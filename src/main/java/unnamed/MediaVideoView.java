package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.UpsClient;
import com.youku.ups.UpsClientFactory;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.UpsErrorInfo;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsClientParam;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.view.OttSurfaceView;

import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The player view the SDK's registry makes: a surface and the engine (a CorePlayer) that plays a
 * PlaybackInfo's uri on it, or the play URL the play-info server gives for its video id. States,
 * as the state listeners read them (OttPlayerView: 3 started, 4 paused): 0 idle, 1 preparing (also
 * while asking for the play URL), 2 prepared, 3 playing, 4 paused, 5 completed, -1 error.
 */
public class MediaVideoView extends FrameLayout implements PlaylistVideoPlayer, SurfaceHolder.Callback,
        CorePlayer.PreparedListener, CorePlayer.CompletionListener, CorePlayer.ErrorListener {
    private static final String TAG = "MediaVideoView";
    private static final int POSITION_INTERVAL = 1000;
    private static final int PLAY_INFO_TIMEOUT = 10000;

    private final OttSurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder surfaceHolder;
    private CorePlayer player;
    private PlaybackInfo playbackInfo;
    private List<PlaybackInfo> playList;
    private int itemIndex = -1;
    private int currentState = 0;
    private int targetState = 0;
    private int seekWhenPrepared = 0;
    private int videoFrom = 7;
    private boolean fullScreen = false;
    private boolean videoFloat = false;
    private boolean ignoreDestroy = false;
    private String language;
    private PlayerErrorInfo mediaError;

    private CorePlayer.PreparedListener preparedListener;
    private CorePlayer.CompletionListener completionListener;
    private CorePlayer.ErrorListener errorListener;
    private CorePlayer.InfoListener infoListener;
    private CorePlayer.InfoExtendListener infoExtendListener;
    private CorePlayer.SeekCompleteListener seekCompleteListener;
    private CorePlayer.VideoSizeChangedListener videoSizeListener;
    private CorePlayer.BufferingUpdateListener bufferingListener;
    private CorePlayer.PositionChangedListener positionListener;
    private VideoStateChangeListener stateListener;
    private FullScreenChangedListener fullScreenListener;
    private SurfaceHolder.Callback surfaceCallback;
    private PlaybackListener videoListener;

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == 3 && player != null) {
                if (positionListener != null) {
                    positionListener.onPositionChanged(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    public MediaVideoView(Context context) {
        super(context);
        surfaceView = new OttSurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(surfaceView, lp);
    }

    /**
     * Plays on android.media.MediaPlayer, the engine every player type falls back to here.
     */
    private CorePlayer createPlayer() {
        return new SystemMediaPlayer(null);
    }

    private void setState(int state) {
        int previous = currentState;
        currentState = state;
        if (stateListener != null) {
            stateListener.onStateChange(state);
        }
        handler.removeCallbacks(positionTask);
        if (state == 3) {
            handler.post(positionTask);
            if (previous == 2 && videoListener != null) {
                videoListener.onVideoStart(false, -1);
            }
        }
    }

    private void openVideo() {
        releasePlayer();
        String uri = playbackInfo != null ? playbackInfo.getVideoUri() : null;
        if (TextUtils.isEmpty(uri) && playbackInfo != null && !TextUtils.isEmpty(playbackInfo.getFiledId())) {
            requestPlayInfo(playbackInfo);
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            onError(ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DATA_ERROR, -1, 0,
                    "no uri to play", null, "openVideo"));
            return;
        }
        mediaError = null;
        player = createPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(infoListener);
        player.setOnInfoExtendListener(infoExtendListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnVideoSizeChangeListener(videoSizeListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        try {
            player.setDataSource(getContext(), Uri.parse(uri), new HashMap<String, String>());
            player.prepare();
            setState(1);
        } catch (Exception e) {
            SdkLog.logErrorWithThrowable(TAG, "openVideo " + uri, e);
            onError(ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.NETWORK_ERROR, -1004, 0,
                    e.getMessage(), e, "setDataSource"));
        }
    }

    /**
     * Asks the play-info server for the video id's play URL, then plays it; a failure reaches the
     * error listener.
     */
    private void requestPlayInfo(final PlaybackInfo info) {
        setState(1);
        UpsClient client = UpsClientFactory.createUpsClient();
        OTTPlayer sdk = OTTPlayer.getInstance();
        UpsClientParam param = new UpsClientParam(getContext(), playInfoDomain(), sdk.getCcode(), null, null,
                0, null, sdk.appInfo != null ? sdk.appInfo.versionName : null, false, PLAY_INFO_TIMEOUT,
                PLAY_INFO_TIMEOUT, AntiTheftChainClientType.Internal, null);
        param.setOkHttpClient(new OkHttpClient());
        client.init(param);
        UpsParams params = new UpsParams();
        params.vid = info.getFiledId();
        client.requesetUpsInfo(params, null, new OnRequestUpsInfoListerner() {
            @Override
            public void onRequestSucc(final UpsInfoDelegate delegate) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<StreamInfo> streams = delegate != null ? delegate.getStreamInfo() : null;
                        if (info != playbackInfo) {
                            return;
                        }
                        if (streams == null || streams.isEmpty() || TextUtils.isEmpty(streams.get(0).m3u8_url)) {
                            onError(ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DNA_UPS_ERROR,
                                    ErrorCodes.MTOP_GETURL_FAIL));
                            return;
                        }
                        info.putString(PlaybackInfo.TAG_VIDEO_URI, streams.get(0).m3u8_url);
                        openVideo();
                    }
                });
            }

            @Override
            public void onRequestFail(final ErrorCodeType type, final int httpCode, final String msg,
                    final UpsInfoDelegate delegate) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != playbackInfo) {
                            return;
                        }
                        UpsErrorInfo error = delegate != null ? delegate.getErrorInfo() : null;
                        int code = error != null && error.errorCode != 0 ? error.errorCode : httpCode;
                        String message = error != null && error.errorCode != 0 ? error.note : msg;
                        onError(ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DNA_UPS_ERROR, code, 0,
                                message, null, String.valueOf(type)));
                    }
                });
            }
        });
    }

    /**
     * The play-info server's host[:port]: that of the setting "lwp.http" (a system property, else
     * the manifest meta-data of that name), or the client's own default when it is unset.
     */
    private String playInfoDomain() {
        String url = System.getProperty("lwp.http");
        if (TextUtils.isEmpty(url)) {
            try {
                ApplicationInfo app = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                url = app.metaData != null ? app.metaData.getString("lwp.http") : null;
            } catch (PackageManager.NameNotFoundException e) {
                url = null;
            }
        }
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getEncodedAuthority();
    }

    private void releasePlayer() {
        if (player != null) {
            CorePlayer old = player;
            player = null;
            old.stop();
            old.release();
        }
    }

    @Override
    public void onPrepared(Object mp) {
        setState(2);
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
        if (seekWhenPrepared > 0) {
            player.seekTo(seekWhenPrepared);
            seekWhenPrepared = 0;
        }
        if (targetState == 3) {
            start();
        }
    }

    @Override
    public void onCompletion(Object mp) {
        if (currentState == -1) {
            return;
        }
        setState(5);
        targetState = 5;
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(PlayerErrorInfo errorInfo) {
        SdkLog.logError(TAG, "onError " + errorInfo.getErrorCode() + " " + errorInfo.getErrorMessage());
        mediaError = errorInfo;
        setState(-1);
        targetState = -1;
        return errorListener != null && errorListener.onError(errorInfo);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
        if (surfaceCallback != null) {
            surfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceCallback != null) {
            surfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (surfaceCallback != null) {
            surfaceCallback.surfaceDestroyed(holder);
        }
    }

    @Override
    public void setVideoInfo(PlaybackInfo info, String from) {
        playbackInfo = info;
        seekWhenPrepared = info != null ? info.getPosition() : 0;
        openVideo();
    }

    @Override
    public void setPlayList(List<PlaybackInfo> list, String from) {
        playList = list;
        itemIndex = -1;
    }

    @Override
    public void appendPlayList(List<PlaybackInfo> list) {
        if (playList == null) {
            playList = list;
        } else {
            playList.addAll(list);
        }
    }

    @Override
    public void playItemIndex(int index, int position) {
        if (playList == null || index < 0 || index >= playList.size()) {
            return;
        }
        itemIndex = index;
        setVideoInfo(playList.get(index), null);
        seekWhenPrepared = position;
        start();
    }

    @Override
    public int getCurrentItemIndex() {
        return itemIndex;
    }

    @Override
    public void start() {
        targetState = 3;
        if (player == null && playbackInfo != null && currentState == 0) {
            openVideo();
        } else if (player != null && (currentState == 2 || currentState == 4)) {
            player.start();
            setState(3);
        }
    }

    @Override
    public void pause() {
        targetState = 4;
        if (player != null && currentState == 3) {
            player.pause();
            setState(4);
        }
    }

    @Override
    public void pause(boolean isAd) {
        pause();
    }

    @Override
    public void pauseBackground() {
        pause();
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            player.seekTo(position);
        } else {
            seekWhenPrepared = position;
        }
    }

    @Override
    public void stopPlayback() {
        if (player != null && videoListener != null) {
            videoListener.onVideoStop(false, -1);
        }
        releasePlayer();
        targetState = 0;
        setState(0);
    }

    @Override
    public void release() {
        stopPlayback();
        playbackInfo = null;
    }

    @Override
    public boolean isPlaying() {
        return player != null && currentState == 3 && player.isPlaying();
    }

    @Override
    public boolean isPause() {
        return currentState == 4;
    }

    @Override
    public boolean isInPlaybackState() {
        return player != null && currentState >= 2 && currentState <= 5;
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public int getTargetState() {
        return targetState;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    @Override
    public Object getMediaPlayer() {
        return player;
    }

    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        return player != null ? player.getPlayerType() : MediaPlayer.Type.NONE;
    }

    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public String getCurrentPlayUrl() {
        return playbackInfo != null ? playbackInfo.getVideoUri() : null;
    }

    @Override
    public PlayerErrorInfo getMediaError() {
        return mediaError;
    }

    @Override
    public OttVideoInfo getVideoInfo() {
        return null;
    }

    @Override
    public boolean canPause() {
        return player != null && player.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return isInPlaybackState();
    }

    @Override
    public boolean canSeekForward() {
        return isInPlaybackState();
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return player != null;
    }

    @Override
    public boolean setPlaySpeed(float targetSpeed) {
        return player != null && player.setPlaySpeed(targetSpeed);
    }

    @Override
    public boolean changePlayerType(PlayerType playerType, int player, int definitionIndex) {
        OTTPlayer.getInstance().setPlayerType(playerType);
        int position = getCurrentPosition();
        openVideo();
        seekWhenPrepared = position;
        return true;
    }

    @Override
    public int getPlayingType() {
        return playbackInfo != null ? playbackInfo.getVideoType() : 0;
    }

    @Override
    public void setVideoFrom(int videoFrom, boolean useTBOnly) {
        this.videoFrom = videoFrom;
    }

    @Override
    public int getVideoViewType() {
        return videoFrom;
    }

    @Override
    public void fullScreen(ViewGroup container, int width, int height) {
        setIsFullScreen(true);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(true, width, height);
        }
    }

    @Override
    public void unFullScreen() {
        setIsFullScreen(false);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(false, getWidth(), getHeight());
        }
    }

    @Override
    public void setIsFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void setVideoFloat(boolean isVideoFloat) {
        videoFloat = isVideoFloat;
    }

    @Override
    public boolean isVideoFloat() {
        return videoFloat;
    }

    @Override
    public void setNeedBlackSurface(boolean isNeed) {
        surfaceView.setBackgroundColor(isNeed ? Color.BLACK : Color.TRANSPARENT);
    }

    @Override
    public void setDimensionMode(int mode) {
        requestLayout();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        setKeepScreenOn(screenOn);
    }

    @Override
    public void onActivityStateChange(ActivityStateEnum stateEnum) {
        if (stateEnum == ActivityStateEnum.STATE_PAUSED) {
            pause();
        } else if (stateEnum == ActivityStateEnum.STATE_DESTROIED && !ignoreDestroy) {
            release();
        }
    }

    @Override
    public void setIgnoreDestroy(boolean ignoreDestroy) {
        this.ignoreDestroy = ignoreDestroy;
        surfaceView.setIgnoreDestroy(ignoreDestroy);
    }

    @Override
    public boolean getIgnoreDestroy() {
        return ignoreDestroy;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getCurrentLanguage() {
        return language != null ? language : PlaybackInfo.LANGUAGE_DEFAULT;
    }

    @Override
    public void setOnPreparedListener(CorePlayer.PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(CorePlayer.CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(CorePlayer.ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(CorePlayer.InfoListener listener) {
        infoListener = listener;
        if (player != null) {
            player.setOnInfoListener(listener);
        }
    }

    @Override
    public void setOnInfoExtendListener(CorePlayer.InfoExtendListener listener) {
        infoExtendListener = listener;
        if (player != null) {
            player.setOnInfoExtendListener(listener);
        }
    }

    @Override
    public void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener listener) {
        seekCompleteListener = listener;
        if (player != null) {
            player.setOnSeekCompleteListener(listener);
        }
    }

    @Override
    public void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener listener) {
        videoSizeListener = listener;
        if (player != null) {
            player.setOnVideoSizeChangeListener(listener);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener listener) {
        bufferingListener = listener;
        if (player != null) {
            player.setOnBufferingUpdateListener(listener);
        }
    }

    @Override
    public void setOnPositionChangedListener(CorePlayer.PositionChangedListener listener) {
        positionListener = listener;
    }

    @Override
    public void setOnVideoStateChangeListener(VideoStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setFullScreenChangedListener(FullScreenChangedListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        surfaceCallback = callback;
    }

    @Override
    public void setVideoListener(PlaybackListener listener) {
        videoListener = listener;
    }

    // This view plays no ads, switches no definition and has no playlist preloading: the calls
    // for them find nothing to do.

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public boolean isAdComplete() {
        return true;
    }

    @Override
    public void skipAd() {
    }

    @Override
    public int getAdRemainTime() {
        return 0;
    }

    @Override
    public int getAudioType() {
        return 0;
    }

    @Override
    public boolean isAngleReset() {
        return true;
    }

    @Override
    public void setViewDirection(double angleH, double angleV) {
    }

    @Override
    public void changeDataSource(int videoType, String sn, int definition, HashMap<String, String> params) {
    }

    @Override
    public void setDefinition(int definition, int playSpeed) {
    }

    @Override
    public int getCurrentDefinition() {
        return 0;
    }

    @Override
    public boolean canSmoothChangeDataSource() {
        return false;
    }

    @Override
    public long getDownloadSpeed() {
        return 0;
    }

    @Override
    public String getFastPlayJsonStr(int episodeIndex) {
        return null;
    }

    @Override
    public Object commonApi(int actionId, Object param) {
        return null;
    }

    @Override
    public void onTrailerChange(boolean whetherTrailer) {
    }

    @Override
    public void setPreLoadVideoInfo(PlaybackInfo preLoadedInfo) {
    }

    @Override
    public void setOnFirstFrameListener(FirstFrameListener listener) {
    }

    @Override
    public void setOnAdRemainTimeListener(AdRemainTimeListener listener) {
    }

    @Override
    public void setOnAudioInfoListener(AudioInfoListener listener) {
    }

    @Override
    public void setOnDefinitionChangedListener(DefinitionChangeListener listener) {
    }

    @Override
    public void setOnVideoInfoListener(VideoInfoListener listener) {
    }

    @Override
    public void setAdActionListener(AdClickListener listener) {
    }

    @Override
    public void setOnVipLimitedListener(VipLimitedListener listener) {
    }

    @Override
    public void setAccsChangeDefinitonCallback(AccsDefinitionCallback callback) {
    }

    @Override
    public void setAdErrorListener(AdErrorListener listener) {
    }

    @Override
    public void setOnAdStateChangeListener(AdStateListener2 listener) {
    }

    @Override
    public void setOnCommonEventListener(CommonEventListener listener) {
    }

    @Override
    public void setOnLoadingOverTimeListener(LoadingOverTimeListener listener) {
    }

    @Override
    public void setOnPlayerUTListener(PlayerUTListener listener) {
    }

    @Override
    public void setOnPreloadListener(PreloadListener listener) {
    }

    @Override
    public void setOnPreparingTimeoutListener(PreparingTimeoutListener listener) {
    }

    @Override
    public void setPlayItemChangedListener(PlayItemChangedListener listener) {
    }
}
