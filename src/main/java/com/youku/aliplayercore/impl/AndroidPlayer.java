/*
 * Adapts Android's MediaPlayer to the AliPlayerCore interface: most calls are forwarded unchanged,
 * and each MediaPlayer callback is rewrapped so that core listeners receive this object as the
 * source. setDataSource reads control keys from the headers map: an optional list of segments with
 * durations, a start position that onPrepared applies once, and a buffering timeout. When segments
 * are given, a process-wide background thread polls the playback position about once a second and
 * posts an info-extend event to the main thread whenever the segment index changes; stop and
 * release end that loop. A main-thread handler reports buffering that outlasts the timeout as an
 * error, and UT events and performance logs mark setDataSource, prepared, first frame and the end
 * of play.
 */
package com.youku.aliplayercore.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.ut.UtHelperProxy;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.model.VideoUriInfo;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.ApcUtHelper;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Operations that MediaPlayer cannot provide (hold, resume, data-source changes, play speed,
 * parcel parameters) throw AliPlayerCoreException with AndroidPlayer_UnSupport_Operation, and the
 * matching capability queries return false.
 */
public class AndroidPlayer implements AliPlayerCore {
    private static final String TAG = "Ap_Core_"
            + AndroidPlayer.class.getSimpleName();
    private static final String THREAD_TAG = "AndroidPlayer";
    /**
     * Segment index last reported by the poll loop, where -1 means none reported yet or a position
     * past every segment; because it is static, every instance shares it.
     */
    private static int mLastAdSeq = -1;
    /**
     * Milliseconds of buffering allowed after a buffering start before an error is reported; the
     * default 300000 is five minutes. Because it is static, a header value set on one instance
     * also applies to every other instance at its next buffering start.
     */
    private static int BUFFER_START_TIMEOUT = 300000;
    private static final int MSG_REPORT_BUFFER_ERROR = 1;
    /**
     * A single thread for the whole process, started in the static block below and never quit by
     * this class; every instance posts its segment checks to it.
     */
    private static HandlerThread mHandlerThread = new HandlerThread(THREAD_TAG);
    private static Handler mHandlerLooper;
    static {
        mHandlerThread.start();
        mHandlerLooper = new Handler(mHandlerThread.getLooper());
    }
    /**
     * Created in the constructor; nearly every method below delegates to it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Segment table built by makeUriList; it is null when the headers carry no "number", and in
     * that case the poll loop is never started.
     */
    private VideoUriInfo info = null;
    /**
     * Set on the caller's thread and read by checkAd on the background thread; setting it to false
     * makes the next scheduled check end the loop.
     */
    private boolean mIsCheckAdSeq = false;
    /**
     * Poll interval in milliseconds between segment checks.
     */
    private final int delayMs = 1000;
    private final int INVALID_SEEK_POS_MS = -1;
    /**
     * Start position from the "datasource_start_time_ms" header, held until onPrepared seeks to
     * it; -1 means there is no pending seek.
     */
    private int seekMs = INVALID_SEEK_POS_MS;
    private OnErrorListener mOnErrorListener;
    private OnInfoExtendListener mOnInfoExtendListener;
    /**
     * elapsedRealtime baselines used only for the performance log lines in onPrepared and onInfo.
     */
    private long mSetDataSourceTime = 0;
    private long mStartTime = 0;
    /**
     * Bound to the main looper, so the buffering-timeout error and the info-extend callbacks reach
     * listeners on the main thread whichever thread triggered them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT_BUFFER_ERROR:
                    LogUtils.d(TAG, "MSG_REPORT_BUFFER_ERROR");
                    // The timeout is reported like a player error: the fixed code -1004 is
                    // converted to an SDK code, sent as a UT error event, and passed with the
                    // fixed extra 30020 to the listener stored by setOnErrorListener. That
                    // listener is not null-checked, so it has to be set before buffering can
                    // start.
                    int aliPlayerErrorCode = ModuleCode2SDKCode.convert(
                            getModuleType(),
                            -1004);
                    EventInfoMap map = ApcUtHelper.getEventInfoMap();
                    map.put("what", "-1004");
                    ApcUtHelper.sendErrorEvent(AndroidPlayer.this,
                            "AndroidPlayer_Error",
                            aliPlayerErrorCode, map);
                    mOnErrorListener.onError(AndroidPlayer.this,
                            aliPlayerErrorCode,
                            30020);
                    break;
            }
        }
    };

    public AndroidPlayer() {
        LogUtils.d(TAG, "new AndroidPlayer instance");
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtils.d(TAG, "setSurface");
        mediaPlayer.setSurface(surface);
    }

    @TargetApi(16)
    @Override
    public void setVideoScalingMode(int mode) {
        mediaPlayer.setVideoScalingMode(mode);
    }

    @Override
    public void preLoadDataSource(Context context, Uri uri,
            Map<String, String> headers) throws IOException {
    }

    @Override
    public void cancelPreLoadDataSource() {
    }

    @Override
    public void setDataSource(Context context, Uri uri,
            Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerCoreException {
        LogUtils.markMilestoneLog(TAG, "setDataSource");
        mSetDataSourceTime = SystemClock.elapsedRealtime();
        // "AndroidPlayer_Play_End" is begun here and ended in stop, and "AndroidPlayer_Prepared"
        // is ended in onPrepared, so each pair spans that part of a play.
        ApcUtHelper.sendEventBegin("AndroidPlayer_Play_End");
        ApcUtHelper.sendEvent(this, "AndroidPlayer_Play_Start");
        ApcUtHelper.sendEventBegin("AndroidPlayer_Prepared");

        // Throws AliPlayerCoreException on a malformed segment list before MediaPlayer receives
        // any source.
        makeUriList(headers);
        if (info != null) {
            mIsCheckAdSeq = true;
            // Clearing the shared index makes the first check report the current segment even if
            // it equals the index a previous play reported last.
            mLastAdSeq = -1;
            // Clears this instance's pending checks on the shared thread before starting a fresh
            // poll loop.
            mHandlerLooper.removeCallbacksAndMessages(this);
            // The first check runs about delayMs (1000 ms) from now and then reschedules itself.
            postCheckAd();
        }

        // Passes null headers to MediaPlayer: the map only carries the control keys read by this
        // method.
        mediaPlayer.setDataSource(context, uri, null);
        if (headers != null
                && headers
                        .get("datasource_start_time_ms") != null) {
            // For example, a value of "15000" sets seekMs to 15000, and onPrepared then seeks
            // there. A non-numeric or negative value throws, but only after MediaPlayer already
            // has the data source.
            try {
                seekMs = Integer
                        .valueOf(headers
                                .get("datasource_start_time_ms"));
            } catch (NumberFormatException e) {
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "DATASOURCE_HEADER_KEY_START_TIME_MS");
            }

            if (seekMs < 0) {
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "seekMs < 0");
            }

            LogUtils.d(TAG, "setDataSource and need seek to " + seekMs);
        }

        if (headers != null
                && headers
                        .get("datasource_sys_bufferstart_timeout_ms") != null) {
            try {
                // A value that does not parse leaves the previous timeout in place, and a negative
                // one restores 300000. Either way the value is static and shared by all instances.
                BUFFER_START_TIMEOUT = Integer
                        .valueOf(headers
                                .get("datasource_sys_bufferstart_timeout_ms"));
            } catch (NumberFormatException e) {
            }

            if (BUFFER_START_TIMEOUT < 0) {
                BUFFER_START_TIMEOUT = 300000;
            }

            LogUtils.d(TAG, "set buffer start timeout:" + BUFFER_START_TIMEOUT);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        LogUtils.markMilestoneLog(TAG, "prepareAsync");
        // The result arrives in the listener installed by setOnPreparedListener, which applies any
        // pending start seek before notifying the caller.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        LogUtils.markMilestoneLog(TAG, "prepare");
        mediaPlayer.prepare();
    }

    @Override
    public void start() throws IllegalStateException {
        LogUtils.markMilestoneLog(TAG, "start");
        // Baseline for the start-to-first-frame time logged when MEDIA_INFO_VIDEO_RENDERING_START
        // arrives.
        mStartTime = SystemClock.elapsedRealtime();
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        LogUtils.markMilestoneLog(TAG, "stop");
        // Clearing the flag makes the next scheduled check end the poll loop and reset the shared
        // index. The main-thread removal drops a pending buffering timeout and any info-extend
        // posts not yet delivered.
        mIsCheckAdSeq = false;
        seekMs = INVALID_SEEK_POS_MS;
        mHandler.removeCallbacksAndMessages(null);
        // Closes the event begun in setDataSource.
        ApcUtHelper.sendEventEnd(this, "AndroidPlayer_Play_End",
                UtHelperProxy.getEventInfoMap());
        mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        LogUtils.markMilestoneLog(TAG, "pause");
        mediaPlayer.pause();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        LogUtils.d(TAG, "setScreenOnWhilePlaying " + screenOn);
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        LogUtils.d(TAG, "seekTo " + msec);
        mediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        LogUtils.markMilestoneLog(TAG, "release");
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Also stops this instance's poll loop and removes its pending checks from the shared queue.
        mIsCheckAdSeq = false;
        // Queued checks are removed before the player is released, so none of them can call
        // getCurrentPosition on the released MediaPlayer.
        mHandlerLooper.removeCallbacksAndMessages(this);
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        LogUtils.markMilestoneLog(TAG, "reset");
        // Resets only the MediaPlayer; the poll flag, the pending seekMs and the main-thread
        // timers are left as they are.
        mediaPlayer.reset();
    }

    @Override
    public void hold() throws AliPlayerCoreException {
        // Unsupported, which is consistent with isEnableHold returning false.
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void cancelHold() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void resume() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public boolean isEnableHold() {
        return false;
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        return false;
    }

    @Override
    public void changeDataSource(Context context, Uri uri,
            Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerCoreException {
        // Unsupported, which is consistent with isSupprotChangeDataSource returning false.
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        LogUtils.d(TAG, "setAudioStreamType " + streamtype);
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setLooping(boolean looping) {
        LogUtils.d(TAG, "setLooping " + looping);
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void recycle() {
        // Only logs; no resources are freed here.
        LogUtils.d(TAG, "recycle");
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return false;
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerCoreException {
        // Unsupported, which is consistent with isSupportSetPlaySpeed returning false.
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void switchDataSource(Context context, Uri uri,
            Map<String, String> headers) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public boolean getFirstFrameState() {
        return false;
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary()
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void setHttpUserAgent(String userAgent)
            throws AliPlayerCoreException, IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public String getPlayerInfoByKey(int key) {
        // not support
        return null;
    }

    @Override
    public long getLastDownloadSpeed() {
        // Logs at error level and always returns 0.
        LogUtils.e(TAG, "getLastDownloadSpeed, should not be here!");
        return 0;
    }

    @Override
    public void setAudioSessionId(int sessionId)
            throws IllegalArgumentException, IllegalStateException {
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

    /**
     * The timed-text and track-selection methods below need API level 16, where MediaPlayer added
     * them; the annotation only marks that requirement.
     */
    @TargetApi(16)
    @Override
    public void addTimedTextSource(String path, String mimeType)
            throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(path, mimeType);
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(Context context, Uri uri, String mimeType)
            throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(context, uri, mimeType);
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(FileDescriptor fd, String mimeType)
            throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(fd, mimeType);
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(FileDescriptor fd, long offset,
            long length, String mimeType)
            throws IllegalArgumentException, IllegalStateException {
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

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mediaPlayer
                .setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogUtils.markMilestoneLog(TAG, "onPrepared");
                        // Time from setDataSource to prepared, used only for logging.
                        long startPrepareTime = SystemClock.elapsedRealtime()
                                - mSetDataSourceTime;
                        LogUtils.d(TAG, "[Performance] setDataSource -> onPrepared, time cost: " + startPrepareTime + " ms");
                        ApcUtHelper.sendEventEnd(AndroidPlayer.this,
                                "AndroidPlayer_Prepared");
                        // Applies the header start position once. Exceptions from the seek are
                        // swallowed so the caller is still notified, and seekMs is reset so a
                        // later prepare does not seek again.
                        if (seekMs != INVALID_SEEK_POS_MS) {
                            try {
                                seekTo(seekMs);
                            } catch (Exception e) {
                            }
                            seekMs = INVALID_SEEK_POS_MS;
                        }
                        // Each wrapped callback hands the listener this wrapper, never the
                        // underlying MediaPlayer.
                        listener.onPrepared(AndroidPlayer.this);
                    }
                });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer
                .setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtils.d(TAG, "onCompletion");
                        listener.onCompletion(AndroidPlayer.this);
                    }
                });
    }

    @Override
    public void setOnBufferingUpdateListener(
            final OnBufferingUpdateListener listener) {
        mediaPlayer
                .setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        listener.onBufferingUpdate(AndroidPlayer.this, percent);
                    }
                });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer
                .setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {

                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        LogUtils.d(TAG, "onSeekComplete");
                        listener.onSeekComplete(AndroidPlayer.this);
                    }
                });
    }

    @Override
    public void setOnVideoSizeChangedListener(
            final OnVideoSizeChangedListener listener) {
        mediaPlayer
                .setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {

                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width,
                            int height) {
                        LogUtils.d(TAG, "onVideoSizeChanged width " + width
                                + " height " + height);
                        listener.onVideoSizeChanged(AndroidPlayer.this, width,
                                height);
                    }
                });
    }

    @TargetApi(16)
    @Override
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        mediaPlayer
                .setOnTimedTextListener(new android.media.MediaPlayer.OnTimedTextListener() {

                    @TargetApi(16)
                    @Override
                    public void onTimedText(MediaPlayer mp, TimedText text) {
                        LogUtils.d(TAG, "onTimedText");
                        com.youku.aliplayercore.media.extend.TimedText timedText = new com.youku.aliplayercore.media.extend.TimedText();

                        // Only the bounds are copied; a null TimedText still produces an empty
                        // object for the listener.
                        if (text != null) {
                            timedText.setBounds(text.getBounds());
                        }

                        listener.onTimedText(AndroidPlayer.this, timedText);
                    }
                });
    }

    @Override
    public void setOnSubtitleDataListener(
            final OnSubtitleDataListener listener) {
        // not support
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // Also stored, because the buffering-timeout path in mHandler reports through this same
        // listener.
        mOnErrorListener = listener;
        mediaPlayer
                .setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtils.d(TAG, "onError what ", String.valueOf(what),
                                String.valueOf(extra));
                        // error -38 is ignored and not reported
                        if (what == -38) {
                            // Returning false without calling the listener lets MediaPlayer
                            // proceed as for an unhandled error, which on Android means the
                            // completion listener is called.
                            return false;
                        }

                        // The listener receives the converted SDK code together with MediaPlayer's
                        // original extra value.
                        int aliPlayerErrorCode = ModuleCode2SDKCode.convert(
                                getModuleType(), what);
                        EventInfoMap map = ApcUtHelper.getEventInfoMap();
                        map.put("what", String.valueOf(what));
                        map.put("extra", String.valueOf(extra));
                        ApcUtHelper.sendErrorEvent(AndroidPlayer.this,
                                "AndroidPlayer_Error",
                                aliPlayerErrorCode, map);

                        return listener.onError(AndroidPlayer.this,
                                aliPlayerErrorCode, extra);
                    }
                });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer
                .setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        LogUtils.d(TAG, "onInfo " + what);

                        // Each buffering start replaces any pending timeout with a new one, and a
                        // buffering end cancels it. With the default 300000, an error is reported
                        // only if no buffering end arrives within five minutes of the latest
                        // start.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            mHandler.removeMessages(MSG_REPORT_BUFFER_ERROR);
                            mHandler.sendEmptyMessageDelayed(
                                    MSG_REPORT_BUFFER_ERROR,
                                    BUFFER_START_TIMEOUT);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            mHandler.removeMessages(MSG_REPORT_BUFFER_ERROR);
                        }

                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Two intervals end at the first rendered frame: from start and from
                            // setDataSource. For example, setDataSource at 1000, start at 1800 and
                            // first frame at 2500 log 700 ms and 1500 ms.
                            long startFirstframeTime = SystemClock.elapsedRealtime()
                                    - mStartTime;
                            LogUtils.d(TAG, "[Performance] start -> first frame, time cost: " + startFirstframeTime + " ms");

                            long startTotalTime = SystemClock.elapsedRealtime()
                                    - mSetDataSourceTime;
                            LogUtils.d(TAG, "[Performance] setDataSource -> first frame, time cost: " + startTotalTime + " ms");
                        }

                        // The listener's return value is handed back to MediaPlayer as this
                        // callback's result.
                        return listener.onInfo(AndroidPlayer.this, what, extra);
                    }
                });
    }

    @Override
    public void setOnInfoExtendListener(
            final OnInfoExtendListener listener) {
        // Only stored; sendInfoExtendToMainThread calls it without a null check, so it has to be
        // set whenever segment headers are used.
        mOnInfoExtendListener = listener;
    }

    @Override
    public boolean setParameter(int key, Parcel value)
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public boolean setParameter(int key, String value)
            throws AliPlayerCoreException {
        // Returns false instead of throwing, unlike the other setParameter overloads.
        return false;
    }

    @Override
    public boolean setParameter(int key, int value)
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public OutputParameterParcel getParcelParameter(int key)
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public ModuleType getModuleType() {
        // Used by both error paths to convert MediaPlayer codes into SDK codes.
        return ApcModuleType.ModuleType_Android_Player;
    }

    /**
     * Builds the segment table from the header keys "number", "uri"+i, "id"+i and "durationMs"+i,
     * with i counting from 0.
     */
    private void makeUriList(Map<String, String> headers)
            throws AliPlayerCoreException {
        if (headers == null
                || !headers.containsKey("number")
                || headers.get("number") == null) {
            // Also drops any table left from an earlier setDataSource call on this instance.
            info = null;
            return;
        }

        int number = 0;
        try {
            // A non-numeric count or duration, or a missing "durationMs"+i (Integer.valueOf(null)
            // throws NumberFormatException), ends in the same MERGE_URL_FORMAT_ERROR exception as
            // the other caught failures.
            number = Integer.valueOf(headers
                    .get("number"));
            info = new VideoUriInfo();
            info.init(number);
            // For example, durations of 15000, 30000 and 60000 give end positions of 15000, 45000
            // and 105000.
            for (int i = 0; i < number; i++) {
                info.uri[i] = headers
                        .get("uri" + i);
                info.id[i] = headers
                        .get("id" + i);
                info.duration[i] = Integer.valueOf(headers
                        .get("durationMs" + i));
                // cumulative end position of each segment
                info.endPos[i] = (i == 0 ? 0 : info.endPos[i - 1])
                        + info.duration[i];
            }
        } catch (NumberFormatException e) {
            throw new AliPlayerCoreException(
                    AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                    "MERGE_URL_FORMAT_ERROR");
        } catch (ClassCastException e) {
            throw new AliPlayerCoreException(
                    AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                    "MERGE_URL_FORMAT_ERROR");
        } catch (NullPointerException e) {
            throw new AliPlayerCoreException(
                    AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                    "MERGE_URL_FORMAT_ERROR");
        }
    }

    /**
     * Returns the first segment whose cumulative end is at or after pos, so boundaries belong to
     * the earlier segment. With ends of 15000, 45000 and 105000, a pos of 15000 gives 0, 15001
     * gives 1, and 200000 gives -1; a null table also gives -1.
     */
    private int checkCurrentPosition(int pos) {
        if (info != null) {
            for (int i = 0; i < info.endPos.length; i++) {
                if (pos <= info.endPos[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void sendInfoExtendToMainThread(final int what,
            final int extra, final Object infoExtend) {
        // Posted rather than called directly because the poll loop runs on the background thread;
        // any post still queued is dropped by stop or release.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnInfoExtendListener.onInfoExtend(AndroidPlayer.this, what,
                        extra, infoExtend);
            }
        });
    }

    private void checkAd() {
        // Runs on the shared background thread, never on the main thread.
        LogUtils.d(TAG, "checkAd " + mIsCheckAdSeq + " "
                + android.os.Process.myTid());
        if (mIsCheckAdSeq) {
            int currentPos = 0;
            try {
                // If the player is not in a state that allows the query, the position stays 0 and
                // maps to segment 0.
                currentPos = getCurrentPosition();
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "Call getCurrentPosition in illegal state");
                e.printStackTrace();
            }
            int curAdSeq = checkCurrentPosition(currentPos);
            // Only a change is acted on. Moving past the last segment records -1 without sending
            // anything, so re-entering a segment reports it again.
            if (mLastAdSeq != curAdSeq) {
                mLastAdSeq = curAdSeq;

                if (curAdSeq != -1) { // current ad
                    LogUtils.d(TAG, "ad change " + mLastAdSeq);
                    InfoExtend infoExtend = new InfoExtend();
                    infoExtend.setPlayNumber(mLastAdSeq);
                    // Sends the fixed codes 304 and 417, with the new segment index carried in the
                    // InfoExtend play number.
                    sendInfoExtendToMainThread(304,
                            417, infoExtend);
                }
            }
            // Rescheduling itself is what keeps the loop running, once per delayMs, while the flag
            // stays set.
            postCheckAd();
        } else {
            // With the flag cleared, the loop ends here without rescheduling and resets the shared
            // index.
            mLastAdSeq = -1;
        }
    }

    private void postCheckAd() {
        // The token AndroidPlayer.this lets removeCallbacksAndMessages(this) cancel only this
        // instance's checks on the shared thread. The deadline uses uptimeMillis because
        // postAtTime measures time on that clock.
        mHandlerLooper.postAtTime(new Runnable() {

            @Override
            public void run() {
                checkAd();
            }
        }, AndroidPlayer.this, SystemClock.uptimeMillis() + delayMs);
    }
}
