/*
 * Wraps a core player picked at construction and adds configuration, render-mode, image-detection
 * and PCDN/P2P address handling around it. Callers first get a possibly rewritten address from
 * getP2pAddress (per instance) or getP2pAddress2 (static), then pass the URL and headers to
 * setDataSource or preLoadDataSource. There, checkConfigWithHeaders merges config-center values
 * into the headers and fills fields that setDataSource and start read later. Playback calls mostly
 * forward to aliPlayerCore while tracking mCurrentState, and core exceptions are rewrapped as
 * AliPlayerException with an operation-specific error code. Local PCDN URLs get extra preload,
 * cancel and heartbeat messages through P2pManager, and several static fields share preload and
 * playlist state across all instances.
 */
package com.youku.aliplayer.impl;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelronex.pcdn.PcdnManager;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerConfigCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.config.PattayaConfig;
import com.youku.aliplayer.config.PcdnConfig;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.exception.AliPlayerException.ErrorCode;
import com.youku.aliplayer.p2p.AliPlayerP2p.VideoType;
import com.youku.aliplayer.p2p.P2pErrorCode;
import com.youku.aliplayer.p2p.model.PCDNDownloadInfo;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayer.utils.ApConstants;
import com.youku.aliplayer.utils.ApUtils;
import unnamed.DeviceModelFallback;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.MediaCodecUtil;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.ut.model.ApcContext;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields aliPlayerCore, context, mCurrentState and the listener fields used below are not
 * declared here and come from AliPlayerBase; this class reads and assigns them directly.
 */
public class AliPlayerImpl extends AliPlayerBase {

    private static final String TAG = "Ap_Api_" + AliPlayerImpl.class.getSimpleName();

    /**
     * Fixed at construction; it decides which core was created, selects the system-player branch
     * of checkPcdnSwitch, and turns off the Android-player fallback checks when it is already
     * AliPlayerType_Android.
     */
    private AliPlayerType aliPlayerType;
    /**
     * Receives onP2PInfo notifications from p2pCallbackAndsetErrorCode; it may be null, and every
     * use checks for that first.
     */
    private AliPlayerCallback aliPlayerCallback;
    /**
     * Last URL given to preLoadDataSource; setDataSource, cancelPreLoadDataSource and recycle
     * compare it against the loopback PCDN pattern to decide whether to send cancel-preload.
     */
    private String mPreLoadUrl;

    /**
     * Image-detect switch and interval, parsed from an "a|b" config string in
     * checkConfigWithHeaders and sent to the core on each start(); -1 in either one means nothing
     * is sent. Both start at 0, so a start() before any config call sends a packed value of 0.
     */
    private int mImageDetect = 0;
    private int mImageDetectInterval = 0;

    /**
     * Threshold and interval for the background detection, filled and consumed the same way as the
     * image-detect pair, with -1 likewise meaning skip.
     */
    private int mThreshold = 0;
    private int mBgInterval = 0;

    /**
     * mOpenRenderMode is the final render_mode_openrender value as an int; mOsdMode becomes 1 when
     * the headers describe oversized, VR or 4K content. start() and stop() change OSD limits only
     * when both are 1.
     */
    private int mOpenRenderMode = 0;
    private int mOsdMode = 0;

    /**
     * Config strings cached by checkConfigWithHeaders; setDataSource sends the non-empty ones as
     * core parameters, while preLoadDataSource copies the monitor and Pattaya values into the
     * headers. The two switch strings hold "1" or other values and are refreshed by
     * getPcdnConfigs.
     */
    private String mMonitorConfig = "";
    private String mPattayaConfigs = "";
    private String mPcdnConfigs = "";
    private String mPcdnSwitch = "0";
    private String mPcdnSystemPlayerSwitch = "0";

    /**
     * Result of the most recent P2P attempt, written by p2pCallbackAndsetErrorCode and returned by
     * getP2pErrorCode, both under this object's monitor.
     */
    private int mP2pErrorCode = P2pErrorCode.P2P_ERROR_NONE.getCode();

    /**
     * Compared with the m3u8 reported in each buffering-speed event so a change of variant
     * playlist can be told to P2pManager.
     */
    private String mCurM3u8 = "";  // 当前的m3u8 url

    /**
     * Static, so every construction overwrites it for all instances; the static getP2pAddress2
     * path also reads it.
     */
    private static String mP2pVersion = "";

    /**
     * Master playlist texts: the one seen by preLoadDataSource, the one seen by getP2pAddress, and
     * the last playlist whose lines were all rewritten to P2P URLs. When the preload and current
     * texts match, getP2pUrl reuses the rewritten copy instead of converting each line again.
     */
    private static String mPreloadMasterM3u8 = "";
    private static String mCurMasterM3u8 = "";
    private static String mPrevPcdnMasterM3u8 = "";

    /**
     * Set to LIVE or VOD whenever a P2P module is asked for a URL; getPcdnFlowData reads it, and
     * while it is still null that method takes the VOD branch.
     */
    private static VideoType mVideoType;

    /**
     * Read once at class initialization, while checkConfigWithHeaders asks the factory on every
     * call, so the two can differ if the factory callback is set after this class loads.
     */
    private static AliPlayerConfigCallback aliPlayerConfigCallback = AliPlayerFactory.getAliPlayerConfigCallback();

    /**
     * Source and P2P URL pair stored by the last successful VOD resolution in getP2pUrl2; a later
     * call with the same source URL returns the stored P2P URL straight away when it is a loopback
     * PCDN address.
     */
    private static String mPreLoadCDNUrl;
    private static String mPreLoadP2pUrl;

    /**
     * Always loads native libraries for the native-backed types; the base receives the application
     * context, not the caller's context.
     */
    public AliPlayerImpl(AliPlayerType iAliPlayerType, AliPlayerCallback iAliPlayerCallback, Context context) throws AliPlayerException {
        super(context.getApplicationContext());
        createAliPlayerImpl(iAliPlayerType, iAliPlayerCallback, context, true);
    }

    /**
     * Passing loadSo false skips initNative for the Core and Soft types; the Android type never
     * calls it either way.
     */
    public AliPlayerImpl(AliPlayerType iAliPlayerType, AliPlayerCallback iAliPlayerCallback, Context context, boolean loadSo) throws AliPlayerException {
        super(context.getApplicationContext());
        createAliPlayerImpl(iAliPlayerType, iAliPlayerCallback, context, loadSo);
    }

    /**
     * Chooses and creates the core, stores the callback, then records the P2P module version; an
     * exception here leaves the object unusable.
     */
    private void createAliPlayerImpl(AliPlayerType iAliPlayerType, AliPlayerCallback iAliPlayerCallback, Context context, boolean loadSo) throws AliPlayerException {
        LogUtils.d(TAG, "AliPlayer version ", "1.10.1.20", " debug ", "false");

        this.aliPlayerType = iAliPlayerType;

        // create aliPlayerCore by AliPlayerType
        if (aliPlayerType == AliPlayerType.AliPlayerType_Core) {
            if (loadSo)
                AliPlayerCoreFactory.initNative(context, null);// call it at first
            // Core and Soft types differ only in the boolean passed to createAliPlayerCore; both
            // need initNative to have run when loadSo is true.
            aliPlayerCore = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), false);
        } else if (aliPlayerType == AliPlayerType.AliPlayerType_Soft) {
            if (loadSo)
                AliPlayerCoreFactory.initNative(context, null);// call it at first
            aliPlayerCore = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), true);
        } else if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            // The Android type uses the platform-backed player and skips native initialization, so
            // loadSo has no effect for it.
            aliPlayerCore = AliPlayerCoreFactory.createAndroidPlayer();
        }

        // An unknown type, or a factory that returns null, leaves aliPlayerCore null, and
        // construction fails here with the load-library error instead of failing on a later call.
        if (aliPlayerCore == null) {
            throw new AliPlayerException(ErrorCode.AliPlayer_Load_Library_Error, "");
        }

        aliPlayerCallback = iAliPlayerCallback;

        // The VOD module's version is preferred; if neither module exists, mP2pVersion keeps
        // whatever static value it already had, "" in a fresh process.
        if (AliPlayerFactory.getAliPlayerP2pVod() != null) {
            mP2pVersion = AliPlayerFactory.getAliPlayerP2pVod().getVersion();
        } else if (AliPlayerFactory.getAliPlayerP2pLive() != null) {
            mP2pVersion = AliPlayerFactory.getAliPlayerP2pLive().getVersion();
        }

        LogUtils.d(TAG, "mP2pVersion ", mP2pVersion);
    }

    /**
     * Only when the P2P URL differs from the source does it add datasource_p2p_src_url, creating a
     * map if needed. For example, a CDN URL and a loopback P2P URL add the header, while equal
     * URLs return outHeaders unchanged, which may be null.
     */
    private Map<String, String> setP2pInfo2Headers(String srcUrl, String p2pUrl, Map<String, String> outHeaders) {
        if (!srcUrl.equals(p2pUrl)) {
            if (outHeaders == null)
                outHeaders = new HashMap<String, String>();

            outHeaders.put("datasource_p2p_src_url", srcUrl);
            LogUtils.d(TAG, "setP2pInfo2Headers srcUrl ", srcUrl, " p2pUrl ", p2pUrl);
        }

        return outHeaders;
    }

    // Set the data source as a content Uri.
    @Override
    public void setDataSource(Context context, Uri url, Map<String, String> headers) throws IOException, AliPlayerException {
        // Runs in this order: optional loopback-only check, header/config merge, netcache config,
        // preload cancel, core data source, then the monitor and Pattaya parameters.
        LogUtils.d(TAG, "setDataSource: url: " + url.toString() + " mPreLoadUrl: " + mPreLoadUrl);

        // When the debug property is exactly "1", any URL not starting with the loopback prefix is
        // rejected before the core is touched.
        String notPcdnShuttle = DeviceModelFallback.getProperty("debug.aliplayer.not_pcdn_shuttle", "");
        LogUtils.d(TAG, "SYSTEM_PROP_KEY_NOT_PCDN_SHUTTLE property: " + notPcdnShuttle);
        if (!TextUtils.isEmpty(notPcdnShuttle) && notPcdnShuttle.equals("1")) {
            if (!url.toString().startsWith("http://127.0.0.1")) {
                LogUtils.e(TAG, "Not pcdn/feisuo url: " + url.toString());
                throw new AliPlayerException(ErrorCode.AliPlayer_SetDataSource_Error, "Not pcdn/feisuo url: " + url.toString());
            }
        }

        // Must run before the parameters below, because it fills mPcdnConfigs, mMonitorConfig and
        // mPattayaConfigs. It returns the header map for the core, which is the caller's own map,
        // now changed, when one was passed.
        Map<String, String> header_config = checkConfigWithHeaders(headers);
        if (!TextUtils.isEmpty(mPcdnConfigs)) {
            LogUtils.d(TAG, "[ott_pcdn2]set mPcdnConfigs: " + mPcdnConfigs);
            setParameter(PcdnConfig.KEY_PARAMETER_NETCACHE_CONFIG, mPcdnConfigs);
        }

        // preload cancel
        if (url.toString().equals(mPreLoadUrl) && !TextUtils.isEmpty(mPreLoadUrl)) {
            // pcdn支持预加载
            if (mPreLoadUrl.startsWith("http://127.0.0.1") && mPreLoadUrl.contains("pcdn")) {
                // Sent only when the URL being played is the same local PCDN URL that was
                // preloaded, so P2P stops that preload job for it.
                LogUtils.d(TAG, "[ott_pcdn2]setDataSource, set the same url with preloadDataSource, cancel-preload");
                P2pManager.getInstance().set("vod", "cancel-preload", mPreLoadUrl);
            }
        }

        // A debug property starting with http or file replaces the requested URI, but the merged
        // headers still come from the real request.
        String fake_url = DeviceModelFallback.getProperty("debug.aliplayer.url", "");
        if (null != fake_url && (fake_url.startsWith("http") || fake_url.startsWith("file"))) {
            LogUtils.d(TAG, "debug.aliplayer.url: " + fake_url);
            try {
                aliPlayerCore.setDataSource(context.getApplicationContext(), Uri.parse(fake_url), header_config);
            } catch (AliPlayerCoreException e) {
                // Both branches wrap a core failure as SetDataSource_State_Error, keeping the core
                // exception as cause.
                throw new AliPlayerException(e, ErrorCode.AliPlayer_SetDataSource_State_Error, "");
            }
        } else {
            LogUtils.d(TAG, "setDataSource uri: " + url.toString());
            try {
                aliPlayerCore.setDataSource(context.getApplicationContext(), url, header_config);
            } catch (AliPlayerCoreException e) {
                throw new AliPlayerException(e, ErrorCode.AliPlayer_SetDataSource_State_Error, "");
            }
        }

        // Applied only after the core has a data source; an empty string sends nothing, so this
        // method never clears a value set earlier.
        if (!TextUtils.isEmpty(mMonitorConfig)) {
            setParameter(ApConstants.KEY_PARAMETER_PLAYER_MONITOR_CTL, mMonitorConfig);
        }

        if (!TextUtils.isEmpty(mPattayaConfigs)) {
            setParameter(ApConstants.KEY_PARAMETER_PATTAYA_PARAM_OTT, mPattayaConfigs);
        }
    }

    // Set the data source as a content Uri.
    @Override
    public void preLoadDataSource(Context context, Uri url, Map<String, String> headers) throws IOException, AliPlayerException {
        // Stored before the Android-player checks, so a skipped preload still leaves this URL as
        // mPreLoadUrl for later cancel checks.
        mPreLoadUrl = url.toString();
        LogUtils.d(TAG, "preLoadDataSource: mPreLoadUrl: " + mPreLoadUrl);
        // These checks must run before checkConfigWithHeaders, which removes video_type from the
        // map. DTS or Dolby audio, or h265_4k video without a decoder wider than 1920, returns
        // here with no core preload.
        if (isUseAndroidPlayerWhenSpecialAudioType(aliPlayerType, headers) || isUseAndroidPlayerWhenSpecialVideoType(aliPlayerType, headers)) {
            LogUtils.markMilestoneLog(TAG, "preLoadDataSource direct return");
            return;
        }

        // Unlike setDataSource, configs go to the core inside the header map under parameter keys,
        // since no setParameter calls are made on this path.
        Map<String, String> header_config = checkConfigWithHeaders(headers);
        if (!TextUtils.isEmpty(mPattayaConfigs)) {
            header_config.put("parameter_pattaya_param_ott", mPattayaConfigs);
        }

        if (!TextUtils.isEmpty(mMonitorConfig)) {
            header_config.put("parameter_player_monitor_ctl", mMonitorConfig);
        }

        // Records the master playlist so a later getP2pAddress with identical text can reuse the
        // rewritten playlist; the field is static and shared.
        if (header_config.containsKey("datasource_ups_master_m3u8_proto")) {
            mPreloadMasterM3u8 = header_config.get("datasource_ups_master_m3u8_proto");
        }

        // P2P set-preload is sent only after the core accepted the preload, because a core
        // exception jumps straight to the catch.
        try {
            aliPlayerCore.preLoadDataSource(context.getApplicationContext(), url, header_config);

            // pcdn支持预加载
            if (!TextUtils.isEmpty(mPreLoadUrl)) {
                if (mPreLoadUrl.startsWith("http://127.0.0.1") && mPreLoadUrl.contains("pcdn")) {
                    P2pManager.getInstance().set("vod", "set-preload", mPreLoadUrl);
                    LogUtils.d(TAG, "[ott_pcdn2]pcdn set-preload: " + mPreLoadUrl);
                }
            }
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_PreLoadDateSource_State_Error, "");
        }
    }

    @Override
    public void cancelPreLoadDataSource() {
        LogUtils.d(TAG, "cancelPreLoadDataSource");
        // Cancels the core preload first, then the P2P one for a local PCDN URL; mPreLoadUrl is
        // kept, so recycle may send cancel-preload again.
        aliPlayerCore.cancelPreLoadDataSource();

        // pcdn支持预加载
        if (!TextUtils.isEmpty(mPreLoadUrl) && mPreLoadUrl.startsWith("http://127.0.0.1") && mPreLoadUrl.contains("pcdn")) {
            LogUtils.d(TAG, "[ott_pcdn2]cancelPreLoadDataSource, cancel-preload");
            P2pManager.getInstance().set("vod", "cancel-preload", mPreLoadUrl);
        }
    }

    /**
     * Prepares the player for playback, asynchronously.
     */
    @Override
    public void prepareAsync() {
        LogUtils.d(TAG, "prepareAsync");
        // Setting PREPARING before the core call makes a pause() issued during preparation a
        // no-op.
        mCurrentState = STATE_PREPARING;
        aliPlayerCore.prepareAsync();
    }

    /**
     * Prepares the player for playback, synchronously.
     */
    @Override
    public void prepare() throws IOException {
        LogUtils.d(TAG, "prepare");
        mCurrentState = STATE_PREPARING;
        aliPlayerCore.prepare();
    }

    /**
     * Pauses playback.
     */
    @Override
    public void pause() {
        LogUtils.d(TAG, "pause");
        // Pausing is ignored while preparing, released, idle or in error; the state becomes PAUSED
        // only when the core is actually called.
        if (mCurrentState == STATE_PREPARING || mCurrentState == STATE_RELEASED || mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR) {
            LogUtils.d("pause in wrong state, mCurrentState=" + mCurrentState);
            return;
        }
        mCurrentState = STATE_PAUSED;
        aliPlayerCore.pause();
    }

    /**
     * Starts playback.
     */
    @Override
    public void start() {
        LogUtils.markMilestoneLog(TAG, "start aliPlayerCore:" + aliPlayerCore);

        try {
            // The user agent is "model;package;versionName", such as "X1;com.example.app;2.3.0";
            // any failure is only logged so playback still starts.
            String userAgent = ApUtils.getDeviceModel() + ";" + ApUtils.getAppPackageName(context) + ";" + ApUtils
                    .getAppVersionName(context);
            LogUtils.d(TAG, "userAgent: " + userAgent);
            aliPlayerCore.setHttpUserAgent(userAgent);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, e.toString());
        } catch (SecurityException e) {
            LogUtils.e(TAG, e.toString());
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, e.toString());
        } catch (IOException e) {
            LogUtils.e(TAG, e.toString());
        } catch (AliPlayerCoreException e) {
            LogUtils.e(TAG, e.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }

        // Both flags must be 1. Every branch in checkConfigWithHeaders that sets mOsdMode to 1
        // also forces the render value to "0". So the two agree only when the debug render-mode
        // property forces "1".
        if (mOpenRenderMode == 1 && mOsdMode == 1) {
            BeginOpenGLRender();
        }
        // State becomes PLAYING before the core starts; the detection parameters are sent after
        // start and are skipped when either value is -1.
        mCurrentState = STATE_PLAYING;
        aliPlayerCore.start();

        setDetectParams(mImageDetect, mImageDetectInterval);
        setDetectBGParam(mThreshold, mBgInterval);
    }

    /**
     * Stops playback.
     */
    @Override
    public void stop() {
        LogUtils.markMilestoneLog(TAG, "stop aliPlayerCore:" + aliPlayerCore);
        mCurrentState = STATE_STOPPED;
        aliPlayerCore.stop();

        // Uses the same two flags as start(), so the OSD limits raised there are restored here,
        // provided no header merge changed the flags between the calls.
        if (mOpenRenderMode == 1 && mOsdMode == 1) {
            EndOpenGLRender();
        }

    }

    /**
     * Releases the media resources used by this AliPlayer.
     */
    @Override
    public void release() {
        LogUtils.d(TAG, "release");
        mCurrentState = STATE_RELEASED;
        aliPlayerCore.release();
        // Clears the process-wide ApcContext singleton, which affects any other user of that
        // context.
        ApcContext.getInstance().clear();
    }

    /**
     * Restores the player to the initialized state.
     */
    @Override
    public void reset() {
        LogUtils.d(TAG, "reset");
        // The -1 values stop start() from sending detection parameters until
        // checkConfigWithHeaders fills them again; mCurrentState is not changed here.
        aliPlayerCore.reset();
        mImageDetect = -1;
        mImageDetectInterval = -1;

        mThreshold = -1;
        mBgInterval = -1;

        mMonitorConfig = "";
        mPattayaConfigs = "";
    }

    @Override
    public void hold() throws AliPlayerException {
        LogUtils.d(TAG, "hold");
        try {
            // Any core failure in hold or cancelHold is reported as an unsupported operation.
            aliPlayerCore.hold();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public void cancelHold() throws AliPlayerException {
        LogUtils.d(TAG, "cancelHold");
        try {
            aliPlayerCore.cancelHold();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public void recycle() {
        LogUtils.d(TAG, "recycle");

        // pcdn支持预加载
        if (!TextUtils.isEmpty(mPreLoadUrl) && mPreLoadUrl.startsWith("http://127.0.0.1") && mPreLoadUrl.contains("pcdn")) {
            LogUtils.d(TAG, "[ott_pcdn2]recycle, call cancel-preload");
            P2pManager.getInstance().set("vod", "cancel-preload", mPreLoadUrl);
        }

        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoExtendListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnInfoListener = null;
        mOnTimedTextListener = null;

        if (aliPlayerCore != null)
            aliPlayerCore.recycle();
    }

    @Override
    public void resume() throws AliPlayerException {
        LogUtils.d(TAG, "resume");
        try {
            aliPlayerCore.resume();
        } catch (AliPlayerCoreException e) {
            // An unsupported-operation code from the Android core becomes
            // UnSupport_Operation_Error; any other core failure is reported as a resume state
            // error.
            if (e.getExceptionErrorCode() == AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation) {
                throw new AliPlayerException(e, ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
            } else {
                throw new AliPlayerException(e, ErrorCode.AliPlayer_Resume_State_Error, "");
            }
        }
    }

    @Override
    public boolean isEnableHold() {
        return aliPlayerCore.isEnableHold();
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        return aliPlayerCore.isSupprotChangeDataSource();
    }

    @Override
    public void changeDataSource(Context context, Uri url, Map<String, String> headers) throws IOException, AliPlayerException {
        LogUtils.markMilestoneLog(TAG, "changeDataSource");
        try {
            // Headers go to the core as given, without checkConfigWithHeaders or any P2P
            // rewriting.
            aliPlayerCore.changeDataSource(context.getApplicationContext(), url, headers);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_ChangeDateSource_State_Error, "");
        }
    }

    /**
     * Seeks to specified time position.
     */
    @Override
    public void seekTo(int msec) {
        // Seeking, position, duration and size calls go straight to the core with no state check
        // in this class.
        aliPlayerCore.seekTo(msec);
    }

    /**
     * Gets the current playback position.
     */
    @Override
    public int getCurrentPosition() {
        return aliPlayerCore.getCurrentPosition();
    }

    /**
     * Gets the duration of the media.
     */
    @Override
    public int getDuration() {
        return aliPlayerCore.getDuration();
    }

    /**
     * Gets the current width of video.
     */
    @Override
    public int getVideoWidth() {
        return aliPlayerCore.getVideoWidth();
    }

    /**
     * Gets the current height of video.
     */
    @Override
    public int getVideoHeight() {
        return aliPlayerCore.getVideoHeight();
    }

    /**
     * Checks whether the AliPlayer is playing.
     *
     * @return True if it is playing, false if not
     */
    @Override
    public boolean isPlaying() {
        return aliPlayerCore.isPlaying();
    }

    /**
     * Sets the audio stream type.
     */
    @Override
    public void setAudioStreamType(int type) {
        aliPlayerCore.setAudioStreamType(type);
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtils.d(TAG, "setSurface");
        // Surface and display holder are passed to the core unchanged.
        aliPlayerCore.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        LogUtils.d(TAG, "setDisplay");
        aliPlayerCore.setDisplay(sh);
    }

    @Override
    public OutputParameterParcel getParameter(int key) throws AliPlayerException {
        try {
            // A core failure is rewrapped as Get_Parcel_Parameter_Error.
            return aliPlayerCore.getParcelParameter(key);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_Get_Parcel_Parameter_Error, "");
        }
    }

    @Override
    public boolean setParameter(int key, String value) throws AliPlayerException {
        try {
            // Returns the core's result; setDataSource uses this for config strings, so a core
            // failure there escapes setDataSource as AliPlayerException.
            return aliPlayerCore.setParameter(key, value);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_Set_Parameter_Error, "");
        }
    }

    @Override
    public boolean getFirstFrameState() {
        return aliPlayerCore.getFirstFrameState();
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerException {
        try {
            // Both the abnormal summary and the HLS info map a core failure to
            // UnSupport_Operation_Error.
            return aliPlayerCore.getPlayAbnormalSummary();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerException {
        try {
            return aliPlayerCore.getOnePlayHLSInfo();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    /**
     * pcdn免流量字段
     */
    @Override
    public String getPcdnFlowData() {
        LogUtils.d(TAG, "[AliPlayerPcdn]getPcdnFlowData");

        String pcdnFlowData = null;
        // The live module is used only when the last P2P resolution was live and that module
        // exists; otherwise the VOD module is asked, and null is returned when it is absent.
        if (mVideoType == VideoType.LIVE && AliPlayerFactory.getAliPlayerP2pLive() != null) {
            pcdnFlowData = AliPlayerFactory.getAliPlayerP2pLive().getPcdnFlowData("live");
        } else {
            if (AliPlayerFactory.getAliPlayerP2pVod() != null)
                pcdnFlowData = AliPlayerFactory.getAliPlayerP2pVod().getPcdnFlowData("vod");
            else {
                LogUtils.i(TAG, "pcdn has not been started, return null");
            }
        }

        return pcdnFlowData;
    }

    @Override
    public PCDNDownloadInfo getPCDNDownloadInfo() {
        LogUtils.d(TAG, "[AliPlayerPcdn]getPCDNDownloadInfo");
        PCDNDownloadInfo pcdnDownloadInfo = null;

        // The core returns a semicolon-separated size string for info key 7, or null, in which
        // case this method returns null.
        String value = aliPlayerCore.getPlayerInfoByKey(7);
        LogUtils.d(TAG, "getPlayerInfoByKey[UPLAYER_INFO_KEY_CLASSIFIED_DOWNLOAD_SIZE] " + value);
        if (value != null) {
            // All five fields must appear in this order, but only the first two are used. For
            // example, "cdn=100;p2p=50;curl=0;cronet_quic=0;cronet_http=0" gives a CDN size of
            // 100.0 and a PCDN size of 50.0; a string that does not match returns null.
            Pattern pattern = Pattern.compile("cdn=(\\d+);p2p=(\\d+);curl=(\\d+);cronet_quic=(\\d+);cronet_http=(\\d+)");
            Matcher matcher = pattern.matcher(value);
            boolean found = matcher.find();
            if (found) {
                double cdnDownloadSize = Double.parseDouble(matcher.group(1));
                double pcdnDownloadSize = Double.parseDouble(matcher.group(2));

                LogUtils.d(TAG, "cdnDownloadSize: " + cdnDownloadSize + ", pcdnDownloadSize: " + pcdnDownloadSize);

                pcdnDownloadInfo = new PCDNDownloadInfo();
                pcdnDownloadInfo.setCdnDownloadSize(cdnDownloadSize);
                pcdnDownloadInfo.setPcdnDownloadSize(pcdnDownloadSize);
            } else {
                LogUtils.e(TAG, "matcher does not find " + "cdn=(\\d+);p2p=(\\d+)");
            }
        }

        return pcdnDownloadInfo;
    }

    @Override
    public void setHttpUserAgent(String userAgent) throws AliPlayerException, IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        try {
            // Unlike start(), a core failure here is printed and rethrown instead of being
            // swallowed.
            aliPlayerCore.setHttpUserAgent(userAgent);
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
            throw new AliPlayerException(e, ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        LogUtils.d(TAG, "setScreenOnWhilePlaying " + screenOn);
        aliPlayerCore.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setLooping(boolean looping) {
        aliPlayerCore.setLooping(looping);
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return aliPlayerCore.isSupportSetPlaySpeed();
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerException {
        try {
            // A core failure is mapped to UnSupport_Operation_Error.
            aliPlayerCore.setPlaySpeed(speed);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    /**
     * get current state
     */
    @Override
    public int getCurrentState() {
        // Returns the state tracked by this wrapper, set by the calls above and by the error
        // listener; it is not read back from the core.
        return mCurrentState;
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        return this.aliPlayerType;
    }

    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerException {
        LogUtils.d(TAG, "switchDataSource");
        try {
            // Core failures are printed and passed on to the caller.
            aliPlayerCore.switchDataSource(context, uri, headers);
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
            throw new AliPlayerException(e, ErrorCode.AliPlayer_ChangeDateSource_State_Error, "");
        }
    }

    /**
     * True only for non-Android player types whose audio_type header is "dts" or "dolby" in any
     * letter case; null headers or a missing key give false.
     */
    private boolean isUseAndroidPlayerWhenSpecialAudioType(AliPlayerType aliPlayerType, Map<String, String> headers) {
        String audioType = "";
        if (aliPlayerType != AliPlayerType.AliPlayerType_Android) {
            if (headers != null) {
                audioType = headers.get("audio_type");
            }

            if ("dts".equalsIgnoreCase(audioType) || "dolby".equalsIgnoreCase(audioType)) {
                LogUtils.d(TAG, "Special AudioType, Use Android Player");
                return true;
            }
        }
        return false;
    }

    /**
     * True only for non-Android types with video_type "h265_4k" when the device has no HEVC
     * decoder or its widest supported size is at most 1920. For example, a decoder width of 3840
     * returns false and the requested player is kept.
     */
    private boolean isUseAndroidPlayerWhenSpecialVideoType(AliPlayerType aliPlayerType, Map<String, String> headers) {
        String videoType = "";
        if (aliPlayerType != AliPlayerType.AliPlayerType_Android) {
            if (headers != null) {
                videoType = headers.get("video_type");
            }

            if ("h265_4k".equalsIgnoreCase(videoType)) {
                MediaCodecUtil.DecoderInfo h265DecoderInfo = MediaCodecUtil.getDecoderInfo("video/hevc");
                if (h265DecoderInfo == null || h265DecoderInfo.width <= 1920 ) {
                    LogUtils.d(TAG, "Special VideoType, Use Android Player");
                    return true;
                }
                // 视频分辨率属性大于4K解码能力，不用Android播放器播放。
            }
        }
        return false;
    }

    @Override
    public void setOnErrorListener(final AliPlayer.OnErrorListener onErrorListener) {
        // The wrapper records STATE_ERROR for every core error before delegating, so the state
        // changes even when no listener was given, in which case false is returned.
        this.mOnErrorListener = new AliPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(AliPlayerCore aliPlayer, int what, int extra) {
                mCurrentState = STATE_ERROR;
                if (onErrorListener == null) {
                    LogUtils.d(TAG, "onErrorListener is null");
                    return false;
                } else {
                    return onErrorListener.onError(AliPlayerImpl.this, what, extra);
                }
            }
        };
        aliPlayerCore.setOnErrorListener(this.mOnErrorListener);
    }

    @Override
    public void setOnInfoExtendListener(final AliPlayer.OnInfoExtendListener onInfoExtendListener) {
        LogUtils.d(TAG, "setOnInfoExtendListener: " + onInfoExtendListener);
        // When the outer listener is null, the wrapper returns false before any heartbeat work, so
        // PCDN heartbeats depend on a listener being set.
        mOnInfoExtendListener = new AliPlayerCore.OnInfoExtendListener() {
            @Override
            public boolean onInfoExtend(AliPlayerCore aliPlayer, int what, int extra, Object infoExtend) {
                if (onInfoExtendListener == null) {
                    LogUtils.d(TAG, "onInfoExtendListener is null");
                    return false;
                }

                // m3u8 switch event
                if (what == InfoExtend.TYPE_MSG_DATASOURCE_STATE && extra == InfoExtend.MEDIA_INFO_EXTEND_BUFFERING_SPEED) {

                    // The cast relies on this what/extra pair carrying an InfoExtend object.
                    final InfoExtend speedInfo = (InfoExtend) infoExtend;
                    if (!TextUtils.isEmpty(mCurM3u8) && mCurM3u8.startsWith("http://127.0.0.1") && mCurM3u8.contains("pcdn")) {
                        // A variant switch is reported only when the previous m3u8 was a local
                        // PCDN URL: loading of the old one stops and loading of the new one
                        // starts, even if the new one is not a PCDN URL.
                        if (!mCurM3u8.equals(speedInfo.getCurM3u8())) {
                            P2pManager.getInstance().set("vod", "stop-cur-load", mCurM3u8);
                            P2pManager.getInstance().set("vod", "start-cur-load", speedInfo.getCurM3u8());
                        }
                    }

                    // Updated on every speed event, so the next comparison uses the m3u8 now being
                    // loaded.
                    mCurM3u8 = speedInfo.getCurM3u8();

                    if (!TextUtils.isEmpty(mCurM3u8) && mCurM3u8.startsWith("http://127.0.0.1") && mCurM3u8.contains("pcdn")) {
                        // Speed, buffer size and pre-ad count are fixed at "0", so only bitrate,
                        // buffer duration, download id and pause flag vary. For example:
                        // "speed=0&bit=2000&bf-sz=0&bf-du=5000&did=-1&left-pre-ad-num=0&pause=0".
                        String speed = "0";
                        String bf_sz = "0";
                        String left_pre_ad_num = "0";
                        int bit = speedInfo.getCurBitrate();
                        long b_du = speedInfo.getEstimatedBuffer();

                        LogUtils.d(TAG, "[ott_pcdn2]m3u8: " + mCurM3u8);

                        // "-1" is the default passed to P2pManager, used when it has no download
                        // id for this m3u8.
                        String did = P2pManager.getInstance().get("vod", "down-id", mCurM3u8, "-1");

                        StringBuilder strBuilder = new StringBuilder();
                        strBuilder.append("speed=").append(speed).append("&bit=").append(bit)
                                .append("&bf-sz=").append(bf_sz).append("&bf-du=").append(b_du)
                                .append("&did=").append(did).append("&left-pre-ad-num=").append(left_pre_ad_num)
                                .append("&pause=").append((AliPlayerImpl.this.getCurrentState() == STATE_PAUSED ? 1 : 0));

                        String heartbeat = strBuilder.toString();
                        LogUtils.d(TAG, "[ott_pcdn2]heartbeat: " + heartbeat);
                        P2pManager.getInstance().set("vod", "beat", heartbeat);
                    }
                }
                // Every event, including speed events, is forwarded to the outer listener with
                // this wrapper object as the player.
                return onInfoExtendListener.onInfoExtend(AliPlayerImpl.this, what, extra, infoExtend);
            }
        };
        aliPlayerCore.setOnInfoExtendListener(this.mOnInfoExtendListener);
    }

    private String getP2pUrl(String srcUrl, Map<String, String> headers) {
        // Same resolution with an empty parameter string.
        return getP2pUrl(srcUrl, headers, "");
    }

    /**
     * Returns a P2P URL for srcUrl or falls back to srcUrl, reporting failures through
     * p2pCallbackAndsetErrorCode. When headers contain a master playlist whose lines all convert,
     * the header value is replaced in place with the rewritten playlist.
     */
    private String getP2pUrl(String srcUrl, Map<String, String> headers, String params) {
        String p2pUrl = srcUrl;
        String p2pErrorCode = "000";
        String pcdnAddrErrorCode = "14";
        // One-element out parameter filled by the P2P module; "000" means success. Other codes get
        // "14" prepended, so "003" becomes "14003", which parses to 14003; a code that does not
        // parse still falls back to srcUrl.
        String[] arrInOut = new String[1];
        arrInOut[0] = p2pErrorCode;
        int errorCode;
        List<String> m3u8List = new ArrayList<String>();
        String master_m3u8_old = "";
        // Only lines starting with "http" are collected as variant URLs; tag lines such as
        // "#EXT-X-STREAM-INF" are skipped.
        if (headers != null && headers.containsKey("datasource_ups_master_m3u8_proto")) {
            master_m3u8_old = headers.get("datasource_ups_master_m3u8_proto");
            BufferedReader bufferedReader = new BufferedReader(new StringReader(master_m3u8_old));
            String line = null;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.length() >= 0 && line.startsWith("http")) {
                        m3u8List.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Both switches default to 1; an unparsable config value leaves 1 because the exception is
        // caught, and any number other than 1 disables that kind of P2P.
        int p2pVodSwitch = 1;
        int p2pLiveSwitch = 1;
        if (aliPlayerConfigCallback != null) {
            String name = "ott_aliplayer_p2p_enable_vod";
            String defaultValue = "1";
            String value = aliPlayerConfigCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    p2pVodSwitch = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            name = "ott_aliplayer_p2p_enable_live";
            defaultValue = "1";
            value = aliPlayerConfigCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    p2pLiveSwitch = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        if (headers != null) {
            String srcType = headers.get("datasource_src_type");
            String play_type = headers.get("play_type");
            LogUtils.d(TAG, "[AliPlayerPcdn] srcType: " + srcType + ", play_type: " + play_type);
            // Treated as live when the source type equals the LIVE value or play_type is "2";
            // everything else goes to the VOD branch.
            if (VideoType.LIVE.getValue().equals(srcType) || "2".equals(play_type)) {
                if (AliPlayerFactory.getAliPlayerP2pLive() != null && p2pLiveSwitch == 1) {
                    mVideoType = VideoType.LIVE;
                    LogUtils.d(TAG, "[AliPlayerPcdn:live] get live p2p url");
                    p2pUrl = AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(srcUrl, arrInOut, params);
                    // If the main URL fails to convert, the failure is reported and srcUrl is
                    // returned without touching the headers.
                    if (!arrInOut[0].equals(p2pErrorCode)) {
                        try {
                            errorCode = Integer.valueOf(pcdnAddrErrorCode + arrInOut[0]);
                            LogUtils.e(TAG, "[AliPlayerPcdn:live] getP2pUrl failed, errorCode: " + errorCode);
                            p2pCallbackAndsetErrorCode(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
                            p2pUrl = srcUrl;
                        } catch (NumberFormatException e) {
                            LogUtils.e(TAG, e.toString());
                            p2pUrl = srcUrl;
                        }

                        return p2pUrl;
                    }

                    if (m3u8List.size() > 0) {
                        // When the preloaded and current playlist texts are equal, the stored
                        // rewritten playlist replaces the header without calling the P2P module
                        // per line; that stored copy is static and reflects the last success of
                        // any instance.
                        if (!TextUtils.isEmpty(mPreloadMasterM3u8) && mPreloadMasterM3u8.equals(mCurMasterM3u8)) {
                            // 因为提前执行了preloadDataSource api，原先的url指向cdn，使用之前preload的p2p url
                            LogUtils.d(TAG, "[AliPlayerPcdn:live] getP2pUrl, reuse master_m3u8: " + mPrevPcdnMasterM3u8);
                            headers.put("datasource_ups_master_m3u8_proto", mPrevPcdnMasterM3u8);
                        } else {
                            // master_m3u8可能有多行，所以需要依次对每行(m3u8 url)进行获取pcdn url
                            if (m3u8List.size() > 0) {
                                // Each variant line is converted in turn; one failure returns
                                // srcUrl, and since the rewriting is done on a local copy, the
                                // header keeps its original playlist.
                                for (String m3u8Item : m3u8List) {
                                    String m3u8Item_pcdn = AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(m3u8Item, arrInOut, params);
                                    // 其中1个m3u8没有转化成功，就退回普通方式，放弃pcdn加速
                                    if (!arrInOut[0].equals(p2pErrorCode)) {
                                        try {
                                            errorCode = Integer.valueOf(pcdnAddrErrorCode + arrInOut[0]);
                                            LogUtils.e(TAG, "[AliPlayerPcdn:live] getP2pUrl failed, errorCode: " + errorCode);
                                            p2pCallbackAndsetErrorCode(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
                                        } catch (NumberFormatException e) {
                                            LogUtils.e(TAG, e.toString());
                                        }

                                        LogUtils.e(TAG, "[AliPlayerPcdn:live] master_m3u8 has failed for 1 time, just fall back to normal url");
                                        p2pUrl = srcUrl;
                                        return p2pUrl;
                                    }

                                    // 执行替换
                                    if (!TextUtils.isEmpty(master_m3u8_old)) {
                                        // String.replace swaps every occurrence, so a variant URL
                                        // listed twice is rewritten in both places.
                                        master_m3u8_old = master_m3u8_old.replace(m3u8Item, m3u8Item_pcdn);
                                    }
                                }

                                // 走到这里，说明使用pcdn url成功的
                                if (!TextUtils.isEmpty(master_m3u8_old)) {
                                    LogUtils.d(TAG, "[AliPlayerPcdn:live] getP2pUrl all succeed, master_m3u8: " + master_m3u8_old);
                                    // The header is written only after every line has converted,
                                    // and the result is kept for later reuse.
                                    headers.put("datasource_ups_master_m3u8_proto", master_m3u8_old);
                                    mPrevPcdnMasterM3u8 = master_m3u8_old;
                                }
                            }
                        }
                    }

                    return p2pUrl;
                } else {
                    // A live source with no live module, or with the live switch off, is reported
                    // as not started; it does not fall through to VOD.
                    errorCode = P2pErrorCode.P2p_ERROR_PCDN_NOT_STARTED.getCode();
                    LogUtils.e(TAG, "[AliPlayerPcdn]live getP2pUrl failed, errorCode: " + errorCode);
                    p2pCallbackAndsetErrorCode(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
                    p2pUrl = srcUrl;
                    return p2pUrl;
                }
            } else if (AliPlayerFactory.getAliPlayerP2pVod() != null && p2pVodSwitch == 1) {
                LogUtils.d(TAG, "[AliPlayerPcdn]get vod p2p url");
                mVideoType = VideoType.VOD;
                p2pUrl = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(srcUrl, arrInOut, params);
                if (!arrInOut[0].equals(p2pErrorCode)) {
                    try {
                        errorCode = Integer.valueOf(pcdnAddrErrorCode + arrInOut[0]);
                        LogUtils.e(TAG, "[AliPlayerPcdn] getP2pUrl failed, errorCode: " + errorCode);
                        p2pCallbackAndsetErrorCode(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
                        p2pUrl = srcUrl;
                    } catch (NumberFormatException e) {
                        LogUtils.e(TAG, e.toString());
                        p2pUrl = srcUrl;
                    }

                    return p2pUrl;
                }

                if (m3u8List.size() > 0) {
                    if (!TextUtils.isEmpty(mPreloadMasterM3u8) && mPreloadMasterM3u8.equals(mCurMasterM3u8)) {
                        // 因为提前执行了preloadDataSource api，原先的url指向cdn，使用之前preload的p2p url
                        LogUtils.d(TAG, "[AliPlayerPcdn:vod] getP2pUrl, reuse master_m3u8: " + mPrevPcdnMasterM3u8);
                        headers.put("datasource_ups_master_m3u8_proto", mPrevPcdnMasterM3u8);
                    } else {
                        // master_m3u8可能有多行，所以需要依次对每行(m3u8 url)进行获取pcdn url
                        for (String m3u8Item : m3u8List) {
                            String m3u8Item_pcdn = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(m3u8Item, arrInOut, params);
                            // 其中1个m3u8没有转化成功，就退回普通方式，放弃pcdn加速
                            if (!arrInOut[0].equals(p2pErrorCode)) {
                                try {
                                    errorCode = Integer.valueOf(pcdnAddrErrorCode + arrInOut[0]);
                                    LogUtils.e(TAG, "[AliPlayerPcdn]getP2pUrl failed, errorCode: " + errorCode);
                                    p2pCallbackAndsetErrorCode(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
                                } catch (NumberFormatException e) {
                                    LogUtils.e(TAG, e.toString());
                                }

                                LogUtils.e(TAG, "[AliPlayerPcdn:vod] master_m3u8 has failed for 1 time, just fall back to normal url");
                                p2pUrl = srcUrl;
                                return p2pUrl;
                            }

                            // 执行替换
                            if (!TextUtils.isEmpty(master_m3u8_old)) {
                                master_m3u8_old = master_m3u8_old.replace(m3u8Item, m3u8Item_pcdn);
                            }
                        }

                        // 走到这里，说明使用pcdn url成功的
                        if (!TextUtils.isEmpty(master_m3u8_old)) {
                            LogUtils.d(TAG, "[AliPlayerPcdn:vod] getP2pUrl all succeed, master_m3u8: " + master_m3u8_old);
                            headers.put("datasource_ups_master_m3u8_proto", master_m3u8_old);
                            mPrevPcdnMasterM3u8 = master_m3u8_old;
                        }
                    }
                }
                return p2pUrl;
            }
        }

        // Reached when headers are null, or when the VOD module is missing or its switch is off.
        errorCode = P2pErrorCode.P2p_ERROR_PCDN_NOT_STARTED.getCode();
        LogUtils.e(TAG, "[AliPlayerPcdn] getP2pUrl failed, errorCode: " + errorCode);
        p2pCallbackAndsetErrorCode(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
        p2pUrl = srcUrl;
        return p2pUrl;
    }

    /**
     * Checked in order: ads disable P2P without reporting an error, the Android player follows the
     * system-player switch, and other types follow the general switch. getPcdnConfigs must run
     * first to refresh both switches.
     */
    private boolean checkPcdnSwitch(String srcUrl, Map<String, String> headers) {
        boolean switchEnable = false;
        int errorCode;
        if (headers != null && headers.containsKey("player_ads") && headers.get("player_ads").equals("1")) {
            LogUtils.d(TAG, "[AliPlayerPcdn]we are playing ads, set pcdnSwitch to false");
            switchEnable = false;
        } else if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            // Android system player
            if (mPcdnSystemPlayerSwitch.equals("1")) {
                switchEnable = true;
                LogUtils.d("[AliPlayerPcdn] system player pcdn_system_player_enable is on");
            } else {
                switchEnable = false;
                errorCode = P2pErrorCode.P2p_ERROR_SYSTEM_PLAYER.getCode();
                LogUtils.e(TAG, "[AliPlayerPcdn]checkPcdnSwitch failed, errorCode: " + errorCode);
                // Every disabled case except ads records an error code and notifies the callback
                // with status Not_Work.
                p2pCallbackAndsetErrorCode(srcUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
            }

        } else if (mPcdnSwitch != null && mPcdnSwitch.equals("1")) {
            switchEnable = true;
        } else {
            switchEnable = false;
            errorCode = P2pErrorCode.P2P_ERROR_PCDN_OFF.getCode();
            LogUtils.e(TAG, "[AliPlayerPcdn]checkPcdnSwitch failed, errorCode: " + errorCode);
            p2pCallbackAndsetErrorCode(srcUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
        }

        LogUtils.d(TAG, "[AliPlayerPcdn]checkPcdnSwitch: " + switchEnable);
        return switchEnable;
    }

    /**
     * Returns the map handed to the core, reusing the caller's map when there is one, so the
     * caller sees the added keys and the removed width, height, vr-mode, video_type and
     * user_set_4k. It also sets the render, OSD, detection and config-string fields used by
     * setDataSource and start.
     */
    private Map<String, String> checkConfigWithHeaders(Map<String, String> headers) {
        String value = "";
        LogUtils.i(TAG, "checkConfigWithHeaders: " + headers);
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        // Each key is fetched with its default and put into the headers, overwriting any value the
        // caller supplied under the same name; with no callback none of these keys is added.
        AliPlayerConfigCallback configCallback = AliPlayerFactory.getAliPlayerConfigCallback();
        if (configCallback != null) {
            String name = "datasource_265_wh_align";
            String defaultValue = "0";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "decoder_enable_format_change_reconfig";
            defaultValue = "0";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "decoder_enable_precreate_omx";
            defaultValue = "0";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "source_module_type";
            defaultValue = "0";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "decoder_dequeue_timeout_param";
            defaultValue = "250,75";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "datasource_hal_buffer_full_duration_ms";
            defaultValue = "30000";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "datasource_hal_buffer_full_bytes";
            defaultValue = "15728640";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "source_adaptive_type";
            defaultValue = "0";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "chiengmai_audio_recovery";
            defaultValue = "1";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "decoder_recovery_config";
            defaultValue = "2,2,1";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "decoder_enable_split_side";
            defaultValue = "1";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "datasource_alix_support_changesource";
            defaultValue = "1";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "aliplayer_enable_omx_reinit";
            defaultValue = "0";
            value = configCallback.getConfigValue(2, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "aliplayer_audio_render_type";
            defaultValue = "0";
            value = configCallback.getConfigValue(2, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            name = "aliplayer_use_ndkcodec";
            defaultValue = "0";
            value = configCallback.getConfigValue(2, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            headers.put(name, value);

            // ott可用性监控配置
            name = "aliplayer_monitor_config";
            defaultValue = "";
            value = configCallback.getConfigValue(2, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            // mMonitorConfig is replaced only when a callback exists; without one it keeps its
            // previous value.
            mMonitorConfig = value;

            // Reset on each call and filled only when the request carries a non-empty master
            // playlist, so Pattaya settings apply only to such sources.
            mPattayaConfigs = "";
            if (headers.containsKey("datasource_ups_master_m3u8_proto")) {
                String s = headers.get("datasource_ups_master_m3u8_proto");
                if (!TextUtils.isEmpty(s)) {
                    LogUtils.d(TAG, "OTT_pattaya datasource_ups_master_m3u8_proto: " + s);
                    mPattayaConfigs = PattayaConfig.getPattayaConfigs(configCallback);
                }
            }

            // Not reset when the callback is null, so setDataSource may then reuse the previous
            // call's PCDN config.
            mPcdnConfigs = PcdnConfig.getPcdnConfigs(configCallback, headers);
            LogUtils.d(TAG, "OTT_Pcdn mPcdnConfigs: " + mPcdnConfigs);

            name = "aliplayer_detect_image";
            defaultValue = "-1|-1";
            value = configCallback.getConfigValue(2, name, defaultValue);
            LogUtils.d(TAG, "from config center, " + name + ": " + value);
            // A debug property containing "|" overrides the config value, such as "1|5", which
            // gives switch 1 and interval 5.
            String temp = DeviceModelFallback.getProperty("debug.aliplayer.imagedetect", "");
            if (null != temp && temp.length() > 0 && temp.contains("|")) {
                value = temp;
                LogUtils.d(TAG, "from property, " + name + ": " + value);
            }

            try {
                // A value with one field or non-numeric parts throws inside the try, so both
                // fields become -1 and detection is skipped.
                String[] split = value.split("\\|");
                if (null != split && split.length > 0) {
                    mImageDetect = Integer.valueOf(split[0]);
                    mImageDetectInterval = Integer.valueOf(split[1]);
                    LogUtils.e(TAG, "setImageDetect: " + mImageDetect + ", " + mImageDetectInterval);
                }
            } catch (Exception e) {
                mImageDetect = -1;
                mImageDetectInterval = -1;
                LogUtils.e(TAG, "setImageDetect e: " + e);
            }

            // Add param for background interface detect
            name = "aliplayer_detect_bg_params";
            defaultValue = "-1|-1";
            value = configCallback.getConfigValue(2, name, defaultValue);
            LogUtils.d(TAG, "from config center, " + name + ": " + value);
            // Background detection follows the same config, property override and -1 fallback
            // rules as image detection.
            temp = DeviceModelFallback.getProperty("debug.aliplayer.bg_detect", "");
            if (null != temp && temp.length() > 0 && temp.contains("|")) {
                value = temp;
                LogUtils.d(TAG, "from property, " + name + ": " + value);
            }

            try {
                String[] split = value.split("\\|");
                if (null != split && split.length > 0) {
                    mThreshold = Integer.valueOf(split[0]);
                    mBgInterval = Integer.valueOf(split[1]);
                    LogUtils.e(TAG, "SetDetectBGParam: " + mThreshold + ", " + mBgInterval);
                }
            } catch (Exception e) {
                mThreshold = -1;
                mBgInterval = -1;
                LogUtils.e(TAG, "SetDetectBGParam e: " + e);
            }

            // 根据openRender字段确定是否开启渲染模式，0 omx-render， 1 openGles render
            name = "render_mode_openrender";
            defaultValue = "0";
            value = configCallback.getConfigValue(2, name, defaultValue);
            LogUtils.d(TAG, "[render_mode_openrender]from config center, " + name + ": " + value);
        }

        String name = "render_mode_openrender";
        String videoWidth = headers.get("width");
        String videoHeight = headers.get("height");
        LogUtils.d(TAG, "[render_mode_openrender]PLAYER_VIDEO_HEIGHT videoWidth: " + videoWidth + ", videoHeight" + videoHeight);
        // mOsdMode is cleared on each call; any rule below sets it to 1 and forces render value
        // "0". A missing width or height, a width above 1920, or a height above 1080 triggers
        // this, so 3840x2160 does but 1920x1080 does not. A non-numeric size throws
        // NumberFormatException out of the caller.
        mOsdMode = 0;
        if (TextUtils.isEmpty(videoWidth) || TextUtils.isEmpty(videoHeight) ||
                (!TextUtils.isEmpty(videoWidth) && Integer.valueOf(videoWidth) > 1920) ||
                (!TextUtils.isEmpty(videoHeight) && Integer.valueOf(videoHeight) > 1080)) {
            mOsdMode = 1;
            value = "0";
        }

        // These keys are removed so they are not forwarded to the core.
        if (headers.containsKey("width")) {
            headers.remove("width");
        }
        if (headers.containsKey("height")) {
            headers.remove("height");
        }

        String vrmode = headers.get("vr-mode");
        LogUtils.d(TAG, "[render_mode_openrender]PLAYER_VR_MODE vr-mode: " + vrmode);
        // VR mode 2 also selects OSD mode; a non-numeric vr-mode throws out of this method.
        if (!TextUtils.isEmpty(vrmode) && Integer.valueOf(vrmode) == 2) {
            mOsdMode = 1;
            value = "0";
        }
        if (headers.containsKey("vr-mode")) {
            headers.remove("vr-mode");
        }

        String videoType = headers.get("video_type");
        LogUtils.d(TAG, "[render_mode_openrender]PLAYER_VIDEO_TYPE videoType: " + videoType);
        // video_type is removed right after this check, which is why preLoadDataSource runs its
        // Android-player checks before calling this method.
        if (!TextUtils.isEmpty(videoType) && "h265_4k".equalsIgnoreCase(videoType)) {
            mOsdMode = 1;
            value = "0";
        }
        if (headers.containsKey("video_type")) {
            headers.remove("video_type");
        }

        String user_set_4k = headers.get("user_set_4k");
        LogUtils.d(TAG, "[render_mode_openrender]PLAYER_USER_SET_4K user_set_4k: " + user_set_4k);
        // An explicit user 4K choice of 1 selects OSD mode; other numbers leave it as is.
        if (!TextUtils.isEmpty(user_set_4k) && Integer.valueOf(user_set_4k) == 1) {
            mOsdMode = 1;
            value = "0";
        }
        if (headers.containsKey("user_set_4k")) {
            headers.remove("user_set_4k");
        }

        String drmType = headers.get("source drm Type");
        LogUtils.d(TAG, "[render_mode_openrender]TAG_SOURCE_DRM_TYPE drmType: " + drmType);
        if (!TextUtils.isEmpty(drmType)) {
            try {
                // DRM type 8 forces render value "0" without changing mOsdMode; a non-numeric type
                // is printed and ignored.
                if (Integer.valueOf(drmType) == 8) {
                    value = "0";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String PropertyKey = "debug.aliplayer.rendermode";
        String PropertyValue = DeviceModelFallback.getProperty(PropertyKey, "");
        LogUtils.d(TAG, "[render_mode_openrender]SYSTEM_PROP_KEY_RENDER_MODE property: " + PropertyValue);
        // Only "0" or "1" from this debug property override every rule above; other values are
        // ignored.
        if (!TextUtils.isEmpty(PropertyValue) && (PropertyValue.equals("0") || PropertyValue.equals("1"))) {
            value = PropertyValue;
        }
        LogUtils.d(TAG, "[render_mode_openrender]" + "finally, " + name + ": " + value);

        // An empty value, possible with no callback and no triggering rule, keeps the previous
        // mOpenRenderMode and puts "" into the header; a non-numeric config value throws here.
        if (!TextUtils.isEmpty(value)) {
            mOpenRenderMode = Integer.valueOf(value);
        }

        headers.put(name, value);

        // codec adaptive playback support
        String key;
        key = "codec_capabilities_adaptive_playback";
        HashMap<String, MediaCodecUtil.DecoderInfo> decoderInfos = AliPlayerFactory.getDecoderInfos();
        int h264Adaptive = 0;
        int h265Adaptive = 0;
        if (decoderInfos != null) {
            MediaCodecUtil.DecoderInfo decoderInfo264 = decoderInfos.get(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (decoderInfo264 != null) {
                if (decoderInfo264.adaptive) {
                    h264Adaptive = 1;
                }
            }

            MediaCodecUtil.DecoderInfo decoderInfo265 = decoderInfos.get(MediaFormat.MIMETYPE_VIDEO_HEVC);
            if (decoderInfo265 != null) {
                if (decoderInfo265.adaptive) {
                    h265Adaptive = 1;
                }
            }
        }
        // Built as, for example, "video/avc=1,video/hevc=0" when only the AVC decoder supports
        // adaptive playback; missing decoder info gives 0 for both.
        value = "video/avc=" + h264Adaptive + "," + "video/hevc=" + h265Adaptive;

        LogUtils.d(TAG, key + ": " + value);

        headers.put(key, value);

        return headers;
    }

    private String getPcdnConfigs() {
        // Refreshes both switch fields from the static config callback; with no callback they keep
        // their previous values, "0" at first. The return value is always null.
        AliPlayerConfigCallback configCallback = aliPlayerConfigCallback;

        if (configCallback != null) {
            String name = "ott_pcdn_switch";
            String defaultValue = "0";
            String value = configCallback.getConfigValue(0, name, defaultValue);
            LogUtils.d(TAG, "[AliPlayerPcdn]" + name + ": " + value);
            mPcdnSwitch = value;

            name = "pcdn_system_player_enable";
            defaultValue = "0";
            value = configCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, "[AliPlayerPcdn]" + name + ": " + value);
            mPcdnSystemPlayerSwitch = value;
        }

        return null;
    }

    /**
     * Public, so callers may send values directly; start() passes the parsed fields.
     */
    public void setDetectParams(int imageDetect, int imageDetectInterval) {
        if (imageDetect == -1 || imageDetectInterval == -1) {
            LogUtils.d("setDetectParams imageDetect == -1 or imageDetectInterval == -1");
        } else {
            // low 4 bits: image detect switch; higher bits: detect interval
            int v = (imageDetectInterval << 4) | (imageDetect);
            try {
                LogUtils.d(TAG, "setDetectParams, key: 2017, values: " + v);
                aliPlayerCore.setParameter(ApConstants.PLAYER_DETECT_IMAGE, v);
            } catch (AliPlayerCoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same packing as setDetectParams, with the threshold in the low bits, so threshold 2 and
     * interval 10 give 162.
     */
    public void setDetectBGParam(int threshold, int bgInterval) {
        if (threshold == -1 || bgInterval == -1) {
            LogUtils.d("setDetectBGParam threshold == -1 or bgInterval == -1");
        } else {
            // low 4 bits: detect threshold; higher bits: detect interval
            int v = (bgInterval << 4) | (threshold);
            try {
                LogUtils.d(TAG, "setDetectBGParam, key: 2020, values: " + v);
                aliPlayerCore.setParameter(ApConstants.PLAYER_BLACK_GREEN_PARAM, v);
            } catch (AliPlayerCoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raises the OSD maximum to 4096x2048 for models in ApUtils.sDeviceModels and for one specific
     * build product name; other devices are left unchanged.
     */
    private void BeginOpenGLRender() {
        String deviceType = ApUtils.getStringSystemProperties("ro.product.model");
        List<String> deviceTypeList = Arrays.asList(ApUtils.sDeviceModels);
        if (deviceTypeList.contains(deviceType)) {
            LogUtils.d(TAG, "BeginOpenGLRender, change osd size to 4096x2048.");
            ApUtils.setStringSystemProperties("media.omx.osd_maxwidth", "4096");
            ApUtils.setStringSystemProperties("media.omx.osd_maxheight", "2048");
        }

        String deviceName = ApUtils.getStringSystemProperties("ro.build.product");
        LogUtils.d(TAG, "BeginOpenGLRender, deviceName2: " + deviceName);
        if (deviceName.equals("AmlogicGX")) {
            LogUtils.d(TAG, "BeginOpenGLRender, change osd size to 4096x2048.");
            ApUtils.setStringSystemProperties("media.omx.osd_maxwidth", "4096");
            ApUtils.setStringSystemProperties("media.omx.osd_maxheight", "2048");
        }
    }

    /**
     * Restores the OSD maximum; the model list gets 1920x1080 while the build-product branch uses
     * a height of 1088.
     */
    private void EndOpenGLRender() {
        String deviceType = ApUtils.getStringSystemProperties("ro.product.model");
        List<String> deviceTypeList = Arrays.asList(ApUtils.sDeviceModels);
        if (deviceTypeList.contains(deviceType)) {
            LogUtils.d(TAG, "EndOpenGLRender, reset osd size to 1920x1080.");
            ApUtils.setStringSystemProperties("media.omx.osd_maxwidth", "1920");
            ApUtils.setStringSystemProperties("media.omx.osd_maxheight", "1080");
        }

        String deviceName = ApUtils.getStringSystemProperties("ro.build.product");
        LogUtils.d(TAG, "EndOpenGLRender, deviceName2: " + deviceName);
        if (deviceName.equals("AmlogicGX")) {
            LogUtils.d(TAG, "EndOpenGLRender, reset osd size to 1920x1088.");
            ApUtils.setStringSystemProperties("media.omx.osd_maxwidth", "1920");
            ApUtils.setStringSystemProperties("media.omx.osd_maxheight", "1088");
        }
    }

    private void p2pCallbackAndsetErrorCode(final String p2pUrl, final ApcContext.P2PStatus status,
                                            final boolean hasSetDataSource, final int p2pErrorCode) {
        LogUtils.d(TAG, "[P2pError] " + this + " p2pCallbackAndsetErrorCode: " + p2pErrorCode);
        // The error code is written under this object's monitor, so getP2pErrorCode on another
        // thread reads a consistent value. The callback is skipped when aliPlayerCallback is null.
        synchronized (this) {
            mP2pErrorCode = p2pErrorCode;
        }

        // The status goes to the process-wide ApcContext singleton; hasSetDataSource is true only
        // for the success report from getP2pAddress.
        ApcContext.getInstance().setP2PStatus(status);
        if (aliPlayerCallback != null)
            aliPlayerCallback.onP2PInfo(mP2pVersion, p2pUrl, hasSetDataSource);
    }

    @Override
    public int getP2pErrorCode() {
        synchronized (this) {
            LogUtils.d(TAG, "[P2pError] " + this + " getP2pErrorCode: " + mP2pErrorCode);
            return mP2pErrorCode;
        }
    }

    @Override
    public String getP2pAddress(Uri uri, Map<String, String> header) {
        // Same as the three-argument form with an empty parameter string.
        return getP2pAddress(uri, header, "");
    }

    @Override
    public String getP2pAddress(Uri uri, Map<String, String> header, String params) {
        // Returns the original URL when P2P is switched off or resolution fails, and the P2P URL
        // otherwise; the header's master playlist may be rewritten in place.
        String newUrlString = uri.toString();

        getPcdnConfigs();

        if (!checkPcdnSwitch(uri.toString(), header)) {
            LogUtils.d(TAG, "setDataSource: p2p is off or Android system player");
        } else {
            LogUtils.markMilestoneLog(TAG, "setDataSource start getP2pUrl");

            if (header != null && header.containsKey("datasource_ups_master_m3u8_proto")) {
                // Recorded before getP2pUrl so it can be compared with the text seen by
                // preLoadDataSource.
                mCurMasterM3u8 = header.get("datasource_ups_master_m3u8_proto");
            }

            newUrlString = getP2pUrl(uri.toString(), header, params);

            LogUtils.d(TAG, "p2pUrl: " + newUrlString);

            ApcContext.getInstance().setP2pVersion(mP2pVersion);

            // Success is reported only when the URL actually changed and a callback exists;
            // otherwise mP2pErrorCode keeps whatever earlier value it had, possibly a failure
            // code.
            if (aliPlayerCallback != null && !uri.toString().equals(newUrlString)) {
                int errorCode = P2pErrorCode.P2P_SUCCESS.getCode();
                LogUtils.d(TAG, "getP2pUrl succeed:  " + errorCode);
                p2pCallbackAndsetErrorCode(uri.toString(), ApcContext.P2PStatus.P2PStatus_Work, true, errorCode);
            }

            LogUtils.markMilestoneLog(TAG, "setDataSource finish getP2pUrl");
        }

        return newUrlString;
    }

    @Override
    public String getParams(VideoType videoType, String key, String defaultValue) {
        String params = null;
        // Routes by video type to the matching module; returns null when that module is absent or
        // the type is neither VOD nor LIVE.
        if (videoType == VideoType.VOD) {
            if (AliPlayerFactory.getAliPlayerP2pVod() != null)
                params = AliPlayerFactory.getAliPlayerP2pVod().getParams(videoType, key, defaultValue);
            LogUtils.d(TAG, "[AliPlayerPcdn]vod getParams: " + params);
        } else if (videoType == VideoType.LIVE) {
            if (AliPlayerFactory.getAliPlayerP2pLive() != null)
                params = AliPlayerFactory.getAliPlayerP2pLive().getParams(videoType, key, defaultValue);
            LogUtils.d(TAG, "[AliPlayerPcdn]live getParams: " + params);
        } else {
            LogUtils.e(TAG, "[AliPlayerPcdn]does not support such videotype: " + videoType);
        }

        return params;
    }

    public static String getParams(String type, String url, String key, String defaultValue) {
        // Static path that goes directly to PcdnManager, bypassing the module and type checks
        // above.
        return PcdnManager.PCDNGet(type, url, key, defaultValue);
    }

    @Override
    public int setParams(VideoType videoType, String value) {
        // Starts at -1, which is returned when the module is absent or the type is unsupported.
        int status = -1;
        if (videoType == VideoType.VOD) {
            if (AliPlayerFactory.getAliPlayerP2pVod() != null)
                status = AliPlayerFactory.getAliPlayerP2pVod().setParams(videoType, value);
        } else if (videoType == VideoType.LIVE) {
            if (AliPlayerFactory.getAliPlayerP2pLive() != null)
                status = AliPlayerFactory.getAliPlayerP2pLive().setParams(videoType, value);
        } else {
            LogUtils.e(TAG, "[AliPlayerPcdn]does not support such videotype: " + videoType);
        }

        return status;
    }

    @Override
    public long getLastDownloadSpeed() {
        return aliPlayerCore.getLastDownloadSpeed();
    }

    public static int setParams(String type, String key, String value) {
        // Static path that goes directly to PcdnManager.PCDNSet.
        return PcdnManager.PCDNSet(type, key, value);
    }

    /**
     * Static variant that skips the switch checks, the error-code field and the callback; results
     * come back in a map with "p2pUrl" and, on failure, "errorCode". A null URI returns null.
     */
    public static Map<String, String> getP2pAddress2(Uri uri, Map<String, String> headers, String params) {
        if (uri == null) {
            return null;
        }

        LogUtils.markMilestoneLog(TAG, "getP2pAddress2 start getP2pUrl");

        Map<String, String> map = getP2pUrl2(uri.toString(), headers, params);

        ApcContext.getInstance().setP2pVersion(mP2pVersion);

        LogUtils.markMilestoneLog(TAG, "getP2pAddress2 finish getP2pUrl");

        return map;
    }

    /**
     * Mirrors getP2pUrl, but puts results into the map instead of reporting them, and for VOD it
     * also stores and preloads the result.
     */
    private static HashMap<String, String> getP2pUrl2(String srcUrl, Map<String, String> headers, String params) {
        HashMap<String, String> map = new HashMap<String, String>();

        String p2pUrl = srcUrl;
        String p2pErrorCode = "000";
        String pcdnAddrErrorCode = "14";
        String[] arrInOut = new String[1];
        arrInOut[0] = p2pErrorCode;
        int errorCode;
        List<String> m3u8List = new ArrayList<String>();
        String master_m3u8_old = "";

        // Shortcut: the same source as the last VOD success, with a stored loopback PCDN URL,
        // returns that URL without asking any module or reading the headers.
        if (!TextUtils.isEmpty(mPreLoadCDNUrl) && !TextUtils.isEmpty(srcUrl) && mPreLoadCDNUrl.equals(srcUrl) &&
                !TextUtils.isEmpty(mPreLoadP2pUrl) && mPreLoadP2pUrl.startsWith("http://127.0.0.1") && mPreLoadP2pUrl.contains("pcdn")) {
            p2pUrl = mPreLoadP2pUrl;
            map.put("p2pUrl", p2pUrl);
            return map;
        }

        if (headers != null && headers.containsKey("datasource_ups_master_m3u8_proto")) {
            master_m3u8_old = headers.get("datasource_ups_master_m3u8_proto");
            BufferedReader bufferedReader = new BufferedReader(new StringReader(master_m3u8_old));
            String line = null;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.length() >= 0 && line.startsWith("http")) {
                        m3u8List.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int p2pVodSwitch = 1;
        int p2pLiveSwitch = 1;
        if (aliPlayerConfigCallback != null) {
            String name = "ott_aliplayer_p2p_enable_vod";
            String defaultValue = "1";
            String value = aliPlayerConfigCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    p2pVodSwitch = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            name = "ott_aliplayer_p2p_enable_live";
            defaultValue = "1";
            value = aliPlayerConfigCallback.getConfigValue(1, name, defaultValue);
            LogUtils.d(TAG, name + ": " + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    p2pLiveSwitch = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        if (headers != null) {
            // Boolean.parseBoolean accepts only "true" in any letter case, so a missing or other
            // value counts as real data and allows preloading.
            boolean isFakeData = Boolean.parseBoolean(headers.get("fake_data"));
            String srcType = headers.get("datasource_src_type");
            String play_type = headers.get("play_type");
            LogUtils.d(TAG, "[AliPlayerPcdn] srcType: " + srcType + ", play_type: " + play_type);
            if (VideoType.LIVE.getValue().equals(srcType) || "2".equals(play_type)) {
                if (AliPlayerFactory.getAliPlayerP2pLive() != null && p2pLiveSwitch == 1) {
                    mVideoType = VideoType.LIVE;
                    LogUtils.d(TAG, "[AliPlayerPcdn:live] get live p2p url");
                    p2pUrl = AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(srcUrl, arrInOut, params);
                    map.put("p2pUrl", p2pUrl);
                    // If the code does not parse, the map keeps the module's returned URL and gets
                    // no "errorCode" key.
                    if (!arrInOut[0].equals(p2pErrorCode)) {
                        try {
                            errorCode = Integer.valueOf(pcdnAddrErrorCode + arrInOut[0]);
                            LogUtils.e(TAG, "[AliPlayerPcdn:live] getP2pUrl failed, errorCode: " + errorCode);
                            map.put("errorCode", String.valueOf(errorCode));
                            map.put("p2pUrl", srcUrl);
                        } catch (NumberFormatException e) {
                            LogUtils.e(TAG, e.toString());
                        }

                        return map;
                    }

                    if (m3u8List.size() > 0) {
                        // Compares against this request's own playlist text, whereas getP2pUrl
                        // compares against mCurMasterM3u8; on a match the live path returns at
                        // once.
                        if (!TextUtils.isEmpty(mPreloadMasterM3u8) && mPreloadMasterM3u8.equals(master_m3u8_old)) {
                            // 因为提前执行了preloadDataSource api，原先的url指向cdn，使用之前preload的p2p url
                            LogUtils.d(TAG, "[AliPlayerPcdn:live] getP2pUrl, reuse master_m3u8: " + mPrevPcdnMasterM3u8);
                            headers.put("datasource_ups_master_m3u8_proto", mPrevPcdnMasterM3u8);
                            return map;
                        } else {
                            // master_m3u8可能有多行，所以需要依次对每行(m3u8 url)进行获取pcdn url
                            if (m3u8List.size() > 0) {
                                for (String m3u8Item : m3u8List) {
                                    String m3u8Item_pcdn = AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(m3u8Item, arrInOut, params);
                                    // 其中1个m3u8没有转化成功，就退回普通方式，放弃pcdn加速
                                    if (!arrInOut[0].equals(p2pErrorCode)) {
                                        try {
                                            errorCode = Integer.valueOf(pcdnAddrErrorCode + arrInOut[0]);
                                            LogUtils.e(TAG, "[AliPlayerPcdn:live] getP2pUrl failed, errorCode: " + errorCode);
                                            map.put("errorCode", String.valueOf(errorCode));
                                            map.put("p2pUrl", srcUrl);
                                        } catch (NumberFormatException e) {
                                            LogUtils.e(TAG, e.toString());
                                        }

                                        LogUtils.e(TAG, "[AliPlayerPcdn:live] master_m3u8 has failed for 1 time, just fall back to normal url");
                                        return map;
                                    }

                                    // 执行替换
                                    if (!TextUtils.isEmpty(master_m3u8_old))
                                        master_m3u8_old = master_m3u8_old.replace(m3u8Item, m3u8Item_pcdn);
                                }

                                // 走到这里，说明使用pcdn url成功的
                                if (!TextUtils.isEmpty(master_m3u8_old)) {
                                    LogUtils.d(TAG, "[AliPlayerPcdn:live] getP2pUrl all succeed, master_m3u8: " + master_m3u8_old);
                                    headers.put("datasource_ups_master_m3u8_proto", master_m3u8_old);
                                    mPrevPcdnMasterM3u8 = master_m3u8_old;
                                }
                            }
                            return map;
                        }
                    }

                    // The live path never stores the preload pair and never calls preloadData.
                    return map;
                } else {
                    errorCode = P2pErrorCode.P2p_ERROR_PCDN_NOT_STARTED.getCode();
                    LogUtils.e(TAG, "[AliPlayerPcdn]live getP2pUrl failed, errorCode: " + errorCode);
                    map.put("p2pUrl", srcUrl);
                    map.put("errorCode", String.valueOf(errorCode));
                    return map;
                }
            } else if (AliPlayerFactory.getAliPlayerP2pVod() != null && p2pVodSwitch == 1) {
                LogUtils.d(TAG, "[AliPlayerPcdn]get vod p2p url");
                mVideoType = VideoType.VOD;
                p2pUrl = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(srcUrl, arrInOut, params);
                map.put("p2pUrl", p2pUrl);
                if (!arrInOut[0].equals(p2pErrorCode)) {
                    try {
                        errorCode = Integer.valueOf(pcdnAddrErrorCode + arrInOut[0]);
                        LogUtils.e(TAG, "[AliPlayerPcdn] getP2pUrl failed, errorCode: " + errorCode);
                        map.put("errorCode", String.valueOf(errorCode));
                        map.put("p2pUrl", srcUrl);
                    } catch (NumberFormatException e) {
                        LogUtils.e(TAG, e.toString());
                    }

                    return map;
                }

                if (m3u8List.size() > 0) {
                    if (!TextUtils.isEmpty(mPreloadMasterM3u8) && mPreloadMasterM3u8.equals(master_m3u8_old)) {
                        // 因为提前执行了preloadDataSource api，原先的url指向cdn，使用之前preload的p2p url
                        LogUtils.d(TAG, "[AliPlayerPcdn:vod] getP2pUrl, reuse master_m3u8: " + mPrevPcdnMasterM3u8);
                        headers.put("datasource_ups_master_m3u8_proto", mPrevPcdnMasterM3u8);
                    } else {
                        // master_m3u8可能有多行，所以需要依次对每行(m3u8 url)进行获取pcdn url
                        for (String m3u8Item : m3u8List) {
                            String m3u8Item_pcdn = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(m3u8Item, arrInOut, params);
                            // 其中1个m3u8没有转化成功，就退回普通方式，放弃pcdn加速
                            if (!arrInOut[0].equals(p2pErrorCode)) {
                                try {
                                    errorCode = Integer.valueOf(pcdnAddrErrorCode + arrInOut[0]);
                                    LogUtils.e(TAG, "[AliPlayerPcdn]getP2pUrl failed, errorCode: " + errorCode);
                                    map.put("errorCode", String.valueOf(errorCode));
                                    map.put("p2pUrl", srcUrl);
                                } catch (NumberFormatException e) {
                                    LogUtils.e(TAG, e.toString());
                                }

                                LogUtils.e(TAG, "[AliPlayerPcdn:vod] master_m3u8 has failed for 1 time, just fall back to normal url");
                                return map;
                            }

                            // 执行替换
                            if (!TextUtils.isEmpty(master_m3u8_old)) {
                                master_m3u8_old = master_m3u8_old.replace(m3u8Item, m3u8Item_pcdn);
                            }
                        }

                        // 走到这里，说明使用pcdn url成功的
                        if (!TextUtils.isEmpty(master_m3u8_old)) {
                            LogUtils.d(TAG, "[AliPlayerPcdn:vod] getP2pUrl all succeed, master_m3u8: " + master_m3u8_old);
                            headers.put("datasource_ups_master_m3u8_proto", master_m3u8_old);
                            mPrevPcdnMasterM3u8 = master_m3u8_old;
                        }
                    }
                }

                // Reached after VOD success, including the playlist-reuse case: the source and P2P
                // pair is stored and a netcache preload is queued for either the P2P or the source
                // URL, unless the headers mark fake data.
                if (!isFakeData) {
                    // preload到本地
                    mPreLoadCDNUrl = srcUrl;
                    mPreLoadP2pUrl = p2pUrl;

                    if (enablePreloadP2p()) {
                        preloadData(headers, p2pUrl);
                    } else {
                        preloadData(headers, srcUrl);
                    }
                }

                return map;
            }
        }

        // Reached when headers are null, or when the VOD module is absent or its switch is off;
        // the map then carries the not-started code and srcUrl.
        errorCode = P2pErrorCode.P2p_ERROR_PCDN_NOT_STARTED.getCode();
        LogUtils.e(TAG, "[AliPlayerPcdn] getP2pUrl failed, errorCode: " + errorCode);
        map.put("errorCode", String.valueOf(errorCode));
        map.put("p2pUrl", srcUrl);

        return map;
    }

    private static void preloadData(Map<String, String> headers, String url) {
        // Nothing is queued when the static config callback is null, even if the debug property is
        // set.
        if (aliPlayerConfigCallback != null) {
            String name = "ott_pcdn_enable_preload";
            String defaultValue = "0";
            String enablePreload = aliPlayerConfigCallback.getConfigValue(1, name, defaultValue);

            String temp = DeviceModelFallback.getProperty("debug.aliplayer.pcdn.preload", "");
            // The property overrides the config only with "0" or "1"; anything else leaves the
            // config value.
            if (null != temp && temp.length() > 0 && (temp.equals("0") || temp.equals("1"))) {
                enablePreload = temp;
                LogUtils.d(TAG, "from property, debug.aliplayer.pcdn.preload: " + enablePreload);
            }

            LogUtils.d(TAG, "enablePreload: " + enablePreload);

            if (!TextUtils.isEmpty(enablePreload) && enablePreload.equals("1")) {
                StringBuilder params = new StringBuilder();
                int datasource_start_time_ms = 0;
                if (headers.containsKey("datasource_start_time_ms")) {
                    try {
                        // Converted from milliseconds to whole seconds, so "90500" gives 90; a
                        // non-numeric value logs and keeps 0.
                        datasource_start_time_ms = Integer.valueOf(headers.get("datasource_start_time_ms")) / 1000;
                    } catch (NumberFormatException e) {
                        LogUtils.e(TAG, e.toString());
                    }
                }

                // Produces, for example, "preload_size=819200&start_time=90".
                params.append("preload_size=").append(819200).append("&start_time=").append(datasource_start_time_ms);
                String paramStr = params.toString();
                LogUtils.d(TAG, "[PCDN]preload params: " + paramStr);
                AliPlayerCoreFactory.addNetcachePreloadTask(url, paramStr);
            }
        }
    }

    /**
     * Any non-empty debug property overrides the config value, but only exactly "1" enables it, so
     * "true" disables P2P preloading.
     */
    private static boolean enablePreloadP2p() {
        boolean ret = false;
        String name = "netcache_enable_preload_p2p";
        String defaultValue = "0";
        String propertyKey = "debug.aliplayer.preload.p2p";
        String enablePreloadP2p = aliPlayerConfigCallback != null ? aliPlayerConfigCallback.getConfigValue(1, name, defaultValue) : defaultValue;
        LogUtils.d(TAG, "from orange, " + name + ": " + enablePreloadP2p);

        String temp = DeviceModelFallback.getProperty(propertyKey, "");
        if (null != temp && temp.length() > 0) {
            enablePreloadP2p = temp;
            LogUtils.d(TAG, "from property, " + name + ": " + enablePreloadP2p);
        }

        if (!"1".equals(enablePreloadP2p)) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }
}
