/*
 * Plays audio from local paths or downloaded URLs, and records audio with either an Opus recorder
 * or the platform MediaRecorder. Results go to a single current play listener and a single current
 * record listener. Public entry points tear down the current player, and usually the current
 * recording, before starting anything new. Local paths go straight to a MediaPlayer or
 * NewOpusPlayer picked by file type; remote URLs go through a Request whose shared
 * AudioRequestReceiver writes the body to a play file and then plays it. Two java.util.Timer pairs
 * poll playback position every 150 ms and recorder amplitude every 66 ms. Listener calls are
 * posted through CallbackUtils.runOnUiThread, and byte storage goes through the "AUDIOCACHE"
 * artifact keyed by URL.
 */
package com.alibaba.doraemon.impl.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.OnOpusBufferListener;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.audio.SampleConverter;
import com.alibaba.doraemon.audio.opus.IOpusPlayer;
import com.alibaba.doraemon.audio.opus.NewOpusPlayer;
import com.alibaba.doraemon.audio.opus.OpusRecorder;
import com.alibaba.doraemon.audio.opus.OpusTool;
import com.alibaba.doraemon.audio.opus.Utils;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.impl.RequestUtils;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.doraemon.utils.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance holds at most one player and one recorder at a time, plus the listener, URL and
 * file that belong to them. Only the download bookkeeping and the play-file write are guarded by
 * locks; everything else relies on callers using the main-thread entry points, with timer and
 * request callbacks posting back through the UI thread.
 */
@TargetApi(10)
public class AudioMagicianImpl implements AudioMagician {
    /**
     * 如果音频还未下载到本地，预先下载音频时要用到这个tag。
     */
    private final static int PRE_DOWN_TAG = 0x20110707;
    /**
     * 如果音频还未下载到本地，制定播放模式后，必须将该模式定位到的seekTo传值放入该Tag。
     */
    private final static int SEEK_TO_TAG = 0x20110606;

    /**
     * 缺省的录制参数
     */
    private final static int RECORD_SAMPLE_COUNT = 50;
    /**
     * 录音文件存放的名称
     */
    private final static String RECORD_DIR = "doraemon_records";

    /**
     * Used as the log tag, and also as the thread-group name passed to the thread artifact by
     * update2RemoteUrl, update2RemoteUrlWithNoDel and getToCacheThread.
     */
    private final static String TAG = AudioMagicianImpl.class.getSimpleName();

    /**采样的间隔时间，固定参数，不对外开放*/
    private final static int EVERY_SAMPLE_TIME = 66;
    /**播放进度刷新的间隔，固定参数，不对外开放*/
    private final static int EVERY_TIME = 150;
    
    /**请求音频流大小*/
    private final static int BYTE_BUFFER_SIZE = 2048;

    /**
     * Non-null only while a platform recording is active. initCommonRecord uses it as its reentry
     * guard, and releaseCommonRecord or the recorder's own error handler sets it back to null.
     */
    private MediaRecorder mRecorder = null;

    /**
     * Non-null from initOpusRecord until releaseOpusRecord. initOpusRecord uses it as its reentry
     * guard, and getAudioSessionId, setForceFlush and doUpdateSample only act while it is set.
     */
    private OpusRecorder mOpusRecorder = null;

    /**
     * Platform player for non-Opus local files. seekTo tests this before mOpusPlayer, and
     * releasePlayer stops, releases and clears it.
     */
    private MediaPlayer mPlayer = null;

    /**
     * Opus player for files that Utils.isOpusFile accepts. Both playBy methods call
     * checkAndReleaseLastPlayer first, so only one of this field and mPlayer holds a player after
     * either of them starts.
     */
    private NewOpusPlayer mOpusPlayer = null;

    /**
     * URLs whose download Request is in flight. The list also serves as the lock for itself and
     * mDownloadingRequests, so that the contains-then-add check cannot interleave between
     * preDownloadAudio, doPlayNetworkFile and onRequestFinsh.
     */
    private final List<String> mDownloadingPool = new ArrayList<String>();
    /**
     * Maps an in-flight URL to its Request. A play or seek on a URL that is already downloading
     * can then rewrite the tags of the existing request instead of starting a second download.
     */
    private Map<String, Request> mDownloadingRequests = new HashMap<>();

    /**
     * The URL of the current playback, whether it is playing, paused or still downloading. pause,
     * resume, stop and seekTo ignore any other URL, and download completions for any other URL are
     * dropped.
     */
    private String mCurUrl;
    /**
     * File being recorded into. Completion and error paths null it once they have reported it, so
     * a later callback does not report the same file twice.
     */
    private File mCurRecordFile;
    private OnPlayListener mCurPlayListener;
    private OnRecordListener mCurRecordListener;
    /**
     * Wall-clock start of the current recording in milliseconds. notifySampleResult and the Opus
     * completion treat 0 as "not started" and report a duration of 0.
     */
    private long mSampleStartTime = 0;

    /**
     * Progress timer for playback. timerShowPragress creates it and stopProgress cancels it.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Path of the most recently written play file. The posted play runnable reads it when it runs,
     * not when it is posted.
     */
    private String tmpFilePath;

    /**
     * Needed by createRecordFile and createPlayFile to resolve the app's external and internal
     * file directories.
     */
    private Context mContext;

    /**
     * 录音的数据格式
     */
    private int mOutputFormat = MediaRecorder.OutputFormat.AMR_NB;

    /**
     * 录音的比特率设置
     */
    private int mBitRate = 5525;

    /**
     * At most this many of the latest samples are reported on each sample notification
     */
    private int mRecordSampleCounts = RECORD_SAMPLE_COUNT;

    /**
     * Sample timer and timer task
     */
    private Timer mSampleTimer;
    private TimerTask mSampleTimerTask;

    /**
     * Recording source
     */
    private int mAudioSource = MediaRecorder.AudioSource.MIC;

    /**
     * When false, the Opus recorder's error and completion callbacks return without reporting.
     * stopOpusRecord sets it to its notify argument, and initOpusRecord sets it back to true for
     * each new recording.
     */
    private boolean notifyForOpusResult = true;
    /**
     * Same role as notifyForOpusResult, but for the MediaRecorder error callback. stopCommonRecord
     * sets it to its notify argument and initCommonRecord resets it to true.
     */
    private boolean notifyForCommonResult = true;

    /**
     * Every amplitude sample of the current recording, in order. It is copy-on-write because the
     * sample timer thread appends to it while the main and UI threads copy and clear it.
     */
    private List<Integer> mAllSamples = new CopyOnWriteArrayList<Integer>();
    /**
     * Optional mapping applied to each raw amplitude before it is stored; null stores the raw
     * value.
     */
    private SampleConverter mSampleConverter = null;
    /**
     * Handed to each new OpusRecorder in initOpusRecord and cleared in releaseOpusRecord, so it
     * has to be set again before every Opus recording that needs it.
     */
    private OnOpusBufferListener mOpusBufListener;
    /**
     * One executor shared by every NewOpusPlayer this instance creates.
     */
    private ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Cache client attached to every download request, with the URL as its cache key.
     * hasAudioCache queries it.
     */
    private AudioCache mAudioCache;
    /**
     * Single receiver shared by all download requests. It tells requests apart by cache key and by
     * the SEEK_TO_TAG and PRE_DOWN_TAG values.
     */
    private AudioRequestReceiver mResponseReceiver;

    /**
     * Besides building the cache client and receiver, registers the "AUDIO" group on the thread
     * artifact with a concurrency of 1.
     */
    protected AudioMagicianImpl(Context context) {
        mContext = context;

        mAudioCache = new AudioCache();
        mResponseReceiver = new AudioRequestReceiver();

        com.alibaba.doraemon.threadpool.Thread ethread = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        ethread.addThread2Group("AUDIO");
        ethread.setGroupConcurrents(1);
    }

    /**
     * Same as the four-argument play with no request parameters or headers.
     */
    @Override
    public void play(String url, OnPlayListener listener) {
        play(url, listener, null, null);
    }

    @Override
    public void play(String url, OnPlayListener listener, Map requestParams, Map requestHeaders) {
        // An empty URL is logged and ignored, and the current playback keeps going.
        if (TextUtils.isEmpty(url)) {
            DoraemonLog.d(TAG, "Url audio playing is null");
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("play ", UrlUtil.getDesensitizationData(url)));

        releasePlayer();
        // 停止当前正在播放的
        onStop();
        stopRecord();
        mCurUrl = url;
        mCurPlayListener = listener;

        // isLocalFile sends scheme-less paths and file: or content: URIs to the local path;
        // anything else is downloaded first.
        if (isLocalFile(url)) {
            doPlayLocalFile(url, -1);
        } else {
            doPlayNetworkFile(url, -1, requestParams, requestHeaders);
        }
    }

    @Override
    public void pause(String url) {
        CommonUtils.throwExceptionNotMainThread();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl) || url.compareTo(mCurUrl) != 0) {
            return;
        }

        // Both helpers are called because they check for themselves which player exists and
        // whether it is playing.
        if (mPlayer != null || mOpusPlayer != null) {
            pauseCommonPlayer();
            pauseOpusPlayer();
        }

    }

    /**
     * Acts only while the Opus player is playing. It stops the progress timer and posts state 3 to
     * the listener current when the runnable runs.
     */
    private void pauseOpusPlayer() {
        if (mOpusPlayer != null && mOpusPlayer.isPlaying()) {
            mOpusPlayer.pause();
            stopProgress();
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayStateListener(mCurUrl, 3);
                    }
                }
            });
        }
    }

    /**
     * Platform-player counterpart of pauseOpusPlayer: pauses only if playing, stops the progress
     * timer and posts state 3.
     */
    private void pauseCommonPlayer() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            stopProgress();
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayStateListener(mCurUrl, 3);
                    }
                }
            });
        }
    }

    @Override
    public void resume(String url) {
        CommonUtils.throwExceptionNotMainThread();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl) || url.compareTo(mCurUrl) != 0) {
            return;
        }

        if (mPlayer != null || mOpusPlayer != null) {
            resumeCommonPlayer();
            resumeOpusPlayer();
        }
    }

    /**
     * Calls resume only when the Opus player reports it is not playing. It starts a fresh progress
     * timer to match the stopProgress done at pause, so progress callbacks continue.
     */
    private void resumeOpusPlayer() {
        if (mOpusPlayer != null && !mOpusPlayer.isPlaying()) {
            
            mOpusPlayer.resume();
            timerShowPragress();
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayStateListener(mCurUrl, 5);
                    }
                }
            });
        }
    }

    /**
     * Restarts the platform player with start(), creates a new progress timer, and posts state 5.
     */
    private void resumeCommonPlayer() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            
            mPlayer.start();
            timerShowPragress();
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayStateListener(mCurUrl, 5);
                    }
                }
            });
        }
    }

    /**
     * Same as the five-argument seekTo with no request parameters or headers.
     */
    @Override
    public void seekTo(String url, final int position, OnPlayListener listener) {
        seekTo(url, position, listener, null, null);
    }

    @Override
    public void seekTo(String url, final int position, OnPlayListener listener, Map requestParams, Map requestHeaders) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        if (!TextUtils.isEmpty(mCurUrl) && url.compareTo(mCurUrl) == 0) {
            // The platform player is paused and its timer stopped before seeking, then a new timer
            // starts and playback resumes. Playback therefore continues from the position even if
            // the player had been paused.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    stopProgress();
                }
                mPlayer.seekTo(position);
                timerShowPragress();
                mPlayer.start();
            } else if (mOpusPlayer != null) {
                if (mOpusPlayer.isPlaying()) {
                    stopProgress();
                }
                mOpusPlayer.seekTo(position);
                timerShowPragress();
            } else {
                // Unlike the other branch, no stop state is posted and mCurUrl is kept, because
                // this is still the same URL.
                releasePlayer();
                // 停止当前正在播放的
                stopRecord();
                mCurPlayListener = listener;
                if (isLocalFile(url)) {
                    doPlayLocalFile(url, position);
                } else {
                    doPlayNetworkFile(url, position, requestParams, requestHeaders);
                }
            }
        } else {
            releasePlayer();
            // 停止当前正在播放的
            onStop();
            stopRecord();
            mCurUrl = url;
            mCurPlayListener = listener;

            if (isLocalFile(url)) {
                doPlayLocalFile(url, position);
            } else {
                doPlayNetworkFile(url, position, requestParams, requestHeaders);
            }
        }
    }

    @Override
    public void preDownloadAudio(String url) {
    }

    @Override
    public void preDownloadAudio(String url, Map requestParams, final Map requestHeaders) {
        if (TextUtils.isEmpty(url)) { // 空path
            return;
        }

        if (isLocalFile(url)) { // local file
            return;
        }
        CommonUtils.throwExceptionNotMainThread();

        // Creating the request, registering it, and starting it all happen under the pool lock, so
        // a concurrent play of the same URL sees either no entry or a fully registered request.
        synchronized (mDownloadingPool) {
            // 正在下载的不处理
            if (mDownloadingPool.contains(url)) {
                return;
            }
            Request request = RequestUtils.getRequest(RequestUtils.getReqArtifactName(requestParams));

            // The request goes into both structures so that doPlayNetworkFile can find it and
            // switch it to playback.
            mDownloadingPool.add(url);
            mDownloadingRequests.put(url, request);

            request.setCacheKey(url).setCacheClient(mAudioCache)//
                    .setRequestUrl(url)//
                    .setPriority(Priority.HIGH)//
                    .setRequestHeaders(requestHeaders)//
                    .setRequestParams(requestParams)//
                    .setTag(SEEK_TO_TAG, -1)//
                    .setTag(PRE_DOWN_TAG, true)//注意，没有Tag的都没有处理。
                    .setResponseReceiver(mResponseReceiver);

            request.start();
        }
    }

    @Override
    public void stop(String url) {
        CommonUtils.throwExceptionNotMainThread();

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl) || url.compareTo(mCurUrl) != 0) {
            return;
        }

        releasePlayer();
        onStop();

        mCurUrl = null;
        mCurPlayListener = null;
    }

    /**
     * Posts state 2 to mCurPlayListener, using mCurUrl as both read when the runnable runs on the
     * UI thread.
     */
    private void onStop() {
        CallbackUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mCurPlayListener != null) {
                    mCurPlayListener.onPlayStateListener(mCurUrl, 2);
                }
            }
        });
    }

    @Override
    public String record(OnRecordListener listener) {
        CommonUtils.throwExceptionNotMainThread();

        // when start recording playing will be stopped and callback onStop
        releasePlayer();
        onStop();
        mCurUrl = null;
        mCurPlayListener = null;

        // when reset opt switch on
        // press start recorder and start playing, then start recorder again
        if (DoraemonSwitch.isAudioMagicianResetOpt()) {
            // notify=false keeps the previous recording from reporting completion, and detaches
            // its callbacks so they do not reach the listener that is about to be installed.
            stopRecord(false);
        }

        if (OpusTool.canRecordWithOpus()) {
            return initOpusRecord(listener);
        }
        else {
            return initCommonRecord(listener);
        }

    }

    @Override
    public String recordCommon(OnRecordListener listener) {
        CommonUtils.throwExceptionNotMainThread();

        // when start recording playing will be stopped and callback onStop
        releasePlayer();
        onStop();
        mCurUrl = null;
        mCurPlayListener = null;

        // always use system recorder
        return initCommonRecord(listener);
    }

    /**
     * Sets up and starts a MediaRecorder writing a new .amr file. It starts the sample timer and
     * posts onRecordStart with the path. The steps follow the order MediaRecorder requires:
     * source, then output format, then encoder, then output file, then prepare, then start. The
     * encoder is always AMR_NB; setRecordParams changes only the bit rate and output format.
     */
    private String initCommonRecord(final OnRecordListener listener){
        String filePath = null;

        try {
            // If a recorder already exists, no second one is created and the method returns null,
            // apart from the listener update below.
            if (mRecorder == null) { // prevent reentry
                mCurRecordListener = listener;

                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(mAudioSource);
                mRecorder.setAudioEncodingBitRate(mBitRate);
                mRecorder.setOutputFormat(mOutputFormat);//high compression ratio
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // Reports code 3 and tears the recorder down. It does nothing when
                // notifyForCommonResult is false, which stopCommonRecord(false) sets after
                // detaching this listener.
                mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                    @Override
                    public void onError(final MediaRecorder mr, final int what, final int extra) {
                        DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("MediaRecorder error type:",
                                Integer.toString(what), " extra-code:", Integer.toString(extra)));

                        if (!notifyForCommonResult) {
                            return;
                        }

                        mr.stop();
                        mr.release();
                        mRecorder = null;
                        stopSample();
                        mAllSamples.clear();

                        CallbackUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (mCurRecordListener != null) {
                                    mCurRecordListener.onRecordErrorListener(3,
                                            CommonUtils.getAppendString("MediaRecorder.OnErrorListener what=", Integer
                                                    .toString(what), " extra-code:", Integer.toString(extra)));
                                    mCurRecordListener = null;
                                }
                            }
                        });

                    }
                });

                // Set before start so that errors from this recording are reported even if the
                // previous one was stopped silently.
                notifyForCommonResult = true;
                mCurRecordFile = createRecordFile(".amr");
                mRecorder.setOutputFile(mCurRecordFile.getAbsolutePath());

                mRecorder.prepare();
                mRecorder.start();

                // Sampling begins only after start() has succeeded. The start time is taken after
                // the timer has been scheduled.
                triggerTimerSample();
                mSampleStartTime = System.currentTimeMillis();

                // createRecordFile never returns null, so finalPath is set whenever this line is
                // reached.
                final String finalPath = mCurRecordFile != null ? mCurRecordFile.getAbsolutePath() : null;

                filePath = finalPath;

                CallbackUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCurRecordListener != null) {
                            mCurRecordListener.onRecordStart(finalPath);
                        }
                    }
                });

            } // end of if(mRecorder == null)

            if (DoraemonSwitch.isAudioMagicianResetOpt()){
                // update listener to current one
                mCurRecordListener = listener;
            }

        } catch (final RuntimeException exception) {
            stopSample();
            mAllSamples.clear();
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
            if (mCurRecordFile != null) {
                mCurRecordFile.delete();
                mCurRecordFile = null;
            }

            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCurRecordListener != null) {
                        mCurRecordListener.onRecordErrorListener(3,
                                CommonUtils.getAppendString("RuntimeException: ", exception.getMessage()));
                        mCurRecordListener = null;
                    }
                }
            });

            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnRecordListener.IN_RECORD_ERROR: ",
                    getStackTraceAsString(exception)));

        } catch (final IOException exception) {
            stopSample();
            mAllSamples.clear();
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
            if (mCurRecordFile != null) {
                mCurRecordFile.delete();
                mCurRecordFile = null;
            }
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCurRecordListener != null) {
                        mCurRecordListener.onRecordErrorListener(1,
                                CommonUtils.getAppendString("RuntimeException: ", exception.getMessage()));
                        mCurRecordListener = null;
                    }
                }
            });
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnRecordListener.IO_ACCESS_ERROR: ",
                    getStackTraceAsString(exception)));
        }

        return filePath;
    }

    /**
     * Starts an OpusRecorder writing a new .ogg file and returns its path, or null if an Opus
     * recorder already exists. Unlike the platform path, onRecordStart and the sample timer wait
     * for the recorder's prepared callback (handleOpusPrepared). Completion and errors arrive
     * later through the listeners registered here.
     */
    private String initOpusRecord(final OnRecordListener listener){
        String filePath = null;

        if (mOpusRecorder == null) {
            mOpusRecorder = new OpusRecorder();
            
            mCurRecordListener = listener;

            // Reports code 3 unless notifyForOpusResult is false. It clears this recorder's
            // listeners, runs the full stopRecord (which stops and releases both recorders), and
            // drops the file reference, so no completion is reported for it.
            mOpusRecorder.setOnErrorListener(new OpusRecorder.OnErrorListener() {

                @Override
                public void onError(OpusRecorder mr, final int what, final int extra) {

                    if (!notifyForOpusResult) {
                        OpusRecorder.popLog(StringUtils.getAppendString("No err notify: ", String.valueOf(what),
                                ", extra ", String.valueOf(extra)));
                        return;
                    }

                    unbindOpusRecordListener();

                    stopRecord();

                    mCurRecordFile = null;

                    CallbackUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mCurRecordListener != null) {
                                mCurRecordListener.onRecordErrorListener(3,
                                        CommonUtils.getAppendString("MediaRecorder.OnErrorListener what=", Integer
                                                .toString(what), " extra-code:", Integer.toString(extra)));
                                mCurRecordListener = null;
                            }
                        }
                    });

                }
            });

            // start recorder
            mCurRecordFile = createRecordFile(".ogg");
            
            // Ignores a prepared signal that arrives after the recorder was released or stopped
            // recording, so no sampling starts for a dead recording.
            mOpusRecorder.setOnPreparedListener(new OpusRecorder.OnPreparedListener() {
                
                @Override
                public void onPrepared() {
                    if(null != mOpusRecorder){
                        if(mOpusRecorder.isRecording()){
                            handleOpusPrepared();
                        }
                    }
                }
            });
            
            mOpusRecorder.setOnRecordBufferListener(mOpusBufListener);

            // Snapshots the samples, file and listener, then clears the shared samples and file,
            // so a recording started later begins empty. Duration is now minus mSampleStartTime,
            // for example 1,000 to 4,200 gives 3,200 ms.
            mOpusRecorder.setOnCompletedListener(new OpusRecorder.OnCompletedListener() {

                    @Override
                    public void onCompleted() {
                        if (!notifyForOpusResult) {
                            OpusRecorder.popLog("No notify for complete");
                            return;
                        }

                        
                        unbindOpusRecordListener();
                        
                        long duration = 0;
                        if (mSampleStartTime != 0) {
                            duration = System.currentTimeMillis() - mSampleStartTime;
                        }

                        OpusRecorder.popLog(StringUtils.getAppendString("AudioMagicianImpl record complete: ",
                                String.valueOf(mSampleStartTime), ",", String.valueOf(duration)));

                        final long finalDuration = duration;
                        // 1200 is only the initial capacity; addAll grows the list as needed.
                        final ArrayList<Integer> allSamples = new ArrayList<Integer>(1200);
                        allSamples.addAll(mAllSamples);
                        mAllSamples.clear();

                        final File curRecordFile = mCurRecordFile;
                        mCurRecordFile = null;
                        final OnRecordListener recordListener = mCurRecordListener;
                        CallbackUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (recordListener != null && curRecordFile != null) {
                                    recordListener.onRecordCompleted(curRecordFile.getAbsolutePath(), allSamples, finalDuration);
                                    // The listener is cleared only if no newer recording has
                                    // installed itself in the meantime. A recording started after
                                    // this stop keeps its own listener.
                                    if (mCurRecordListener == recordListener && mOpusRecorder == null && mRecorder == null) {
                                        mCurRecordListener = null;
                                    }
                                }
                            }
                        });
                    }
                });

            // Re-arms reporting in case the previous recording was stopped with notify=false.
            notifyForOpusResult = true;

            // Set here so getDuration works before the prepared callback, and set again in
            // handleOpusPrepared when sampling actually begins.
            mSampleStartTime = System.currentTimeMillis();
            mOpusRecorder.startRecording(mCurRecordFile.getAbsolutePath(), mAudioSource);

            filePath = mCurRecordFile != null ? mCurRecordFile.getAbsolutePath() : null;

        } // end of if(mOpusRecorder == null)
        else {
            // Under the reset switch a repeated record call retargets the listener without
            // starting a new recording.
            if (DoraemonSwitch.isAudioMagicianResetOpt()) {
                // update listener to current one
                mCurRecordListener = listener;
            }
        }

        return filePath;
    }
    
    /**
     * Detaches all four callbacks of the current Opus recorder so that nothing it reports
     * afterwards reaches this class.
     */
    private void unbindOpusRecordListener(){
        if(null != mOpusRecorder){
            mOpusRecorder.setOnPreparedListener(null);
            mOpusRecorder.setOnRecordBufferListener(null);
            mOpusRecorder.setOnCompletedListener(null);
            mOpusRecorder.setOnErrorListener(null);
        }
    }
    
    /**
     * Runs once the Opus recorder is prepared and recording. It starts amplitude sampling, resets
     * the start time so durations count from actual capture, and posts onRecordStart with the file
     * path.
     */
    private void handleOpusPrepared(){
        OpusRecorder.popLog("AudioMagicianImpl handleOpusPrepared");
        
        triggerTimerSample();
        mSampleStartTime = System.currentTimeMillis();

        final String finalPath = mCurRecordFile != null ? mCurRecordFile.getAbsolutePath() : null;
        CallbackUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mCurRecordListener != null) {
                    mCurRecordListener.onRecordStart(finalPath);
                }
            }
        });   
    }
    
    @Override
    public void stopRecord() {
        CommonUtils.throwExceptionNotMainThread();
        stopRecord(true);
    }


    /**
     * Cancels the sample timer before stopping the recorders so no sample is added after the final
     * snapshot. The finally block releases both recorders even if stop throws. With notify false,
     * neither completion nor errors reach the listener, and the recorders' callbacks are detached.
     */
    private void stopRecord(boolean notify) {
        try {
            stopSample();
            stopOpusRecord(notify);
            stopCommonRecord(notify);

        } catch (final RuntimeException exception) {
            // A failed stop leaves an unusable file, so it is deleted and code 3 is reported only
            // when notify is set.
            if (mCurRecordFile != null) {
                mCurRecordFile.delete();
                mCurRecordFile = null;
            }

            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnRecordListener.IN_RECORD_ERROR: ",
                    getStackTraceAsString(exception)));

            if (notify) {
                CallbackUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCurRecordListener != null) {
                            mCurRecordListener.onRecordErrorListener(3,
                                    "RuntimeException: " + exception.getMessage());
                            mCurRecordListener = null;
                        }
                    }
                });
            } // end of if(notify)

        } finally {
            releaseOpusRecord();
            releaseCommonRecord();
        }

    }
    
    /**
     * Releases the MediaRecorder and clears samples. stopCommonRecord has already copied the
     * samples for its completion callback, so that copy is unaffected.
     */
    private void releaseCommonRecord(){
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            
            mAllSamples.clear();

        }
    }
    
    /**
     * Drops the Opus recorder reference and the buffer listener. Samples are left for the
     * completion callback, which copies and then clears them.
     */
    private void releaseOpusRecord(){
        if (mOpusRecorder != null) {
            mOpusRecorder.setOnRecordBufferListener(null);
            mOpusBufListener = null;
            mOpusRecorder = null;
        }
    }

    /**
     * Get recording duration
     */
    @Override
    public long getDuration() {
        return System.currentTimeMillis() - mSampleStartTime;
    }

    /**
     * Stops the platform recorder. With notify, it computes the duration and copies the samples
     * now, then posts onRecordCompleted. The posted runnable reads mCurRecordListener and
     * mCurRecordFile when it runs, then clears both. For example, a start at 10,000 and a stop at
     * 13,500 gives 3,500 ms. Without notify, the error listener is detached instead.
     */
    private void stopCommonRecord(final boolean notify){
        if (mRecorder != null) {
            mRecorder.stop();

            if (notify) {
                final long duration = System.currentTimeMillis() - mSampleStartTime;

                final ArrayList<Integer> allSamples = new ArrayList<Integer>(1200);
                allSamples.addAll(mAllSamples);

                CallbackUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCurRecordListener != null && mCurRecordFile != null) {
                            
                            OpusRecorder.popLog(StringUtils.getAppendString("stopCommonRecord notify: ",
                                    String.valueOf(mSampleStartTime), ",", String.valueOf(duration)));
                            
                            mCurRecordListener.onRecordCompleted(mCurRecordFile.getAbsolutePath(), allSamples,
                                    duration);
                            mCurRecordListener = null;
                            mCurRecordFile = null;
                        }
                    }
                });

            } else {
                mRecorder.setOnErrorListener(null);
            }

        }

        // Recorded even when there was no recorder, so a stale error callback is filtered
        // according to the last stop request.
        notifyForCommonResult = notify;
    }
    
    /**
     * Completion for Opus is not reported here; it arrives through the OnCompletedListener
     * registered in initOpusRecord, subject to the flag set below.
     */
    private void stopOpusRecord(boolean notify) {
        if (mOpusRecorder != null) {
            mOpusRecorder.stopRecording();
        }
        
        notifyForOpusResult = notify;
        // when reset opt switch on and press start recorder
        // restore recorder notify listener to new
        if (!notify) {
            // A silent stop also detaches the recorder's callbacks so a recording started right
            // after cannot receive them.
            unbindOpusRecordListener();
        }
    }

    @Override
    public AudioMagician setRecordParams(int bitRate, int outputFormat) {
        CommonUtils.throwExceptionNotMainThread();

        mBitRate = bitRate;
        mOutputFormat = outputFormat;
        return this;
    }

    @Override
    public AudioMagician setRecordSampleCounts(int sampleCounts) {
        mRecordSampleCounts = sampleCounts;
        return this;
    }

    @Override
    public AudioMagician setAudioSource(int source) {
        CommonUtils.throwExceptionNotMainThread();
        mAudioSource = source;
        return this;
    }

    @Override
    public AudioMagician setSampleConverter(SampleConverter converter) {
        CommonUtils.throwExceptionNotMainThread();
        mSampleConverter = converter;
        return this;
    }

    @Override
    public boolean hasAudioCache(final String url) {
        return mAudioCache.hasCache(url);
    }

    @Override
    public void update2RemoteUrl(final String filePath, final String url) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread ethread = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        ethread.addThread2Group(TAG);
        ethread.setGroupConcurrents(1);

        ethread.start(new Runnable() {

            @Override
            public void run() {
                Cache storage = (Cache) Doraemon.getArtifact("AUDIOCACHE");

                FileInputStream fis = null;
                ByteArrayOutputStream baos = null;

                File tmpFile = new File(filePath);

                byte[] buffer = null;
                try {

                    fis = new FileInputStream(tmpFile);
                    baos = new ByteArrayOutputStream();

                    buffer = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
                    int length;

                    // read returns -1 at end of file. Each pass writes only the bytes actually
                    // read, which may be fewer than 2048.
                    while ((length = fis.read(buffer, 0, BYTE_BUFFER_SIZE)) != -1) {
                        baos.write(buffer, 0, length);
                    }

                    // write to disk cache
                    storage.write(url, baos.toByteArray(), null);
                    // Reached only if the cache write did not throw, so the file is kept when
                    // storing fails.
                    tmpFile.delete();

                } catch (FileNotFoundException e) {
                    DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));

                } catch (IOException e) {
                    DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));

                } finally {
                    // The pooled buffer goes back in finally on every outcome, including when the
                    // file could not be opened.
                    if (buffer != null) {
                        ByteArrayPool.returnBuf(buffer);
                    }

                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
                    }

                }
            }
        });
    }
    
    @Override
    public void update2RemoteUrlWithNoDel(final String filePath, final String url) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread ethread = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        ethread.addThread2Group(TAG);
        ethread.setGroupConcurrents(1);

        ethread.start(new Runnable() {

            @Override
            public void run() {
                Cache storage = (Cache) Doraemon.getArtifact("AUDIOCACHE");

                FileInputStream fis = null;
                ByteArrayOutputStream baos = null;

                File tmpFile = new File(filePath);

                byte[] buffer = null;
                try {

                    fis = new FileInputStream(tmpFile);
                    baos = new ByteArrayOutputStream();

                    buffer = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
                    int length;

                    while ((length = fis.read(buffer, 0, BYTE_BUFFER_SIZE)) != -1) {
                        baos.write(buffer, 0, length);
                    }

                    // write to disk cache
                    storage.write(url, baos.toByteArray(), null);

                } catch (FileNotFoundException e) {
                    DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));

                } catch (IOException e) {
                    DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));

                } finally {
                    if (buffer != null) {
                        ByteArrayPool.returnBuf(buffer);
                    }

                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
                    }

                }
            }
        });
    }

    @Override
    public void update2RemoteUrl(final byte[] bytes, final String url) {
        if (bytes == null || TextUtils.isEmpty(url)) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread ethread = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        ethread.addThread2Group(TAG);
        ethread.setGroupConcurrents(1);

        ethread.start(new Runnable() {

            @Override
            public void run() {
                Cache storage = (Cache) Doraemon.getArtifact("AUDIOCACHE");
                storage.write(url, bytes, null);
            }
        });
    }

    @Override
    public void removeAudioCache(String url) {
        if (TextUtils.isEmpty(url)) {
            DoraemonLog.e(TAG, "removeImageCache: url should not be null !");
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();

        Cache storage = (Cache) Doraemon.getArtifact("AUDIOCACHE");
        storage.remove(url);
    }

    @Override
    public void removeAudioCacheAsync(final String url) {
        getToCacheThread().start(new Runnable() {

            @Override
            public void run() {
                Cache storage = (Cache) Doraemon.getArtifact("AUDIOCACHE");
                storage.remove(url);
            }
        });
    }

    @Override
    public boolean clearDiskCache() {
        Cache storage = (Cache) Doraemon.getArtifact("AUDIOCACHE");
        return storage.clear();
    }

    @Override
    public long getDiskCacheSize() {
        Cache storage = (Cache) Doraemon.getArtifact("AUDIOCACHE");
        return storage.getCacheSize();
    }

    @Override
    public int getAudioSessionId() {
        return mOpusRecorder != null ? mOpusRecorder.getAudioSessionId() : 0;
    }

    private boolean isLocalFile(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || scheme.compareTo("file") == 0 || scheme.compareTo("content") == 0;
    }

    /**
     * Picks the player by Utils.isOpusFile on the path. pos is passed through; values below 0 mean
     * no seek.
     */
    private void doPlayLocalFile(final String filePath, final int pos) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("doPlayLocalFile ", filePath));
        
        if(Utils.isOpusFile(filePath)){
            playByOpusPlayer(filePath, pos);
        }
        else{
            playByCommonPlayer(filePath, pos);
        }
    }
    
    /**
     * Plays a file synchronously through MediaPlayer. Any existing player is released, a new one
     * is prepared from the file descriptor, it seeks if pos >= 0, the progress timer starts, and
     * playback begins. The descriptor may be closed once setDataSource returns, which the finally
     * block does. Failures post an error code (2 for argument, security or state errors and other
     * exceptions, 1 for IO) and clear the URL and listener.
     */
    private void playByCommonPlayer(final String filePath, final int pos){
        FileInputStream fis = null;
              
        try {
            checkAndReleaseLastPlayer();
            mPlayer = new MediaPlayer();
            mPlayer.reset();
            fis = new FileInputStream(filePath);

            if (fis.getFD() != null) {
                mPlayer.setDataSource(fis.getFD());
                // Posts state 1 to the current listener.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        CallbackUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayStateListener(mCurUrl, 1);
                                }
                            }
                        });
                    }
                });
                // Posts release and state 6 on the UI thread, then clears the URL and listener,
                // which ends this playback session.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        CallbackUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                releasePlayer();

                                // 播放完成，通知监听者
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayStateListener(mCurUrl, 6);
                                    mCurPlayListener = null;
                                }

                                mCurUrl = null;
                            }
                        });
                    }
                });
                // Returning false lets MediaPlayer also call the completion listener. That
                // listener posts after this runnable, which has already cleared mCurPlayListener,
                // so only the error is delivered.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, final int what, final int extra) {
                        DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("MediaPlayer error type: ",
                                Integer.toString(what), " extra-code:", Integer.toString(extra)));

                        CallbackUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                releasePlayer();
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayErrorListener(mCurUrl, 3,
                                            CommonUtils.getAppendString("MediaPlayer error type: ", Integer
                                                    .toString(what), " extra-code:", Integer.toString(extra)));
                                    mCurPlayListener = null;
                                }

                                mCurUrl = null;
                            }
                        });
                        return false;
                    }
                });

                mPlayer.prepare();

                // 0 is sought too, unlike the Opus path, which seeks only for positions above 0.
                if (pos >= 0) {
                    mPlayer.seekTo(pos);
                }

                // 开启计时器更新播放进度
                timerShowPragress();

                mPlayer.start();

            } else {

                // Code 5 reports a missing file when no descriptor was obtained.
                CallbackUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        releasePlayer();

                        if (mCurPlayListener != null) {
                            mCurPlayListener.onPlayErrorListener(mCurUrl, 5, CommonUtils
                                    .getAppendString(filePath, " is not existed!"));
                            mCurPlayListener = null;
                        }

                        mCurUrl = null;
                    }
                });
                mPlayer = null;
            }
            
            return;

        } catch (IllegalArgumentException e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ",
                    getStackTraceAsString(e)));

            final Exception exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
                                CommonUtils.getAppendString("INTERNAL_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
            mPlayer = null;
        } catch (SecurityException e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ",
                    getStackTraceAsString(e)));

            final Exception exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
                                CommonUtils.getAppendString("INTERNAL_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
            mPlayer = null;
        } catch (IllegalStateException e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ",
                    getStackTraceAsString(e)));

            final Exception exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
                                CommonUtils.getAppendString("INTERNAL_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
            mPlayer = null;
        } catch (IOException e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("PlayLocalFile IO_ACCESS_ERROR ",
                    getStackTraceAsString(e)));

            final IOException exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 1,
                                CommonUtils.getAppendString("PlayLocalFile IO_ACCESS_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
        } catch (Exception e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ",
                    getStackTraceAsString(e)));

            final Exception exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
                                CommonUtils.getAppendString("INTERNAL_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
            mPlayer = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Plays an Opus file through NewOpusPlayer. The FileInputStream is opened only to check that
     * the file can be read; the player itself gets the path. It seeks only when pos > 0, then
     * starts the progress timer. Error codes follow playByCommonPlayer: 2 for runtime errors, 1
     * for IO, 5 for a missing descriptor.
     */
    private void playByOpusPlayer(final String filePath, final int pos){
        FileInputStream fis = null;
        
        try {
            checkAndReleaseLastPlayer();
            mOpusPlayer = new NewOpusPlayer(mSingleExecutor);
            fis = new FileInputStream(filePath);

            if (fis.getFD() != null) {
                // Posts state 1, as the platform player does.
                mOpusPlayer.setOnPreparedListener(new IOpusPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(IOpusPlayer mp) {
                        CallbackUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayStateListener(mCurUrl, 1);
                                }
                            }
                        });
                    }
                });
                // Completion releases players and posts state 6 before clearing the URL and
                // listener.
                mOpusPlayer.setOnCompletionListener(new IOpusPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(IOpusPlayer mp) {
                        CallbackUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                releasePlayer();

                                // 播放完成，通知监听者
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayStateListener(mCurUrl, 6);
                                    mCurPlayListener = null;
                                }

                                mCurUrl = null;
                            }
                        });
                    }
                });
                // Posts an error with code 3 and the player's what and extra values, then clears
                // the session.
                mOpusPlayer.setOnErrorListener(new IOpusPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(IOpusPlayer mp, final int what, final int extra) {
                        DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OpusPlayer error type: ",
                                Integer.toString(what), " extra-code:", Integer.toString(extra)));

                        CallbackUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                releasePlayer();
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayErrorListener(mCurUrl, 3,
                                        CommonUtils.getAppendString("OpusPlayer error type: ", Integer
                                                .toString(what), " extra-code:", Integer.toString(extra)));
                                    mCurPlayListener = null;
                                }
                                mCurUrl = null;
                            }
                        });
                        
                        return false;
                    }
                });

                mOpusPlayer.play(filePath);

                if (pos > 0) {
                    mOpusPlayer.seekTo(pos);
                }

                // 开启计时器更新播放进度
                timerShowPragress();

            } else {

                CallbackUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        releasePlayer();

                        if (mCurPlayListener != null) {
                            mCurPlayListener.onPlayErrorListener(mCurUrl, 5, CommonUtils
                                    .getAppendString(filePath, " is not existed!"));
                            mCurPlayListener = null;
                        }

                        mCurUrl = null;
                    }
                });
                mPlayer = null;
            }
            
            return;

        } catch (IllegalArgumentException e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ",
                    getStackTraceAsString(e)));

            final Exception exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
                                CommonUtils.getAppendString("INTERNAL_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
            mPlayer = null;
        } catch (SecurityException e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ",
                    getStackTraceAsString(e)));

            final Exception exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
                                CommonUtils.getAppendString("INTERNAL_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
            mPlayer = null;
        } catch (IllegalStateException e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("OnPlayListener.INTERNAL_ERROR ",
                    getStackTraceAsString(e)));

            final Exception exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
                                CommonUtils.getAppendString("INTERNAL_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
            mPlayer = null;
        } catch (IOException e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("PlayLocalFile IO_ACCESS_ERROR ",
                    getStackTraceAsString(e)));

            final IOException exception = e;
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    releasePlayer();

                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 1,
                                CommonUtils.getAppendString("PlayLocalFile IO_ACCESS_ERROR: ", exception.getMessage()));
                        mCurPlayListener = null;
                    }

                    mCurUrl = null;
                }
            });
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * When a previous player is still present, it is released, stop state 2 is posted, and the URL
     * and listener are cleared. play and seekTo release players beforehand, so on those paths this
     * finds nothing to do.
     */
    private void checkAndReleaseLastPlayer(){
        if (mPlayer != null || mOpusPlayer != null) {
            releasePlayer();
            onStop();
            mCurUrl = null;
            mCurPlayListener = null;
        }
    }

    /**
     * Downloads a remote URL for playback. If the URL is already downloading, for example after
     * preDownloadAudio(u) followed by play(u), it retargets the existing request by setting
     * SEEK_TO_TAG to pos and PRE_DOWN_TAG to false, so onRequestFinsh plays it. Otherwise it
     * registers and starts a low-priority request.
     */
    private void doPlayNetworkFile(String url, int pos, Map requestParams, final Map requestHeaders) {
        Request request = RequestUtils.getRequest(RequestUtils.getReqArtifactName(requestParams));

        // The request above is created before this check; when the URL is already downloading, the
        // registered request is used instead.
        synchronized (mDownloadingPool) {
            // 正在下载的不处理
            if (mDownloadingPool.contains(url)) {
                request = mDownloadingRequests.get(url);
                if (request != null) {
                    request.setTag(SEEK_TO_TAG, pos);
                    request.setTag(PRE_DOWN_TAG, false);
                }
                return;
            }

            mDownloadingPool.add(url);
            mDownloadingRequests.put(url, request);
        }

        DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("doPlayNetworkFile", UrlUtil
                .getDesensitizationData(url)));

        request.setCacheKey(url)//
                .setCacheClient(mAudioCache)//
                .setRequestUrl(url)//
                .setPriority(Priority.LOW)// 播放优先级不高
                .setTag(SEEK_TO_TAG, pos)//播放的seekTo用Tag传入
                .setTag(PRE_DOWN_TAG, false) //播放的时候，一定是不预先下载
                .setRequestParams(requestParams)//
                .setRequestHeaders(requestHeaders)//
                .setResponseReceiver(mResponseReceiver);
        
        // OPUS_OGG URLs get a retry policy of 1 retry with a 5000 ms timeout. Other types keep the
        // request's default policy.
        if (AudioMagicianHelper.parseCustomMediaType(url) == AudioMagicianEx.CustomMediaType.OPUS_OGG){
            request.setRequestPolicy(new RetryPolicy() { // 重试一次

                        @Override
                        public int getRetryCount() {
                            return 1;
                        }

                        @Override
                        public int getCurrentTimeout() {
                            return 5000;
                        }
                    });
        }

        request.start();
    }

    /**
     * Releases both players; each helper does nothing when its field is null.
     */
    private void releasePlayer() {
        // 停止当前正在播放的
        releaseOpusPlayer();
        releaseCommonPlayer();
    }
    
    /**
     * Stop exceptions are printed and ignored, so the progress timer is always cancelled and the
     * field is always cleared.
     */
    private void releaseOpusPlayer(){
        if (mOpusPlayer != null) {
            try {
                mOpusPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopProgress();
            mOpusPlayer = null;
        }
    }
    
    /**
     * Stops and releases the MediaPlayer. Exceptions from either call are printed. The timer is
     * stopped and the field cleared regardless.
     */
    private void releaseCommonPlayer(){
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopProgress();
            mPlayer = null;
        }
    }

    /**
     * Runs showPlayPragress immediately, then every 150 ms, on a timer thread named "VoicePlayer".
     * mTimer and mTimerTask are replaced with the new instances.
     */
    private void timerShowPragress() {
        mTimer = new Timer("VoicePlayer");
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                showPlayPragress();
            }
        };
        mTimer.schedule(mTimerTask, 0, EVERY_TIME);
    }

    /**
     * Runs on the timer thread and posts the check to the UI thread. It reports only while a
     * player is playing and both position and duration are above 0, so the first ticks at position
     * 0 are skipped. Opus values are long and are cast to int.
     */
    private void showPlayPragress() {
        CallbackUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mCurPlayListener != null) {
                        if (mPlayer != null && mPlayer.isPlaying() && mPlayer.getDuration() > 0
                                && mPlayer.getCurrentPosition() > 0) {
                            
                            mCurPlayListener.onProgressListener(mCurUrl, mPlayer.getCurrentPosition(),
                                    mPlayer.getDuration());
                        } else if (mOpusPlayer != null && mOpusPlayer.isPlaying() && mOpusPlayer.getDuration() > 0
                                && mOpusPlayer.getCurrentPosition() > 0) {
                            
                            mCurPlayListener.onProgressListener(mCurUrl, (int)mOpusPlayer.getCurrentPosition(),
                                    (int)mOpusPlayer.getDuration());

                        } 
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Cancels and clears both the timer and its task; safe to call when nothing is scheduled.
     */
    public void stopProgress() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Every 66 ms, takes one amplitude sample and sends the latest window, which is about 15
     * samples per second. With the default count of 50, the window covers about 50 × 66 = 3,300
     * ms. An existing timer is only logged before being replaced.
     */
    private void triggerTimerSample() {
        if(mSampleTimer != null || mSampleTimerTask != null){
            OpusRecorder.popLog("sampleTimer or task is not null");
        }
        
        mSampleTimer = new Timer("VoiceRecorderSample");
        mSampleTimerTask = new TimerTask() {
            @Override
            public void run() {
                doUpdateSample();
                notifySampleResult();
            }
        };

        mSampleTimer.schedule(mSampleTimerTask, 0, EVERY_SAMPLE_TIME);
    }

    /**
     * Appends the latest peak amplitude of whichever recorder exists, mapped through
     * mSampleConverter when one is set. A RuntimeException from a recorder in a bad state skips
     * that tick without stopping the timer.
     */
    private void doUpdateSample(){
        if(null != mOpusRecorder){
            try{
                int amplitude = mOpusRecorder.getMaxAmplitude();
                if (mSampleConverter != null) {
                    amplitude = mSampleConverter.convertTo(amplitude);
                }

                mAllSamples.add(Integer.valueOf(amplitude));
            }  catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        
        if (mRecorder != null) {
            try {
                int amplitude = mRecorder.getMaxAmplitude();
                if (mSampleConverter != null) {
                    amplitude = mSampleConverter.convertTo(amplitude);
                }

                mAllSamples.add(Integer.valueOf(amplitude));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sends at most mRecordSampleCounts of the newest samples along with the elapsed time. For
     * example, with 120 samples and a count of 50, it copies subList(70, 120). If the list is
     * cleared between size() and subList(), the range can be invalid; the
     * IndexOutOfBoundsException catch then drops that tick.
     */
    private void notifySampleResult() {
        final List<Integer> instantSamples = new ArrayList<Integer>();

        try {
            if (mAllSamples.size() <= mRecordSampleCounts) {
                instantSamples.addAll(mAllSamples);
            } else {
                int cnt = mAllSamples.size();
                instantSamples.addAll(mAllSamples.subList(cnt - mRecordSampleCounts, cnt));
            }
            long samplDuration = 0;
            if (mSampleStartTime != 0) {
                samplDuration = System.currentTimeMillis() - mSampleStartTime;
            }
            
            final long finalSamplDuration = samplDuration;

            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCurRecordListener != null) {
                        mCurRecordListener.notifySampleResult(finalSamplDuration, instantSamples);
                    }
                }
            });

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

        } catch (Exception ex){
            ex.printStackTrace();

            DoraemonLog.outLogError("AudioMagicianImpl","notify sample result error:" + ex.toString());
        }
    }

    /**
     * Cancels and clears the sample timer and task; safe to call when sampling never started.
     */
    private void stopSample() {
        if (mSampleTimer != null) {
            mSampleTimer.cancel();
            mSampleTimer = null;
        }
        if (mSampleTimerTask != null) {
            mSampleTimerTask.cancel();
            mSampleTimerTask = null;
        }
    }

    /**
     * Picks the "doraemon_records" directory under the app's external files directory when storage
     * is mounted. It falls back to the external storage root when that path is empty, and to the
     * app's internal files directory when the external directory cannot be created. Files are
     * named "record" + current millis + suffix, for example "record12345.amr", so each recording
     * gets a new file.
     */
    private File createRecordFile(String suffix) {
        String path = null;
        File recordDir = null;

        String state = Environment.getExternalStorageState();
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= 8) {
                File file = mContext.getExternalFilesDir("");
                if (file != null) {
                    path = file.getAbsolutePath();
                    if (TextUtils.isEmpty(path)) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                }
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            recordDir = new File(path, RECORD_DIR);
            if (!recordDir.isDirectory()) {
                if (!recordDir.mkdirs()) {
                    recordDir = null;
                }
            }
        }

        if (recordDir == null) { // try with /data/data/packagename/files
            path = mContext.getFilesDir().getAbsolutePath();
            recordDir = new File(path, RECORD_DIR);
            if (!recordDir.isDirectory()) {
                recordDir.mkdirs();
            }
        }

        File newRecordFile = new File(recordDir, CommonUtils.getAppendString("record", Long.toString(System
                .currentTimeMillis()), suffix));
        return newRecordFile;
    }

    /**
     * Resolves the play file for a download in the same directory scheme as createRecordFile;
     * onlyAppDir=true skips external storage. The name is fixed per type:
     * "doraemon_audio_play.ogg" for OPUS_OGG, otherwise "doraemon_audio_play.amr". Each download
     * overwrites the previous one.
     */
    private File createPlayFile(String url, boolean onlyAppDir) {
        String path = null;
        File playDir = null;

        if (!onlyAppDir) {
            String state = Environment.getExternalStorageState();
            if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
                if (Build.VERSION.SDK_INT >= 8) {
                    File file = mContext.getExternalFilesDir("");
                    if (file != null) {
                        path = file.getAbsolutePath();
                        if (TextUtils.isEmpty(path)) {
                            path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        }
                    }
                } else {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath();
                }

                playDir = new File(path, RECORD_DIR);
                if (!playDir.isDirectory()) {
                    if (!playDir.mkdirs()) {
                        playDir = null;
                    }
                }
            }
        }

        if (playDir == null) { // try with /data/data/packagename/files
            path = mContext.getFilesDir().getAbsolutePath();
            playDir = new File(path, RECORD_DIR);
            if (!playDir.isDirectory()) {
                playDir.mkdirs();
            }
        }

        if (AudioMagicianHelper.parseCustomMediaType(url) == AudioMagicianEx.CustomMediaType.OPUS_OGG) {
            return new File(playDir, "doraemon_audio_play.ogg");
        }
        
        return new File(playDir, "doraemon_audio_play.amr");
    }
    
    /**
     * Renders the full stack trace into a string for the error log.
     */
    private String getStackTraceAsString(Throwable aThrowable) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }
    
    /**
     * Returns the thread artifact after assigning it to the TAG group with a concurrency of 4, for
     * asynchronous cache removal.
     */
    private com.alibaba.doraemon.threadpool.Thread getToCacheThread() {
        com.alibaba.doraemon.threadpool.Thread ethread = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        ethread.addThread2Group(TAG);
        ethread.setGroupConcurrents(4);

        return ethread;
    }

    @Override
    public void setOnRecordBufferListener(OnOpusBufferListener listener) {
        mOpusBufListener = listener;
    }

    @Override
    public void setForceFlush(boolean forceFlush) {
        if (mOpusRecorder != null) {
            mOpusRecorder.setForceFlush(forceFlush);
        }
    }

    /**
     * Handles completion of every download request started by this class. Pre-downloads stop after
     * cache bookkeeping, while playback downloads are copied to the play file and played if their
     * URL is still current.
     */
    class AudioRequestReceiver implements ResponseReceiver {

        public AudioRequestReceiver() {
        }

        @Override
        public void onProgressChange(Request request, long totalSize, long downloadSize) {

        }

        @Override
        public void onRequestStarted(Request request) {
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onRequestStart(mCurUrl);
                    }
                }
            });
        }

        @Override
        public void onRequestFinsh(Request request, Response response) {
            final String urlKey = request.getCacheKey();
            // Both tags are unboxed without checks, which is why every request must set them.
            final int pos = (Integer) request.getTag(SEEK_TO_TAG);
            boolean preDownload = (Boolean) request.getTag(PRE_DOWN_TAG);

            synchronized (mDownloadingPool) {
                mDownloadingPool.remove(urlKey);
                mDownloadingRequests.remove(urlKey);
            }

            if (preDownload || mCurUrl == null || mCurUrl.compareTo(urlKey) != 0) {
                return;
            }

            if (response != null && response.isSuccess()) {
                final RequestInputStream inputStream = response.getResponseBody();
                if (inputStream != null) {
                    CallbackUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mCurPlayListener != null) {
                                mCurPlayListener.onRequestFinsh(mCurUrl, inputStream.length());
                            }
                        }
                    });

                    // Serializes writes to the fixed-name play file between concurrent request
                    // completions.
                    synchronized (AudioMagicianImpl.this) {
                        FileOutputStream fos = null;
                        FileOutputStream fallbackFos = null;

                        try {
                            File tmpFile = createPlayFile(urlKey, false);
                            fos = new FileOutputStream(tmpFile);

                            byte[] buffer = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
                            int length;

                            while ((length = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, length);
                            }
                            // Closed before playback is posted so that the file is complete when a
                            // player opens it.
                            fos.close();

                            tmpFilePath = tmpFile.getAbsolutePath();
                            CallbackUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Checked again on the UI thread because the user may have
                                    // switched URL or stopped while the file was being written.
                                    if (mCurUrl == null || mCurUrl.compareTo(urlKey) != 0) {
                                        return;
                                    }

                                    doPlayLocalFile(tmpFilePath, pos);
                                }
                            });

                        } catch (IOException e) {
                            // 存放于sdcard失败，存放于应用私有目录
                            try {
                                // The fallback write goes to the app-private directory
                                // (onlyAppDir=true) and reads from the same input stream.
                                File tmpFile = createPlayFile(urlKey, true);
                                fallbackFos = new FileOutputStream(tmpFile);

                                byte[] buffer = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
                                int length;
                                while ((length = inputStream.read(buffer)) != -1) {
                                    fallbackFos.write(buffer, 0, length);
                                }
                                fallbackFos.close();

                                tmpFilePath = tmpFile.getAbsolutePath();

                                CallbackUtils.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mCurUrl == null || mCurUrl.compareTo(urlKey) != 0) {
                                            return;
                                        }

                                        doPlayLocalFile(tmpFilePath, pos);
                                    }
                                });

                            } catch (IOException ex) {
                                // When the fallback also fails, it posts an IO error with code 1
                                // and clears the URL and listener.
                                DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("IO_ACCESS_ERROR ", CommonUtils
                                        .getStackMsg(e)));

                                final IOException exception = ex;

                                CallbackUtils.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mCurPlayListener != null) {
                                            mCurPlayListener.onPlayErrorListener(mCurUrl,
                                                    1, CommonUtils.getAppendString(
                                                            "onRequestFinsh IO_ACCESS_ERROR: ", exception.getMessage()));
                                            mCurPlayListener = null;
                                        }

                                        mCurUrl = null;
                                    }
                                });

                            } finally {
                                IOUtils.close(inputStream);
                                IOUtils.close(fallbackFos);
                            }

                        } finally {
                            IOUtils.close(inputStream);
                            IOUtils.close(fos);
                        }

                    }
                }

            } else {
                // A null response yields a null description in both the log and the code 4 error
                // callback.
                final String errorDesc = response != null ? response.getErrorDescription() : null;
                DoraemonLog.outLogError(TAG, CommonUtils.getAppendString("DOWNLOAD_RECORD_ERROR ", errorDesc));
                CallbackUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCurPlayListener != null) {
                            mCurPlayListener.onPlayErrorListener(mCurUrl, 4,
                                    CommonUtils.getAppendString("DOWNLOAD_RECORD_ERROR: ", errorDesc));
                            mCurPlayListener = null;
                        }

                        mCurUrl = null;
                    }
                });

            }
        }

    }

}
