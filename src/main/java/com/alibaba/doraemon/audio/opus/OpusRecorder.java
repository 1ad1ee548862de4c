/*
 * Records 16 kHz mono 16-bit PCM from an AudioRecord and passes it in 1920-byte frames to the
 * native Opus encoder wrapped by OpusTool. startRecording and stopRecording only post work to a
 * one-thread executor, so start and stop tasks run in call order. The start task hands the read
 * loop to a separate pooled thread, which runs until stop makes the recorder leave the recording
 * state. That loop writes the file header on the first good read, posts prepared, completed or
 * error events through a Handler, and tracks a peak RMS that getMaxAmplitude reads and resets. The
 * recorder, mRealStarted and mErrorOnStop are shared between the executor thread and the read
 * thread.
 */
package com.alibaba.doraemon.audio.opus;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Handler;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.audio.OnOpusBufferListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class OpusRecorder {
    private static final String TAG = OpusRecorder.class.getName();
    private static final String LOG_TAG = "OpusRecorder";

    private static final String EXECUTOR_GROUPNAME = "DORAEMON_OPUS_RECORDER";
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_SAMPLERATE = 16000;
    private static final int RECORDER_INIT_RETRY_TIMES = 3;

    private AudioRecord mRecorder = null;

    private OpusTool opusTool = new OpusTool();

    private int mBufferSize = 0;

    private String mFilePath = null;

    /**
     * Frame accumulator of 960 16-bit samples, which is 60 ms at 16 kHz; each time it fills, its
     * contents become one writeFrame call, and partial data carries over to the next read.
     */
    private ByteBuffer mFileBuffer = ByteBuffer.allocateDirect(960 * 2);

    private OnPreparedListener mOnPreparedListener;
    private OnCompletedListener mOnCompletedListener = null;
    private OnOpusBufferListener mBufListener;
    private OnErrorListener mOnErrorListener;

    /**
     * Becomes true only after the native header write succeeds; it decides whether the final flush
     * runs and whether stopRecord and closeOpusFile are called afterwards.
     */
    private boolean mRealStarted;

    /**
     * Set by stopRecordingInner when stop or release throws, or when stop is requested while not
     * recording; the read loop exits as soon as it sees it.
     */
    private boolean mErrorOnStop = false;
    /**
     * Peak group RMS since the last getMaxAmplitude; it is atomic because the read thread raises
     * it while a caller thread resets it.
     */
    private AtomicInteger mLastMaxValue = new AtomicInteger(0);

    private long mStartTime;

    private String mStartTrace;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * recorder; all listener callbacks run there.
     */
    private Handler mUIHandler = new Handler();

    /**
     * A single worker, so a stopRecording posted after startRecording always runs after the start
     * task has finished.
     */
    private DoraemonThreadExecutor mThreadExecutor = new DoraemonThreadExecutor(EXECUTOR_GROUPNAME, 1, Priority.IMMEDIATE);

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        void onError(OpusRecorder mr, int what, int extra);
    }

    public interface OnCompletedListener {
        void onCompleted();
    }

    /**
     * @brief 设置音频录制开始监听
     * @param onPreparedListener
     */
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    /**
     * @brief 设置音频录制的阶段性音频数据监听
     * @param onRecordBufferListener
     */
    public void setOnRecordBufferListener(OnOpusBufferListener onRecordBufferListener) {
        this.mBufListener = onRecordBufferListener;
    }

    /**
     * @brief 设置音频录制错误监听
     * @param onErrorListener
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    /**
     * @param onCompletedListener
     * @brief 设置音频录制正常结束监听
     */
    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.mOnCompletedListener = onCompletedListener;
    }

    /**
     * Runs on the executor thread. Failures to size or create the recorder post error 2004 and
     * failures to start it post 2003. Both use extra 1, which postError does not count toward
     * OpusTool's record error limit.
     */
    private void startRecordingInner(String filePath, int audioSource) {
        long startTime = System.currentTimeMillis();
        if (this.isRecording()) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
        if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
            popLog(LOG_TAG, "opusTool, getMinBufferSize fail " + bufferSize);
            this.postError(2004, 1);
            return;
        }
        mRealStarted = false;
        mErrorOnStop = false;
        // Rounds up to a whole number of 1920-byte frames, always adding one: a minimum of 1280
        // gives 1920, and an exact 3840 gives 5760.
        mBufferSize = (bufferSize / 1920 + 1) * 1920;
        mFilePath = filePath;
        int retryCount = 0;
        try {
            // Up to RECORDER_INIT_RETRY_TIMES attempts, sleeping 300 ms after each failure except
            // the last. Each failed instance is released and nulled before the next try.
            do {
                mRecorder = new AudioRecord(audioSource, RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, mBufferSize);
                if (this.isAudioRecordValid()) {
                    break;
                }
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                retryCount++;
                if (retryCount < RECORDER_INIT_RETRY_TIMES) {
                    popLog(LOG_TAG, "opusTool, init AudioRecord fail and retry: " + retryCount);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } while (retryCount < RECORDER_INIT_RETRY_TIMES);
            if (!this.isAudioRecordValid()) {
                popLog(LOG_TAG, "opusTool, new AudioRecord fail: filePath:"+filePath);
                this.postError(2004, 1);
                return;
            }
            mRecorder.startRecording();
        } catch (Exception e) {
            popLog(LOG_TAG, "opusTool, startRecord error: filePath:" + filePath + ",MediaRecorder.startRecord exception:" + e.toString());
            if (mRecorder != null) {
                mRecorder.release();
            }
            this.postError(2003, 1);
            return;
        }
        // startRecording can return without reaching the recording state, so the state is checked
        // again before any thread is started.
        if (this.isRecording()) {
            // The read loop runs on a pooled thread so the executor stays free to run
            // stopRecording, which is what ends the loop.
            createThread().start(new Runnable(){

                @Override
                public void run() {
                    boolean writeSucceed = true;
                    try {
                        writeSucceed = writeAudioDataToFile();
                    } catch (Throwable t) {
                        writeSucceed = false;
                        // The failure flag is set before rethrowing, so the finally block still
                        // closes the native file and posts error 2003.
                        throw t;
                    } finally {
                        try {
                            // The native file was only opened once mRealStarted became true, so
                            // closing is skipped when the header was never written.
                            if (opusTool != null && mRealStarted) {
                                opusTool.stopRecord();
                                opusTool.closeOpusFile();
                            }
                        } catch (Exception e) {
                            popLog(LOG_TAG, "after writeAudioDataToFile() opusTool.stop()/closeOpusFile() exception:" + e.toString());
                            e.printStackTrace();
                        }
                        // Exactly one of completed or error (2003, 2) is posted per recording
                        // thread; extra 2 does count toward the record error limit.
                        if (writeSucceed) {
                            postCompleted();
                        }
                        else {
                            popLog(LOG_TAG, "write audio data to file failed");
                            doFailure();
                        }
                    }
                }
            });
        } else {
            popLog(LOG_TAG, "opusTool, startRecord error: filePath:" + filePath +", startRecording check is Recording fail after MediaRecord start");
            mRecorder.release();
            this.postError(2003, 1);
        }
    }

    /**
     * 开始录音
     */
    public void startRecording(final String filePath, final int audioSource) {
        // The start time is taken when the call is made, before the executor runs the start task.
        mStartTime = System.currentTimeMillis();
        mThreadExecutor.postRunnable(new Runnable(){

            @Override
            public void run() {
                startRecordingInner(filePath, audioSource);
            }
        });
    }

    /**
     * Copies buffer from index 0 up to its limit into mFileBuffer. When buffer holds more than the
     * room left, its limit is narrowed so put never overflows, then restored. With writeAll false
     * only full 1920-byte frames are written and the rest stays queued. With writeAll true every
     * pass writes whatever is queued, even a short frame. Example: 3000 bytes into an empty
     * accumulator write a 1920-byte frame, then a 1080-byte frame, then return. It returns false
     * at the first writeFrame result of 0 or less.
     */
    private boolean writeAudioDataToOpus(ByteBuffer buffer, boolean writeAll) {
        boolean ret = true;
        // Position goes back to 0 while the limit set by the caller (the read length) is kept.
        buffer.rewind();
        while(buffer.hasRemaining() || (writeAll && mFileBuffer.hasRemaining())) {
            int oldLimit = -1;

            if (buffer.remaining() > mFileBuffer.remaining()) {
                oldLimit = buffer.limit();
                buffer.limit(buffer.position() + mFileBuffer.remaining());
            }

            if (buffer.hasRemaining()) {
                mFileBuffer.put(buffer);
            }

            if (mFileBuffer.position() == mFileBuffer.limit() || writeAll){
                mFileBuffer.flip();
                int rst = opusTool.writeFrame(mFileBuffer, mFileBuffer.limit());
                if (rst <= 0) {
                    ret = false;
                    popLog(LOG_TAG, "opusTool writeFrame error: return value:"  + rst);
                    break;
                }
                mFileBuffer.clear();
                if (writeAll && !buffer.hasRemaining()) {
                    return ret;
                }
            }

            if (oldLimit != -1) {
                buffer.limit(oldLimit);
            }
        }

        return ret;
    }

    /**
     * Returns false if a read fails while still recording, or if the header or a frame cannot be
     * written. It returns true when a read fails only because recording has already stopped.
     */
    private boolean writeAudioDataToFile() {
        boolean ret = true;
        // Write the output audio in byte
        if (isRecording()) {
            ByteBuffer readBuffer = ByteBuffer.allocateDirect(mBufferSize);
            mFileBuffer.clear();
            while(isRecording() && !mErrorOnStop) {
                readBuffer.clear();
                int readLength = mRecorder.read(readBuffer, mBufferSize);
                // The listener gets the whole backing array of mBufferSize bytes with the constant
                // 2, not only the readLength bytes just filled.
                if (mBufListener != null) {
                    mBufListener.onBufferChangeInWorkerThread(2, readBuffer.array());
                }
                getBufferMax(readBuffer, mBufferSize);
                if (readLength <= 0) {
                    if (this.isRecording()) {
                        popLog(LOG_TAG, "MediaRecord read buffer length invalid: length:" + readLength);
                        ret = false;
                        break;
                    } else {
                        popLog("readData length not  valid: length:" + readLength);
                        return ret;
                    }
                }
                readBuffer.limit(readLength);
                try {
                    // The header is written on the first good read, so no Opus file is opened
                    // until audio arrives. If recording stopped meanwhile, it returns without
                    // posting prepared.
                    if (!mRealStarted) {
                        if (!writeFileHeader()) {
                            popLog("writeFileHeader failed");
                            return false;
                        }
                        mRealStarted = true;
                        if (!this.isRecording()) {
                            return ret;
                        }
                        postPrepared();
                    }
                    ret = writeAudioDataToOpus(readBuffer, false);
                    if (!ret) {
                        break;
                    }
                } catch (Throwable t) {
                    popLog(LOG_TAG, "writeAudioDataToOpus exception:" + t.toString());
                    ret = false;
                    break;
                }
            }
            // After the loop ends, one more read picks up audio AudioRecord still holds. A
            // negative read length is clamped to 0, and the guard below skips the flush when there
            // is neither new data nor queued bytes, which would otherwise produce a zero-length
            // frame.
            if (ret && mRealStarted) {
                readBuffer.clear();
                int readLength = mRecorder.read(readBuffer, mBufferSize);
                getBufferMax(readBuffer, mBufferSize);
                readBuffer.limit(Math.max(readLength, 0));

                if (readLength > 0 || mFileBuffer.position() > 0) {
                    try {
                        // Exceptions here are only logged, so a failed final flush still lets the
                        // recording report completion.
                        writeAudioDataToOpus(readBuffer, true);
                    } catch (Throwable t) {
                        popLog(LOG_TAG, "write last buffer exception:" + t.toString());
                        t.printStackTrace();
                    }
                }
            }
            mFileBuffer.clear();
            readBuffer.clear();
        } else {
            popLog(LOG_TAG, "writeAudioDataToFile isRecording false");
        }
        return ret;
    }

    /**
     * The native startRecord result counts as success only when it is 1; any other value closes
     * the native file and returns false.
     */
    private boolean writeFileHeader() {
        boolean ret = true;

        int rst = opusTool.startRecord(mFilePath);
        if (rst != 1) {
            popLog(LOG_TAG, "opusTool, startRecord error: filePath:" + mFilePath + ",return value:" + rst);
            opusTool.closeOpusFile();
        }
        if (rst != 1) {
            ret = false;
        }
        return ret;
    }

    private void doFailure() {
        this.postError(2003, 2);
    }


    /**
     * Splits the buffer into groups of 6 samples and keeps the largest group RMS until
     * getMaxAmplitude resets it. Each sample takes its low byte from the even index. For
     * bufferSize 3840 the last group starts at sample 1914 and reads up to byte 3839.
     */
    private void getBufferMax(ByteBuffer buffer, int bufferSize) {
        byte[] buf = buffer.array();
        for(int i=0; i<=(bufferSize - 2)/2 - 5; i+= 6) {
            double curMax = 0;
            for(int k=i;k < i + 6; k++ ) {
                int curSample = Math.abs((short)((buf[k*2+1] & 0xff) << 8 | (buf[k*2] & 0xff)));
                curMax += curSample * curSample;
            }
            curMax = (double) Math.sqrt(curMax / 6);
            int value = (int) curMax;
            int prev = mLastMaxValue.get();
            // This is a lock-free maximum: if another thread changed the value between get and
            // compareAndSet, it re-reads and retries only while the new value is still larger.
            while (value > prev && !mLastMaxValue.compareAndSet(prev, value)) {
                prev = mLastMaxValue.get();
            }
        }
    }

    /**
     * Return the maximum amplitude in the past reported
     *
     * @return the maximum amplitude
     */
    public int getMaxAmplitude() {
        // Resetting to 0 makes each call report the peak since the previous call; with no reads in
        // between it reports the value for silence.
        int curMax = mLastMaxValue.getAndSet(0);
        return convertToAudioAmplitude(curMax);
    }

    /**
     * Maps a 0..32767 RMS to a truncated positive decibel figure: 0 gives 0, and 16384 gives
     * abs(20*log10(0.5)) = 6.
     */
    private int convertToAmplitude(int curMax) {
        int ret = 0;
        ret = (int) Math.abs(20.0*Math.log10(1-(curMax*1.0)/32768));
        return ret;
    }

    private int convertToAudioAmplitude(int curMax) {
        int ret = 0;
        // Scales the dB figure exponentially: 0 dB gives 120*8^0 = 120, and 6 dB gives
        // 120*8^(6/26), about 193.
        ret = (int) (120 * Math.pow(8.0, convertToAmplitude(curMax) * 1.0 / 26.0));
        return ret;
    }

    /**
     * Runs on the executor. A release leaves the AudioRecord uninitialized, so isRecording turns
     * false and the read loop ends. The field keeps the released instance.
     */
    private void stopRecordingInner() {
        if (this.isRecording()) {
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (IllegalStateException e) {
                    popLog(LOG_TAG, "mediaRecorder stop exception:" + e.toString());
                    mErrorOnStop = true;
                }
                try {
                    mRecorder.release();
                } catch (IllegalStateException e) {
                    popLog(LOG_TAG, "mediaRecorder release exception:" + e.toString());
                    mErrorOnStop = true;
                }
            }
        } else {
            popLog("stopRecordingInner() error onStop");
            mErrorOnStop = true;
            if (this.isAudioRecordValid()) {
                try {
                    mRecorder.release();
                } catch (IllegalStateException e) {
                    popLog(LOG_TAG, "mediaRecorder stopRecordingInner not recording release exception:" + e.toString());
                    mErrorOnStop = true;
                }
            }
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        // Uses the same executor as startRecording, so a stop requested right after a start cannot
        // overtake it.
        mThreadExecutor.postRunnable(new Runnable(){
            @Override
            public void run() {
                stopRecordingInner();
            }
        });
    }

    /**
     * @brief 判断是否录音中
     * @return true:录音中;false:非录音中
     */
    public boolean isRecording() {
        // Goes through isAudioRecordValid, so each call also logs when the recorder is missing or
        // uninitialized.
        return this.isAudioRecordValid() && (mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
    }

    private boolean isAudioRecordValid() {
        boolean ret = false;

        if (mRecorder != null && mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
            ret = true;
        }
        if(!ret) {
            popLog(LOG_TAG, "isAudioRecordValid: false" + "MediaRecord.getState()=" + (mRecorder == null? "null" : mRecorder.getState()));
        }
        return ret;
    }

    @SuppressWarnings("deprecation")
    private void postError(final int what, final int extra) {
        // Any extra other than 1 adds to OpusTool's record error count and its statistics event
        // before the listener is told.
        mUIHandler.post(new Runnable(){

            @Override
            public void run() {
                if (extra != 1) {//统计代码
                    OpusTool.increaseOpusRecordErrorTimes();
                }
                if (mOnErrorListener != null) {

                    mOnErrorListener.onError(OpusRecorder.this, what, extra);
                }
            }
        });
    }

    /**
     * Takes two hops: first onto the Handler's looper, then stopRecording queues the actual stop
     * on the executor.
     */
    private void postStop() {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopRecording();
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void postCompleted() {
        mUIHandler.post(new Runnable(){

            @Override
            public void run() {
                if (mOnCompletedListener != null) {
                    mOnCompletedListener.onCompleted();
                }
            }
        });
    }

    private void postPrepared() {
        long currentTime = System.currentTimeMillis();
        mUIHandler.post(new Runnable(){

            @Override
            public void run() {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
            }
        });
    }

    /**
     * Gets a thread artifact with IMMEDIATE priority, grouped under this class's name with a group
     * concurrency of 1.
     */
    private com.alibaba.doraemon.threadpool.Thread createThread() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD");
        thread.setPriority(Priority.IMMEDIATE);
        thread.addThread2Group(TAG);
        thread.setGroupConcurrents(1);
        return thread;
    }

    private void popLog(String TAG, String msg){
        DoraemonLog.outLogError(TAG, msg);
    }

    public static void popLog(String msg){
        DoraemonLog.outLogError(LOG_TAG, msg);
    }

    /**
     * Returns 0 below API 16 or before any start. After a stop it still returns the session of the
     * released instance.
     */
    public int getAudioSessionId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mRecorder != null) {
                return mRecorder.getAudioSessionId();
            }
        }
        return 0;
    }

    /**
     * Passes straight to the native encoder; it has no effect on the Java-side frame buffering.
     */
    public void setForceFlush(boolean forceFlush) {
        opusTool.setForceFlush(forceFlush);
    }
}
