/*
 * Presents one player interface on top of a player object that holds several numbered data sources
 * at once, and decides which of them each call and callback applies to. Before acting on a
 * background source it selects that source with activeDataSourceId, then selects the current one
 * again, so caller-facing controls keep addressing current playback. Preloading, hold/resume and
 * seamless switching each add a second source, tracked in separate id fields that start at and
 * return to INVALID_DATA_SOURCE_ID. Native callbacks carry a source id and are dropped, deferred
 * or rerouted by comparing it with those fields; onPrepared can reach the caller from the native
 * callback, from prepareAsync, from a main-looper Handler message or from doSwitchOperation. Most
 * methods lock on the class object, so every instance shares that lock, and lifecycle points are
 * also sent as timing and error events.
 */
package com.youku.aliplayercore.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreNative;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.media.extend.SubtitleData;
import com.youku.aliplayercore.media.extend.TimedText;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.ApcUtHelper;
import com.youku.aliplayercore.ut.model.ApcContext;
import com.youku.aliplayercore.ut.model.TsErrorInfo;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercore.utils.ApcConstants;
import com.youku.aliplayercore.utils.ApcUtils;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AliPlayerCoreImpl implements AliPlayerCore {
    private static final String TAG = "Ap_Core_" + AliPlayerCoreImpl.class.getSimpleName();
    /**
     * Sentinel for "no source": every id field below starts at it, and the reset helpers set
     * fields back to it.
     */
    private final int INVALID_DATA_SOURCE_ID = -1;
    /**
     * Source that the caller's playback calls address; it is set by setDataSource, by resume and
     * by the first frame of a switched source, and preLoadDataSource refuses to run while it is
     * unset.
     */
    private int curDataSourceId = INVALID_DATA_SOURCE_ID;
    private String curUrl = "";
    /**
     * Compared with the URI given to setDataSource to decide whether the already prepared preload
     * source can be adopted instead of adding a new one.
     */
    private String preLoadUrl = "";
    /**
     * Copy of curUrl taken by hold; while it is non-empty, setDataSource and preLoadDataSource
     * throw when given the exact same URI string.
     */
    private String holdUrl = "";
    /**
     * Latest TS segment info from onInfoExtend; reportOnError copies its download error fields
     * into the error event.
     */
    private InfoExtend curInfoExtend = null;

    private AliPlayerCoreNative mediaPlayer;
    /**
     * Kept so onPrepared can be delivered from places other than the native callback: the Handler,
     * prepareAsync and doSwitchOperation.
     */
    private AliPlayerCore.OnPreparedListener listener;

    /**
     * Source added by preLoadDataSource. While it is set, prepare and prepareAsync treat it as the
     * source being prepared, and its onPrepared and size callbacks are not forwarded.
     */
    private int preLoadDataSourceId = INVALID_DATA_SOURCE_ID;
    private int switchDataSourceId = INVALID_DATA_SOURCE_ID;
    /**
     * Last id reported by the native onPrepared. When prepare or prepareAsync find it equal to the
     * preload id, the preload is already prepared and the caller is told at once.
     */
    private int onPreparedDataSourceId = INVALID_DATA_SOURCE_ID;
    /**
     * Marks that the caller asked to prepare an adopted preload. If the native onPrepared for that
     * id arrives later, it is forwarded at that point. Together with onPreparedDataSourceId this
     * makes the listener fire exactly when the second of the two events arrives.
     */
    private int prepareFinishedDataSourceId = INVALID_DATA_SOURCE_ID;
    /**
     * Source parked by hold. setDataSource copies it into needResumeDataSourceId so resume can
     * reactivate it.
     */
    private int holdDataSourceId = INVALID_DATA_SOURCE_ID;
    /**
     * Only set when setDataSource follows hold. Example: hold on source 3, then setDataSource of
     * another URI makes source 4 current and sets this to 3; resume then reactivates 3.
     */
    private int needResumeDataSourceId = INVALID_DATA_SOURCE_ID;

    /**
     * True once a first frame has arrived and cleared by seekTo and resetCurDataSourceEnv. A
     * buffering start while it is true is reported as a streaming block, so buffering caused by a
     * seek is not counted.
     */
    private boolean isAutoBuffering = false;
    /**
     * Guards the first-frame timing event so it is sent once per current source until
     * resetCurDataSourceEnv clears it.
     */
    private boolean isFirstFrameComing = false;

    /**
     * Set only by the constructor; when true, checkSetSoftDec adds the decoder header on every
     * non-adopted setDataSource.
     */
    private boolean isSoftDec = false;

    private final static int MSG_REPORT_ON_PREPARED = 1;

    private final static int MSG_DELAY_SWITCH = 2;

    /**
     * True when the last setDataSource headers contained "video_sw_decoder"; onPrepared copies it
     * into mHasCallOnPreparedWhenSwStart.
     */
    private boolean mSwStart = false;
    /**
     * Whether the main source's onPrepared was forwarded while mSwStart was true;
     * doSwitchOperation uses it to choose between firing onPrepared and starting the switched
     * source.
     */
    private boolean mHasCallOnPreparedWhenSwStart = false;
    /**
     * Parsed from "video_sw_playing_time_ms"; 0 when that header is missing or not all digits. It
     * sets the target position for delaying the switch.
     */
    private int mSwPlayingTimeMs = 0;
    /**
     * Position of the current source when the switch source became prepared, clamped to at least
     * 0.
     */
    private int mSwCurrentPos = 0;

    /**
     * Bound to the main looper, so the deferred onPrepared from prepare and the delayed switch
     * always run on the main thread. Both run outside the caller's lock.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT_ON_PREPARED:
                    LogUtils.d(TAG, "MSG_REPORT_ON_PREPARED");
                    if (listener != null) {
                        LogUtils.d(TAG, "onPrepared called");
                        ApcUtHelper.sendEventEnd(AliPlayerCoreImpl.this, "AliPlayer_Prepared");
                        // The preload fields are cleared before the listener runs, so any prepare
                        // issued from inside the callback takes the normal path.
                        resetPreLoadDataSourceEnv();
                        listener.onPrepared(AliPlayerCoreImpl.this);
                        // Size callbacks for the preload source were suppressed, so the adopted
                        // source's dimensions are pushed now.
                        notifyVideoSizeChanged();
                    }
                    break;
                case MSG_DELAY_SWITCH:
                    // The delayed message runs after the caller's lock was released, so it takes
                    // the shared lock again before touching source state.
                    synchronized (AliPlayerCoreImpl.class) {
                        doSwitchOperation();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * elapsedRealtime stamp of the last setDataSource, used for the prepared and first-frame
     * time-cost logs.
     */
    private long mSetDataSourceTime = 0;
    /**
     * elapsedRealtime stamp of the last start, used for the start-to-first-frame log.
     */
    private long mStartTime = 0;

    /**
     * isSoftDec stays false, so decoder headers are added only when the caller's headers ask for
     * them.
     */
    public AliPlayerCoreImpl(Context context) {
        LogUtils.d(TAG, "new AliPlayerCoreImpl instance");
        mediaPlayer = new AliPlayerCoreNative(context);
    }

    public AliPlayerCoreImpl(Context context, boolean isSoftDec) {
        LogUtils.d(TAG, "new AliPlayerCoreImpl instance, isSoftDec: " + isSoftDec);
        this.isSoftDec = isSoftDec;
        mediaPlayer = new AliPlayerCoreNative(context);
    }

    /**
     * Selects which source later calls on mediaPlayer apply to. Callers follow the pattern:
     * activate another source, act on it, then activate curDataSourceId again.
     */
    private void activeDataSourceId(int dataSourceId) {
        LogUtils.d(TAG, "activeDataSourceId before " + mediaPlayer.getActiveDataSource());
        mediaPlayer.activeDataSource(dataSourceId, false);
        LogUtils.d(TAG, "activeDataSourceId after " + mediaPlayer.getActiveDataSource());
    }

    /**
     * Same as the one-argument form but passes the flag through. The adoption paths (preload
     * adopt, resume, delayed onPrepared, switch commit) pass true.
     */
    private void activeDataSourceId(int dataSourceId, boolean resetPreloadDataSourceId) {
        LogUtils.d(TAG, "activeDataSourceId before " + mediaPlayer.getActiveDataSource());
        mediaPlayer.activeDataSource(dataSourceId, resetPreloadDataSourceId);
        LogUtils.d(TAG, "activeDataSourceId after " + mediaPlayer.getActiveDataSource());
    }

    /**
     * Used by stop and reset. It leaves the preload, hold and switch ids alone, so those sources
     * outlive a stop of the current one.
     */
    private void resetCurDataSourceEnv() {
        LogUtils.d(TAG, "resetCurDataSourceEnv");
        curDataSourceId = INVALID_DATA_SOURCE_ID;
        curUrl = "";
        isAutoBuffering = false;
        isFirstFrameComing = false;

        holdUrl = "";
        curInfoExtend = null;
    }

    /**
     * Clears the preload handshake fields so the next prepare on a fresh source no longer matches
     * a stale id.
     */
    private void resetPreLoadDataSourceEnv() {
        LogUtils.d(TAG, "resetPreLoadDataSourceEnv");
        onPreparedDataSourceId = INVALID_DATA_SOURCE_ID;
        preLoadDataSourceId = INVALID_DATA_SOURCE_ID;
        prepareFinishedDataSourceId = INVALID_DATA_SOURCE_ID;
        preLoadUrl = "";
    }

    private void resetSwitchDataSourceEnv() {
        switchDataSourceId = INVALID_DATA_SOURCE_ID;
    }

    private OnVideoSizeChangedListener mVideoSizeChangedListener;

    /**
     * Reads the size from the active source at call time and stores it in ApcContext before
     * notifying. Does nothing when no size listener is registered.
     */
    private void notifyVideoSizeChanged() {
        if (mVideoSizeChangedListener != null) {
            LogUtils.d(TAG, "notifyVideoSizeChanged");
            int width = mediaPlayer.getVideoWidth();
            int height = mediaPlayer.getVideoHeight();
            ApcContext.getInstance().setVideoHeight(height);
            ApcContext.getInstance().setVideoWidth(width);
            mVideoSizeChangedListener.onVideoSizeChanged(AliPlayerCoreImpl.this, width, height);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.d(TAG, "setDisplay sf: " + sh);
            mediaPlayer.setDisplay(sh);
        }
    }

    /**
     * Kept so doSwitchOperation can attach the same surface to the switched source.
     */
    private Surface mSurface;

    @Override
    public void setSurface(Surface surface) {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.d(TAG, "setSurface surface:" + surface);
            mSurface = surface;
            mediaPlayer.setSurface(surface);
        }

    }

    @Override
    @TargetApi(16)
    public void setVideoScalingMode(int mode) {
        synchronized (AliPlayerCoreImpl.class) {
            mediaPlayer.setVideoScalingMode(mode);
        }
    }

    /**
     * Adds a second source and prepares it in the background while the current source stays
     * active. A later setDataSource with the same URI adopts it. It requires a current source and
     * rejects the held URI.
     */
    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "preLoadDataSource");
            // Uses exact string equality, so the same address written differently is not treated
            // as held.
            if (holdUrl.equals(uri.toString())) {
                LogUtils.d(TAG, "preLoadDataSource uri has hold, holdUrl ", holdUrl);
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_PreLoadDateSource_Uri_Has_Hold_Error, "");
            }
            if (curDataSourceId == INVALID_DATA_SOURCE_ID) {
                LogUtils.d(TAG, "preLoadDataSource AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error");
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error, "");
            }
            preLoadUrl = uri.toString();
            // A non-null map is the caller's own object and is changed in place by the put and
            // remove calls below.
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            // Marks the new source as a preload when it is added.
            headers.put("datasource_is_preload", "1");
            LogUtils.d(TAG, "preLoadDataSource preLoadUrl: " + uri + ", headers: " + headers);
            preLoadDataSourceId = mediaPlayer.addDataSource(context, uri, headers);
            LogUtils.d(TAG, "preLoadDataSource preLoadDataSourceId ", String.valueOf(preLoadDataSourceId));
            // prepareAsync acts on the active source, so the preload must be active before the
            // calls below.
            activeDataSourceId(preLoadDataSourceId);

            // These two entries were already passed to addDataSource. They are also applied as
            // player parameters while the preload is active and then removed from the map; an
            // empty value is removed without being applied.
            if (headers != null && headers.containsKey("parameter_pattaya_param_ott")) {
                String ottPattayaParam = headers.get("parameter_pattaya_param_ott");
                if (!TextUtils.isEmpty(ottPattayaParam)) {
                    LogUtils.d(TAG, "KEY_PARAMETER_PATTAYA_PARAM_OTT: " + ottPattayaParam);
                    mediaPlayer.setParameter(ApcConstants.KEY_PARAMETER_PATTAYA_PARAM_OTT, ottPattayaParam);
                }
                headers.remove("parameter_pattaya_param_ott");
            }

            if (headers != null && headers.containsKey("parameter_player_monitor_ctl")) {
                String ottMonitorCtl = headers.get("parameter_player_monitor_ctl");
                if (!TextUtils.isEmpty(ottMonitorCtl)) {
                    LogUtils.d(TAG, "KEY_PARAMETER_PLAYER_MONITOR_CTL: " + ottMonitorCtl);
                    mediaPlayer.setParameter(ApcConstants.KEY_PARAMETER_PLAYER_MONITOR_CTL, ottMonitorCtl);
                }
                headers.remove("parameter_player_monitor_ctl");
            }

            mediaPlayer.prepareAsync();
            LogUtils.d(TAG, "preLoadDataSource curDataSourceId ", String.valueOf(curDataSourceId));
            // Selects the current source again so the caller's controls keep acting on current
            // playback while the preload prepares.
            activeDataSourceId(curDataSourceId);
        }
    }

    /**
     * Tears down the preload source with stop, reset and releaseOnly, then reactivates the current
     * source and clears the preload fields. It is also called when setDataSource gets a different
     * URI and when the preload reports an error.
     */
    @Override
    public void cancelPreLoadDataSource() {
        synchronized (AliPlayerCoreImpl.class) {
            if (preLoadDataSourceId == INVALID_DATA_SOURCE_ID) {
                LogUtils.d(TAG, "preLoadDataSourceId is not set, ignore cancelPreLoadDataSource");
            } else {
                LogUtils.markMilestoneLog(TAG, "cancelPreLoadDataSource");
                activeDataSourceId(preLoadDataSourceId);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.releaseOnly();
                activeDataSourceId(curDataSourceId);
                resetPreLoadDataSourceEnv();
            }
        }
    }

    /**
     * Either adopts the preload source when the URI matches, or cancels any preload and adds a new
     * current source. It also records the sw-decoder settings and the hold-to-resume link before
     * either path.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "setDataSource");
            mSetDataSourceTime = SystemClock.elapsedRealtime();
            // This runs before the held-URI check, so the resume link is recorded even when this
            // call then throws.
            if (holdDataSourceId != INVALID_DATA_SOURCE_ID) {
                needResumeDataSourceId = holdDataSourceId;
            }

            if (holdUrl.equals(uri.toString())) {
                LogUtils.d(TAG, "uri has hold, holdUrl ", holdUrl);
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_SetDataSource_Uri_Has_Hold_Error, "");
            }
            LogUtils.d(TAG, "setDataSource uri ", uri.toString());
            // Only logs the requested start time; a non-numeric value is caught and ignored, and
            // no seek happens here.
            if (headers != null && headers.get("datasource_start_time_ms") != null) {
                try {
                    LogUtils.d(TAG, "setDataSource and need seek to " + Integer.valueOf(headers.get("datasource_start_time_ms")));
                } catch (NumberFormatException ex) {

                }
            }

            if (headers != null && headers.containsKey("video_sw_decoder")) {
                mSwStart = true;
                String swPlayingTimeMsStr = headers.get("video_sw_playing_time_ms");
                // isDigitsOnly lets through digit strings longer than int can hold;
                // Integer.valueOf then throws NumberFormatException out of this method.
                if (!TextUtils.isEmpty(swPlayingTimeMsStr)
                        && TextUtils.isDigitsOnly(swPlayingTimeMsStr)) {
                    mSwPlayingTimeMs = Integer.valueOf(swPlayingTimeMsStr);
                } else {
                    mSwPlayingTimeMs = 0;
                }
                LogUtils.d(TAG, "swPlayingTimeMs: " + mSwPlayingTimeMs);
            } else {
                mSwStart = false;
            }

            if (preLoadDataSourceId != INVALID_DATA_SOURCE_ID) {
                String realPreloadUrl = null;
                String realUrl = null;
                // For local pcdn URLs both addresses are reduced by ApcUtils.getRealUrlFromPcdn so
                // that two local URLs pointing at the same target still match.
                if (preLoadUrl.startsWith("http://127.0.0.1") && preLoadUrl.contains("pcdn")) {
                    realPreloadUrl = ApcUtils.getRealUrlFromPcdn(preLoadUrl);
                    realUrl = ApcUtils.getRealUrlFromPcdn(uri.toString());
                    LogUtils.d(TAG, "realPreloadUrl: " + realPreloadUrl + ", realUrl: " + realUrl);
                }

                // && binds tighter than ||: the preload is adopted when both extracted URLs are
                // non-empty and equal, or when the raw strings are equal, whatever the pcdn result
                // was.
                if (!TextUtils.isEmpty(realPreloadUrl) && !TextUtils.isEmpty(realUrl)
                        && realPreloadUrl.equals(realUrl) || preLoadUrl.equals(uri.toString())) {
                    LogUtils.d(TAG, "uri has preload, change curDataSourceId id to preLoadDataSourceId");
                    // Adoption returns early: no new source is added, these headers and
                    // checkSetSoftDec are not applied, and preLoadDataSourceId stays set so
                    // prepare and prepareAsync use the deferred onPrepared handshake.
                    curUrl = preLoadUrl;
                    activeDataSourceId(preLoadDataSourceId, true);
                    curDataSourceId = preLoadDataSourceId;
                    ApcUtHelper.sendEvent(this, "AliPlayer_Play_Start");
                    ApcUtHelper.sendEventBegin("AliPlayer_Play_End");
                    ApcUtHelper.sendEventBegin("AliPlayer_Prepared");
                    return;
                }

                LogUtils.d(TAG, "uri not the same with preload uri, cancelPreLoadDataSource");
                // A different URI makes the preload useless, so it is torn down before the new
                // source is added.
                cancelPreLoadDataSource();
            }
            ApcUtHelper.sendEvent(this, "AliPlayer_Play_Start");
            ApcUtHelper.sendEventBegin("AliPlayer_Play_End");
            ApcUtHelper.sendEventBegin("AliPlayer_Prepared");
            LogUtils.d(TAG, "before setDataSource update curDataSourceId ", String.valueOf(curDataSourceId),
                    "preLoadDataSourceId ", String.valueOf(preLoadDataSourceId), " curUrl ", curUrl);

            // May add the decoder header, which can create a map when headers was null.
            Map<String, String> newHeaders = checkSetSoftDec(headers);
            LogUtils.d(TAG, "newHeaders: " + newHeaders);

            curUrl = uri.toString();
            curDataSourceId = mediaPlayer.addDataSource(context, uri, newHeaders);
            // The new source becomes active and the preload id is cleared, so prepare takes the
            // normal path.
            activeDataSourceId(curDataSourceId, true);
            preLoadDataSourceId = INVALID_DATA_SOURCE_ID;
            LogUtils.d(TAG, "after setDataSource update curDataSourceId ", String.valueOf(curDataSourceId),
                    "preLoadDataSourceId ", String.valueOf(preLoadDataSourceId), " curUrl ", curUrl);
        }
    }

    /**
     * Always calls prepareAsync on the active source. For an adopted preload it then runs the
     * handshake: if the native onPrepared already came for that id, the listener fires here,
     * synchronously and under the lock. Otherwise prepareFinishedDataSourceId is set and the
     * native callback fires it. Example: preload 5 is prepared, so onPreparedDataSourceId is 5;
     * adopting it and calling prepareAsync finds 5 == 5 and fires at once.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "prepareAsync " + mediaPlayer.getActiveDataSource());
            mediaPlayer.prepareAsync();
            if (preLoadDataSourceId != INVALID_DATA_SOURCE_ID) {
                prepareFinishedDataSourceId = preLoadDataSourceId;
                if (preLoadDataSourceId == onPreparedDataSourceId) {
                    if (listener != null) {
                        LogUtils.d(TAG, "onPrepared called in prepareAsync");
                        ApcUtHelper.sendEventEnd(AliPlayerCoreImpl.this, "AliPlayer_Prepared");
                        resetPreLoadDataSourceEnv();
                        listener.onPrepared(AliPlayerCoreImpl.this);
                        notifyVideoSizeChanged();
                    }
                }
            } else {
                // First-frame timing starts only for a normally added source, since an adopted
                // preload may already have decoded.
                ApcUtHelper.sendEventBegin("AliPlayer_First_Frame");
            }
        }
    }

    /**
     * For an adopted preload it does not block in mediaPlayer.prepare. If that source is already
     * prepared, onPrepared is posted to the main-thread Handler; otherwise it is delivered when
     * the native callback matches prepareFinishedDataSourceId.
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "prepare " + mediaPlayer.getActiveDataSource());
            if (preLoadDataSourceId != INVALID_DATA_SOURCE_ID) {
                prepareFinishedDataSourceId = preLoadDataSourceId;
                if (preLoadDataSourceId == onPreparedDataSourceId) {
                    mHandler.sendEmptyMessage(MSG_REPORT_ON_PREPARED);
                }
            } else {
                mediaPlayer.prepare();
                ApcUtHelper.sendEventBegin("AliPlayer_First_Frame");
            }
        }
    }

    @Override
    public void start() throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "start " + mediaPlayer.getActiveDataSource());
            // Stamp read when the first frame arrives.
            mStartTime = SystemClock.elapsedRealtime();
            mediaPlayer.start();
        }
    }

    /**
     * Player info is gathered before anything is reset so the end-of-play event carries the active
     * source's decoder, codec, bitrate and fps. Any switch source is stopped as well.
     */
    @Override
    public void stop() throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "stop " + mediaPlayer.getActiveDataSource());
            getAliPlayerInfo();
            ApcUtHelper.sendEventEnd(this, "AliPlayer_Play_End", ApcUtHelper.getEventInfoMap());
            resetCurDataSourceEnv();
            mediaPlayer.stop();
            stopSwitchDataSource();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "pause " + mediaPlayer.getActiveDataSource());
            mediaPlayer.pause();
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        synchronized (AliPlayerCoreImpl.class) {
            mediaPlayer.setWakeMode(context, mode);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.d(TAG, "setScreenOnWhilePlaying ", String.valueOf(screenOn));
            mediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public int getVideoWidth() {
        synchronized (AliPlayerCoreImpl.class) {
            return mediaPlayer.getVideoWidth();
        }
    }

    @Override
    public int getVideoHeight() {
        synchronized (AliPlayerCoreImpl.class) {
            return mediaPlayer.getVideoHeight();
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (AliPlayerCoreImpl.class) {
            return mediaPlayer.isPlaying();
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.d(TAG, "seekTo ", String.valueOf(msec));
            mediaPlayer.seekTo(msec);
            // Buffering right after a seek is not counted as a streaming block; the flag is set
            // again by the next first-frame message.
            isAutoBuffering = false;
        }
    }

    @Override
    public int getCurrentPosition() {
        synchronized (AliPlayerCoreImpl.class) {
            return mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public int getDuration() {
        synchronized (AliPlayerCoreImpl.class) {
            return mediaPlayer.getDuration();
        }
    }

    /**
     * Releases the active source, then any switch source, then clears the switch id.
     */
    @Override
    public void release() {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "release");
            mediaPlayer.release();
            releaseSwitchDataSource();
            resetSwitchDataSourceEnv();
        }
    }

    /**
     * Clears the current-source fields, resets the active source, then resets any switch source.
     */
    @Override
    public void reset() {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "reset ", String.valueOf(mediaPlayer.getActiveDataSource()));
            resetCurDataSourceEnv();
            mediaPlayer.reset();
            resetSwitchDataSource();
        }
    }

    /**
     * Pauses and remembers the current id and URI. curDataSourceId is kept, so the held source
     * stays active until setDataSource replaces it.
     */
    @Override
    public void hold() {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "hold " + mediaPlayer.getActiveDataSource());
            pause();
            holdDataSourceId = curDataSourceId;
            holdUrl = curUrl;
        }
    }

    /**
     * Tears down the held source the same way a preload is cancelled and clears every hold field;
     * does nothing when nothing is held.
     */
    @Override
    public void cancelHold() throws AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "cancelHold:" + holdDataSourceId);
            if (holdDataSourceId != INVALID_DATA_SOURCE_ID) {
                activeDataSourceId(holdDataSourceId);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.releaseOnly();
                needResumeDataSourceId = INVALID_DATA_SOURCE_ID;
                holdDataSourceId = INVALID_DATA_SOURCE_ID;
                holdUrl = "";
                activeDataSourceId(curDataSourceId);
            }
        }
    }

    /**
     * Throws unless setDataSource ran after hold. Otherwise it makes the held source current and
     * active and starts it; the nested start takes the same lock again, which Java monitors allow.
     */
    @Override
    public void resume() throws AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "resume " + mediaPlayer.getActiveDataSource());
            if (needResumeDataSourceId == INVALID_DATA_SOURCE_ID) {
                LogUtils.d(TAG, "not hold first, ignore resume");
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode.AliPlayerCore_Resume_State_Error, "");
            }
            activeDataSourceId(needResumeDataSourceId, true);
            curDataSourceId = needResumeDataSourceId;
            start();
            needResumeDataSourceId = INVALID_DATA_SOURCE_ID;
            holdDataSourceId = INVALID_DATA_SOURCE_ID;
            holdUrl = "";
        }
    }

    @Override
    public boolean isEnableHold() {
        // Always true; no state is checked.
        return true;
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        int isSupport = mediaPlayer.getIntParameter(KEY_PARAMETER_IS_SUPPORT_CHANGE_DATASOURCE);
        LogUtils.d(TAG, "isSupprotChangeDataSource:", String.valueOf(isSupport));
        // Only a parameter value of exactly 1 counts as supported.
        return isSupport == 1;
    }

    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerCoreException {
        // Passes the URI and headers to the player as parallel key and value arrays with "URI" at
        // index 0. Example: headers {a=1, b=2} give keys [URI, a, b] and values [uri, 1, 2] in map
        // iteration order. A null key or value throws NullPointerException. This runs without the
        // shared lock.
        LogUtils.markMilestoneLog(TAG, "changeDataSource:" + uri);
        String[] keys = new String[headers != null ? headers.size() + 1 : 1];
        String[] values = new String[headers != null ? headers.size() + 1 : 1];
        keys[0] = "URI";
        values[0] = uri.toString();
        if (headers != null) {
            int i = 1;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                keys[i] = entry.getKey().toString();
                values[i] = entry.getValue().toString();
                i++;
            }
        }
        mediaPlayer.setParameter(KEY_PARAMETER_CHANGE_DATASOURCE, keys, values);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        // No effect: it only logs an error.
        LogUtils.e(TAG, "setAudioStreamType: " + streamtype + ", no implementation in DNA player");
    }

    @Override
    public void setLooping(boolean looping) {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.d(TAG, "setLooping " + looping);
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public boolean isLooping() {
        synchronized (AliPlayerCoreImpl.class) {
            return mediaPlayer.isLooping();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Passed through without the shared lock.
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void recycle() {
        synchronized (AliPlayerCoreImpl.class) {
            LogUtils.markMilestoneLog(TAG, "recycle " + mediaPlayer.getActiveDataSource());
            // Pending prepare and switch messages are dropped. Later paths that post to mHandler
            // would meet a null field, so this must be the last call on the instance.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            mediaPlayer.recycle();
        }
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        // Always true; no state is checked.
        return true;
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerCoreException {
        mediaPlayer.setPlaySpeed(speed);
    }

    /**
     * Prepares a replacement source in the background. When it is prepared, doSwitchOperation runs
     * at once or after a delay; its first frame then makes it current. Without a current source,
     * or if adding the source throws IOException, it returns with no error. It runs without the
     * shared lock.
     */
    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException {
        if (curDataSourceId == INVALID_DATA_SOURCE_ID) {
            LogUtils.e(TAG, "switchDataSource AliPlayerCore_switchDataSource_Before_SetDateSource_Error");
            return;
        }

        LogUtils.markMilestoneLog(TAG, "switchDataSource switchUrl: " + uri.toString() + ", headers: " + headers);
        try {
            switchDataSourceId = mediaPlayer.addDataSource(context, uri, headers);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        LogUtils.d(TAG, "switchDataSource switchDataSourceId ", String.valueOf(switchDataSourceId));
        activeDataSourceId(switchDataSourceId);
        // Set to 1 while the switch source prepares; the first-frame handler sets it back to 0
        // when the switch is committed.
        mediaPlayer.setParameter(KEY_PARAMETER_SET_SYNC_FREEZE, 1);
        mediaPlayer.prepareAsync();
        activeDataSourceId(curDataSourceId);
    }

    @Override
    public boolean getFirstFrameState() {
        return mediaPlayer.getFirstFrameState();
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException {

        String infoSummary = mediaPlayer.getStringParameter(KEY_PARAMETER_GET_PLAYER_MONITOR_INFO);
        LogUtils.d(TAG, "PlayAbnormalSummary: " + infoSummary);
        // The monitor string is parsed by a fresh InfoExtend, so the summary does not depend on
        // curInfoExtend.
        return (new InfoExtend()).getPlayAbnormalSummary(infoSummary);
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerCoreException {
        // Returns the raw string parameter unchanged.
        String onePlayHLSInfo = mediaPlayer.getStringParameter(3750);
        LogUtils.d(TAG, "OTT_pattaya getOnePlayHLSInfo: " + onePlayHLSInfo);
        return onePlayHLSInfo;
    }

    @Override
    public void setHttpUserAgent(String userAgent) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setHttpUserAgent(userAgent);
    }

    @Override
    public String getPlayerInfoByKey(int key) {
        return mediaPlayer.getPlayerInfoByKey(key);
    }

    @Override
    public long getLastDownloadSpeed() {
        long lastDownloadSpeed = mediaPlayer.getLongParameter(KEY_PARAMETER_NETCACHE_LAST_SPEED);
        LogUtils.d(TAG, "getLastDownloadSpeed: " + lastDownloadSpeed);
        return lastDownloadSpeed;
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.setAudioSessionId(sessionId);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void attachAuxEffect(int effectId) {
        mediaPlayer.attachAuxEffect(effectId);
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        mediaPlayer.setAuxEffectSendLevel(level);
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(path, mimeType);
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(context, uri, mimeType);
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(fd, mimeType);
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(fd, offset, length, mimeType);
    }

    @TargetApi(16)
    @Override
    public void selectTrack(int index) throws IllegalStateException {
        mediaPlayer.selectTrack(index);
    }

    @TargetApi(16)
    @Override
    public void deselectTrack(int index) throws IllegalStateException {
        mediaPlayer.deselectTrack(index);
    }

    /**
     * Wraps the native callback and routes each prepared source by id. The order matters: a
     * deferred adopted preload first, then the preload itself, which is held back, then a switch
     * source, and otherwise the normal current source.
     */
    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        this.listener = listener;
        mediaPlayer.setOnPreparedListener(new AliPlayerCoreNative.OnPreparedListener() {
            @Override
            public void onPrepared(AliPlayerCoreNative mp, int dataSourceId) {
                synchronized (AliPlayerCoreImpl.class) {
                    LogUtils.markMilestoneLog(TAG, "onPrepared " + dataSourceId);
                    onPreparedDataSourceId = dataSourceId;
                    // The caller already called prepare for this adopted preload, so this late
                    // callback is the one that delivers it.
                    if (dataSourceId == prepareFinishedDataSourceId) {
                        LogUtils.d(TAG, "onPrepared , call delay onPrepared, prepareFinishedDataSourceId ",
                                String.valueOf(prepareFinishedDataSourceId));
                        activeDataSourceId(prepareFinishedDataSourceId, true);
                        resetPreLoadDataSourceEnv();
                        listener.onPrepared(AliPlayerCoreImpl.this);
                        notifyVideoSizeChanged();
                    } else if (preLoadDataSourceId == dataSourceId) {
                        LogUtils.d(TAG, "onPrepared ignore , preLoadDataSourceId ",
                                String.valueOf(preLoadDataSourceId));
                    } else if (switchDataSourceId == dataSourceId) {
                        LogUtils.d(TAG, "onPrepared, switchDataSourceId ",
                                String.valueOf(switchDataSourceId));
                        LogUtils.d(TAG, "second video onPrepared message received");

                        // The main source was reported prepared during a sw-decoder start, so the
                        // switch waits until the current source reaches mSwPlayingTimeMs. Example:
                        // target 5000, position 3200 gives a diff of 1800, and the switch runs
                        // 1800 ms later; a position of 6000 gives a negative diff and it switches
                        // now.
                        if (mHasCallOnPreparedWhenSwStart) {
                            activeDataSourceId(curDataSourceId, true);
                            // The current source is activated first so the position is read from
                            // it, not from the newly prepared switch source.
                            mSwCurrentPos = mediaPlayer.getCurrentPosition();
                            mSwCurrentPos = mSwCurrentPos > 0 ? mSwCurrentPos : 0;
                            int diff = mSwPlayingTimeMs - mSwCurrentPos;
                            LogUtils.d(TAG, "diff: " + diff + " ms");
                            if (diff > 0) {
                                mHandler.sendEmptyMessageDelayed(MSG_DELAY_SWITCH, diff);
                            } else {
                                doSwitchOperation();
                            }
                        } else {
                            // The main source never reported prepared during a sw-decoder start,
                            // so the switch happens now and doSwitchOperation delivers onPrepared.
                            doSwitchOperation();
                        }
                    } else {
                        LogUtils.i(TAG, "listener.onPrepared");
                        long startPrepareTime = SystemClock.elapsedRealtime() - mSetDataSourceTime;
                        LogUtils.d(TAG, "[Performance] setDataSource -> onPrepared, time cost: "
                                + startPrepareTime + " ms");
                        listener.onPrepared(AliPlayerCoreImpl.this);
                        // Records whether this prepared source was started with the sw-decoder
                        // header, which decides how a later switch behaves.
                        if (mSwStart) {
                            mHasCallOnPreparedWhenSwStart = true;
                        } else {
                            mHasCallOnPreparedWhenSwStart = false;
                        }
                        // Decoder and bitrate details are captured for the prepared event;
                        // exceptions are printed, not thrown.
                        getAliPlayerInfo();
                        LogUtils.d(TAG, "onPrepared getAliPlayerInfo done");
                        ApcUtHelper.sendEventEnd(AliPlayerCoreImpl.this, "AliPlayer_Prepared");
                        LogUtils.d(TAG, "sendEventEnd done");
                    }
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new AliPlayerCoreNative.OnCompletionListener() {

            @Override
            public void onCompletion(AliPlayerCoreNative mp, int dataSourceId) {
                LogUtils.d(TAG, "onCompletion dataSourceId ", String.valueOf(dataSourceId));
                // Forwarded for every source id, not only the current one.
                listener.onCompletion(AliPlayerCoreImpl.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new AliPlayerCoreNative.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(AliPlayerCoreNative mp, int percent, int dataSourceId) {
                // Forwarded for every source id; the id is not passed on.
                listener.onBufferingUpdate(AliPlayerCoreImpl.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new AliPlayerCoreNative.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(AliPlayerCoreNative mp, int dataSourceId) {
                LogUtils.d(TAG, "onSeekComplete dataSourceId " + String.valueOf(dataSourceId));
                // Forwarded for every source id.
                listener.onSeekComplete(AliPlayerCoreImpl.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        // Stored so notifyVideoSizeChanged can push the size after an adopted preload.
        mVideoSizeChangedListener = listener;
        mediaPlayer.setOnVideoSizeChangedListener(new AliPlayerCoreNative.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(AliPlayerCoreNative mp, int width, int height, int dataSourceId) {
                LogUtils.d(TAG, "onVideoSizeChanged width ", String.valueOf(width),
                        " height ", String.valueOf(height));
                // The preload's size is held back so the caller sees only the playing source's
                // size.
                if (preLoadDataSourceId == dataSourceId) {
                    LogUtils.d(TAG, "onPrepared ignore , preLoadDataSourceId ",
                            String.valueOf(preLoadDataSourceId));
                } else {
                    ApcContext.getInstance().setVideoHeight(height);
                    ApcContext.getInstance().setVideoWidth(width);
                    listener.onVideoSizeChanged(AliPlayerCoreImpl.this, width, height);
                }
            }
        });
    }

    @TargetApi(16)
    @Override
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener(new AliPlayerCoreNative.OnTimedTextListener() {

            @TargetApi(16)
            @Override
            public void onTimedText(AliPlayerCoreNative mp, TimedText text) {
                LogUtils.d(TAG, "onTimedText");
                // Only the bounds are copied into the new TimedText passed to the caller.
                TimedText timedText = new TimedText();
                timedText.setBounds(text.getBounds());
                listener.onTimedText(AliPlayerCoreImpl.this, timedText);
            }
        });
    }

    @Override
    public void setOnSubtitleDataListener(final OnSubtitleDataListener listener) {
        mediaPlayer.setOnSubtitleDataListener(new AliPlayerCoreNative.OnSubtitleDataListener() {

            @TargetApi(16)
            @Override
            public void onSubtitleData(AliPlayerCoreNative aliPlayerCoreNative, SubtitleData data) {
                LogUtils.d(TAG, "onSubtitleData");
                // Forwarded as received for every source.
                listener.onSubtitleData(AliPlayerCoreImpl.this, data);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(new AliPlayerCoreNative.OnErrorListener() {

            @Override
            public boolean onError(AliPlayerCoreNative mp, int what, int extra, int dataSourceId) {
                LogUtils.i(TAG, "onError what ", String.valueOf(what), "extra ", String.valueOf(extra),
                        "dataSourceId ", String.valueOf(dataSourceId));
                // The error event is sent for every source, including background ones. Only an
                // error from the current source reaches the caller; an error from the preload
                // source cancels the preload. The callback returns false for non-current sources.
                int aliPlayerErrorCode = ModuleCode2SDKCode.convert(getModuleType(), what);
                reportOnError(aliPlayerErrorCode, what, extra);
                boolean ret = false;
                if (curDataSourceId != dataSourceId) {
                    LogUtils.d(TAG, "curDataSourceId != dataSourceId ", String.valueOf(curDataSourceId),
                            " ignore onError");
                    if (dataSourceId == preLoadDataSourceId) {
                        cancelPreLoadDataSource();
                    }
                } else {
                    ret = listener.onError(AliPlayerCoreImpl.this, aliPlayerErrorCode, extra);
                }
                return ret;
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(new AliPlayerCoreNative.OnInfoListener() {

            @Override
            public boolean onInfo(AliPlayerCoreNative mp, int what, int extra, int dataSourceId) {
                // 701 / 702: buffering start / end
                if (what == MEDIA_INFO_BUFFERING_START
                        || what == MEDIA_INFO_BUFFERING_END) {
                    LogUtils.i(TAG, "onInfo, what: " + what + ", extra: " + extra);
                } else {
                    LogUtils.d(TAG, "onInfo ", String.valueOf(what),
                            " dataSourceId ", String.valueOf(dataSourceId));
                }
                // Only buffering that starts after a first frame and with no seek since then is
                // reported as a streaming block.
                if (what == MEDIA_INFO_BUFFERING_START
                        && isAutoBuffering) {
                    ApcUtHelper.sendEvent(AliPlayerCoreImpl.this, "AliPlayer_Streaming_Block");
                } else if (what == 950
                        && extra == 9999) {
                    ApcUtHelper.sendEvent(AliPlayerCoreImpl.this, "AliPlayer_Keyframe0");
                }
                return listener.onInfo(AliPlayerCoreImpl.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoExtendListener(final OnInfoExtendListener listener) {
        // Commits a switch on the switch source's first frame: it becomes active and current, the
        // sync-freeze parameter is set back to 0, the switch id is cleared and code 1100 is sent.
        // First frames from any other source are ignored, and the callback always returns false.
        mediaPlayer.setOnFirstFrameListener(new AliPlayerCoreNative.OnFirstFrameListener() {
            @Override
            public boolean onFirstFrame(AliPlayerCoreNative aliPlayerCoreNative, int what, int extra, int dataSourceId) {
                if (dataSourceId != INVALID_DATA_SOURCE_ID && switchDataSourceId != INVALID_DATA_SOURCE_ID
                        && dataSourceId == switchDataSourceId) {
                    LogUtils.d(TAG, "first frame, and switchDataSourceId is true");
                    activeDataSourceId(switchDataSourceId, true);
                    mediaPlayer.setParameter(KEY_PARAMETER_SET_SYNC_FREEZE, 0);
                    curDataSourceId = switchDataSourceId;
                    resetSwitchDataSourceEnv();
                    LogUtils.d(TAG, "report switchDataSource success message to upper layer");
                    listener.onInfoExtend(AliPlayerCoreImpl.this, 1100,
                            1100, null);
                }
                return false;
            }
        });

        mediaPlayer.setOnInfoExtendListener(new AliPlayerCoreNative.OnInfoExtendListener() {

            @Override
            public boolean onInfoExtend(AliPlayerCoreNative aliPlayerCoreNative, int what, int extra, Object object) {

                // Frequent datasource-state messages, extra 402 and screen-debug messages are left
                // out of the debug log.
                if (what != InfoExtend.TYPE_MSG_DATASOURCE_STATE
                        && extra != 402
                        && what != InfoExtend.TYPE_MSG_SCREEN_DEBUG) {
                    LogUtils.d(TAG, "InfoExtend: ", String.valueOf(what), ", extra: ", String.valueOf(extra));
                }
                if (what == InfoExtend.TYPE_MSG_FIRST_FRAME_TIME) {
                    LogUtils.markMilestoneLog(TAG, "onInfoExtend 306 TYPE_MSG_FIRST_FRAME_TIME");
                }

                // The timing event is sent once, but isAutoBuffering is set on every first-frame
                // message, so buffering after that counts as a block again even after a seek.
                if (what == InfoExtend.TYPE_MSG_FIRST_FRAME_TIME) {
                    if (!isFirstFrameComing) {
                        isFirstFrameComing = true;
                        long startFirstframeTime = SystemClock.elapsedRealtime() - mStartTime;
                        LogUtils.d(TAG, "[Performance] start -> first frame, time cost: "
                                + startFirstframeTime + " ms");
                        long startTotalTime = SystemClock.elapsedRealtime() - mSetDataSourceTime;
                        LogUtils.d(TAG, "[Performance] setDataSource -> first frame, time cost: "
                                + startTotalTime
                                + " ms");
                        ApcUtHelper.sendEventEnd(AliPlayerCoreImpl.this, "AliPlayer_First_Frame",
                                ApcUtHelper.getEventInfoMap());
                    }
                    isAutoBuffering = true;
                }
                if (what == InfoExtend.TYPE_MSG_DATASOURCE_STATE) {
                    // The download speed is copied into ApcContext only for this extra value; the
                    // object is cast to InfoExtend with no type check.
                    if (extra == InfoExtend.MEDIA_INFO_EXTEND_BUFFERING_SPEED) {
                        InfoExtend ie = (InfoExtend) object;
                        ApcContext.getInstance().setAvgDownloadKbps(ie.getCurrentDownRatio());
                    }
                    // Kept so a later error report can include the segment download details.
                    if (extra == InfoExtend.MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO) {
                        InfoExtend ie = (InfoExtend) object;
                        curInfoExtend = ie;
                    }
                }
                if (what == InfoExtend.TYPE_MSG_AVSYNC_DETECT) {
                    ApcUtHelper.sendEvent(AliPlayerCoreImpl.this, "AliPlayer_Av_Sync");
                }
                // Every message is forwarded to the caller after the bookkeeping above.
                return listener.onInfoExtend(AliPlayerCoreImpl.this, what, extra, object);
            }
        });
    }

    @Override
    public boolean setParameter(int key, Parcel value) {
        return mediaPlayer.setParameter(key, value);
    }

    @Override
    public boolean setParameter(int key, String value) {
        return mediaPlayer.setParameter(key, value);
    }

    @Override
    public boolean setParameter(int key, int value) {
        // The int form goes to setIntParameter, not to a setParameter overload.
        return mediaPlayer.setIntParameter(key, value);
    }

    /**
     * Calls getParcelParameter with four numeric keys and copies decoder type, source codec type,
     * average bitrate and fps out of the returned parcels into ApcContext. A key that matches no
     * branch yields a parcel with default values. An exception from any call stops the remaining
     * copies and is only printed.
     */
    private void getAliPlayerInfo() {
        try {
            OutputParameterParcel outputParcel = getParcelParameter(
                    1531);
            ApcContext.getInstance().setDecoderType(outputParcel.getDecoderType());
            outputParcel = getParcelParameter(
                    1532);
            ApcContext.getInstance().setSourceCodecType(outputParcel.getSourceCodecType());
            outputParcel = getParcelParameter(
                    1601);
            ApcContext.getInstance().setAvgBitrateKbps(outputParcel.getAvgBitrateKbps());
            outputParcel = getParcelParameter(
                    1600);
            ApcContext.getInstance().setAvgFps(outputParcel.getAvgFps());
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps one key to one typed player query and fills only the matching field. An unknown key
     * returns an empty parcel without error, so callers cannot tell a miss from a default value.
     */
    @Override
    public OutputParameterParcel getParcelParameter(int key) throws AliPlayerCoreException {
        OutputParameterParcel outputParcel = new OutputParameterParcel();
        // The display aspect ratio is built from two separate int parameters for width and height.
        if (key == KEY_PARAMETER_DISPLAY_ASPECT_RATIO) {
            int width = mediaPlayer.getIntParameter(KEY_PARAMETER_DISPLAY_ASPECT_RATIO_WIDTH);
            int height = mediaPlayer.getIntParameter(KEY_PARAMETER_DISPLAY_ASPECT_RATIO_HEIGHT);
            LogUtils.d(TAG, "Display aspect width ", String.valueOf(width),
                    " height ", String.valueOf(height));
            outputParcel.setDarWidth(width);
            outputParcel.setDarHeight(height);
        } else if (key == KEY_PARAMETER_DECODER_TYPE) {
            int decoderType = mediaPlayer.getIntParameter(key);
            LogUtils.d(TAG, "decoderType ", String.valueOf(decoderType));
            outputParcel.setDecoderType(decoderType);
        } else if (key == KEY_PARAMETER_SOURCE_CODEC_TYPE) {
            int sourceCodecType = mediaPlayer.getIntParameter(key);
            LogUtils.d(TAG, "sourceCodecType ", String.valueOf(sourceCodecType));
            outputParcel.setSourceCodecType(sourceCodecType);
        } else if (key == KEY_PARAMETER_SOURCE_BITRATE) {
            long videoCurBitrate = mediaPlayer.getLongParameter(key);
            outputParcel.setVideoCurBitrate(videoCurBitrate);
            LogUtils.d(TAG, "videoCurBitrate ", String.valueOf(videoCurBitrate));
        } else if (key == KEY_PARAMETER_VIDEO_AVG_BITRATE) {
            long avgKbps = mediaPlayer.getLongParameter(key);
            LogUtils.d(TAG, "avgKbps ", String.valueOf(avgKbps));
            outputParcel.setAvgBitrateKbps(avgKbps);
        } else if (key == KEY_PARAMETER_VIDEO_FRAME_RATE) {
            double avgFps = mediaPlayer.getDoubleParameter(key);
            LogUtils.d(TAG, "avgFps ", String.valueOf(avgFps));
            outputParcel.setAvgFps(avgFps);
        } else if (key == KEY_PARAMETER_NETSOURCE_URL) {
            String vidoeUrl = mediaPlayer.getStringParameter(key);
            LogUtils.d(TAG, "vidoeUrl ", vidoeUrl);
            outputParcel.setVideoUrl(vidoeUrl);
        } else if (key == KEY_PARAMETER_NETSOURCE_URL_RESPHEADER) {
            String vidoeUrl = mediaPlayer.getStringParameter(key);
            outputParcel.setUrlResponseHeader(vidoeUrl);
        } else if (key == KEY_PARAMETER_AD_TIMESTAMPS) {
            String adTimeStamps = mediaPlayer.getStringParameter(key);
            LogUtils.d(TAG, "AdTimeStamps ", adTimeStamps);
            outputParcel.setAdTimeStamps(adTimeStamps);
        }
        return outputParcel;
    }

    @Override
    public ModuleType getModuleType() {
        return ApcModuleType.ModuleType_Ali_Player;
    }

    /**
     * Builds the error event from the shared event map: the current URL if shorter than 10000
     * characters, what and extra, optional response headers and TS segment details, then sends it
     * with the converted error code.
     */
    private void reportOnError(int errorCode, int what, int extra) {
        EventInfoMap eventInfo = ApcUtHelper.getEventInfoMap();
        if (curUrl.length() < 10000) {
            eventInfo.put("url", String.valueOf(curUrl));
        }

        eventInfo.put("what", String.valueOf(what));
        eventInfo.put("extra", String.valueOf(extra));
        // Integer division selects extra values from 500000 to 599999. errorHttpCode is then extra
        // % 999; for example, 500000 gives 500, which lies in the 400 to 599 range, so the
        // response header is attached. Any failure while reading it is ignored.
        if (extra / 100000 == 5) {
            int errorHttpCode = extra % 999;
            if (errorHttpCode == 1 || errorHttpCode == 3 || errorHttpCode == 4
                    || errorHttpCode == 8 || (errorHttpCode >= 400 && errorHttpCode < 600)) {
                try {
                    OutputParameterParcel outputParcel = getParcelParameter(KEY_PARAMETER_NETSOURCE_URL_RESPHEADER);
                    eventInfo.put("httpHeader", outputParcel.getUrlResponseHeader());
                } catch (Exception e) {
                }
            }
        }
        if (curInfoExtend != null) {
            TsErrorInfo tsErrorInfo = new TsErrorInfo();
            tsErrorInfo.tsDownErrorCode = curInfoExtend.getTsDownErrorCode();
            tsErrorInfo.tsDownIndex = curInfoExtend.getTsDownErrorIndex();
            tsErrorInfo.tsDownReTryCount = curInfoExtend.getTsDownReTryCount();
            tsErrorInfo.tsDownCdnIp = curInfoExtend.getTsDownCdnIp();
            tsErrorInfo.tsDownBw = curInfoExtend.getTsDownErrorBW();
            // The TS fields are merged into the map already built, and the merged result replaces
            // it.
            eventInfo.setMap(tsErrorInfo.mergeArgs(eventInfo.getMap()));
        }
        ApcUtHelper.sendErrorEvent(this, "AliPlayer_Error", errorCode, eventInfo);
    }

    /**
     * Adds the decoder-forcing header when the instance was built for soft decoding or the caller
     * sent "video_sw_decoder". It creates a map when headers is null; a non-null map is changed in
     * place and returned.
     */
    private Map<String, String> checkSetSoftDec(Map<String, String> headers) {
        if (isSoftDec || (headers != null && headers.containsKey("video_sw_decoder"))) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            LogUtils.d(TAG, "set soft dec");
            headers.put("force use soft/hw decoder", "0");
        }
        LogUtils.d(TAG, "checkSetSoftDec headers: " + headers);
        return headers;
    }


    /**
     * Stops, resets and releases the current source, then activates the switch source.
     * curDataSourceId still names the old source until the first-frame callback commits the
     * switch.
     */
    private void doSwitchOperation() {
        LogUtils.i(TAG, "doSwitchOperation");
        activeDataSourceId(curDataSourceId);
        mediaPlayer.stopOnly();
        mediaPlayer.reset();
        mediaPlayer.releaseCurrent();
        activeDataSourceId(switchDataSourceId);

        // The caller has not yet been told prepared during the sw-decoder start, so the switch
        // source is reported as prepared and the caller starts it.
        if (!mHasCallOnPreparedWhenSwStart) {
            LogUtils.d(TAG, "we have received second video onprepared msg before first sw video, call onPrepared");
            listener.onPrepared(AliPlayerCoreImpl.this);
        } else {
            LogUtils.d(TAG, "normal case, receive second video onprepared msg after first sw video");

            // Playback was already under way, so the saved surface is attached to the switch
            // source and it starts directly.
            mediaPlayer.setSurface(mSurface, switchDataSourceId);
            mediaPlayer.start();
        }
    }

    /**
     * No-op without a switch source; otherwise it stops that source and reactivates
     * curDataSourceId, which stop has already cleared.
     */
    private void stopSwitchDataSource() {
        synchronized (AliPlayerCoreImpl.class) {
            if (switchDataSourceId == INVALID_DATA_SOURCE_ID) {
                LogUtils.d(TAG, "switchDataSourceId is not set, ignore stopSwitchDataSource");
            } else {
                LogUtils.d(TAG, "stop switchDataSourceId");
                activeDataSourceId(switchDataSourceId);
                mediaPlayer.stop();
                activeDataSourceId(curDataSourceId);
            }
        }
    }

    /**
     * No-op without a switch source; otherwise it resets that source and reactivates the current
     * one. The shared lock is reentrant, so calling this from reset is allowed.
     */
    private void resetSwitchDataSource() {
        synchronized (AliPlayerCoreImpl.class) {
            if (switchDataSourceId != INVALID_DATA_SOURCE_ID) {
                LogUtils.d(TAG, "resetSwitchDataSource");
                activeDataSourceId(switchDataSourceId);
                mediaPlayer.reset();
                activeDataSourceId(curDataSourceId);
            }
        }
    }

    /**
     * No-op without a switch source; otherwise it releases that source and reactivates the current
     * one. The caller release clears the switch id afterwards.
     */
    private void releaseSwitchDataSource() {
        synchronized (AliPlayerCoreImpl.class) {
            if (switchDataSourceId != INVALID_DATA_SOURCE_ID) {
                LogUtils.d(TAG, "releaseSwitchDataSource");
                activeDataSourceId(switchDataSourceId);
                mediaPlayer.release();
                activeDataSourceId(curDataSourceId);
            }
        }
    }

}
