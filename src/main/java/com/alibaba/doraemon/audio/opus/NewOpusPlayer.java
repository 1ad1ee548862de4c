/*
 * Plays an Opus file by decoding it to 16-bit PCM at 48 kHz and streaming that PCM into an
 * AudioTrack. The public play, seekTo, pause, resume and stop calls only post work to a command
 * executor in the "opusPlayer" group, which is set to a concurrency of 1. The matching *Inner
 * methods then run on that command thread. File work (open, seek, read) runs on the injected read
 * executor. doPlay and seekOpusFile block on a Semaphore until that work is done. A
 * ReadRunnableTask writes decoded PCM until the decoder reports the end, then schedules
 * completion. All listener callbacks go through mUIHandler. Reads and seeks both lock the player
 * instance so they never interleave.
 */
package com.alibaba.doraemon.audio.opus;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

/**
 * opus播放器
 */

public class NewOpusPlayer extends BaseOpusPlayer {

    private final String TAG = getClass().getSimpleName();

    private final String LOG_TAG = "NewOpusPlayer";

    /**
     * 底层播放器
     */
    private AudioTrack mAudioTrack;
    /**
     * opus播放工具类
     */
    private OpusTool mOpusTools;
    /**
     * 播放的音频文件路径
     */
    private String mFilePath;
    /**
     * 缓冲区大小
     */
    private int mBufferSize = 0;
    /**
     * 音频采样率
     */
    private static final int SAMPLE_RATE_IN_HZ = 48000;

    /**
     * Output slots filled by readOpusFile. Index 0 is the number of bytes decoded into the buffer,
     * and index 2 is 1 once decoding has reached the end. Index 1 is never read here.
     */
    public int[] readArgs = new int[3];
    /**
     * Gates logcat output only. popLog still sends every error to DoraemonLog.
     */
    private boolean mIsLocalLogEnabled = false;
    /**
     * 播放器主线程
     */
    private Handler mUIHandler = new Handler();
    /**
     * 从文件中读取音频数据的线程池
     */
    private ExecutorService mReadExecutor;
    /**
     * 用于执行play, seek,pause,resume,stop命令的线程池
     */
    private DoraemonThreadExecutor mCmdExecutor;

    /**
     * The reader currently feeding the track, or null when none is running. playInner starts a
     * reader only when this is null, and pauseInner and stopInner stop it and clear it.
     */
    private ReadRunnableTask mReadRunnbleTask;

    /**
     * Written by the reader thread and read by seekOpusFile. Once decoding has hit the end, a seek
     * reopens the file first.
     */
    private volatile boolean mIsOpusFileFinished;

    /**
     * openOpusFile is treated as failed when it returns this value.
     */
    private final int OPEN_FAILED = 0;

    /**
     * Extra milliseconds added to the completion delay when playback did not start from the file's
     * beginning.
     */
    private static int SEEK_TO_DELAY = 5;
    /**
     * Floor in bytes for both the AudioTrack buffer and each read chunk.
     */
    private static final int mMinBufferSize = 65536;

    /**
     * 构造函数
     *
     * @param executor 从文件中读取音频数据的线程池
     */
    public NewOpusPlayer(ExecutorService executor){
        mOpusTools = new OpusTool();
        // The command executor uses group "opusPlayer" with concurrency 1 and immediate priority,
        // and every public command goes through it.
        mCmdExecutor = new DoraemonThreadExecutor("opusPlayer",1, Priority.IMMEDIATE);
        mReadExecutor = executor;
    }
    @Override
    public void play(String filePath) {
        showLocalLog(LOG_TAG,"play(filePath) play path:"+filePath);
        // An offset of 0 sends doPlay down the prepare-and-play path instead of the seek path.
        play(filePath,0);
    }

    @Override
    public void play(final String filePath, final int milliseconds) {
        showLocalLog(LOG_TAG,"play(filePath, milliseconds)" +" filePath:"+ filePath+",milliseconds:"+milliseconds);
        // Returns at once. The file checks, the open and the track setup all happen later on the
        // command thread.
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                doPlay(filePath,milliseconds);
            }
        });
    }

    private void doPlay(String filePath,int milliseconds){
        showLocalLog(LOG_TAG,"doPlay(filePath, milliseconds)" +" filePath:"+ filePath+",milliseconds:"+milliseconds);
        // Assigned before validation, so getPlayPath reports the new path even when the file is
        // then rejected.
        mFilePath = filePath;
        // 文件不存在
        if(!Utils.isFileExist(mFilePath)){
            popLog(LOG_TAG,"file not exists, filePath:"+mFilePath);
            handleError(1003,2);
            return;
        }
        //文件不是opus文件
        if(mOpusTools.isOpusFile(mFilePath) == 0){
            popLog(LOG_TAG,"file is not opus file. filePath:"+mFilePath);
            handleError(1003,1);
            return;
        }
        // Tears down any previous track and reader before the new file is opened on the shared
        // OpusTool.
        stopInner();
        //打开opus文件
        final int[] ret = {0,0};
        final Semaphore semaphore = new Semaphore(0);
        mReadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                showLocalLog(TAG,"openOpusFile:");
                ret[0] = mOpusTools.openOpusFile(mFilePath);
                if(ret[0] != OPEN_FAILED){
                    ret[1] = mOpusTools.getChannelCount();
                }

                semaphore.release();
            }
        });
        try {
            // If this wait is interrupted before the task writes ret[0], that slot is still 0, so
            // the open-failed branch below reports error extra 3.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            popLog(LOG_TAG,"doPlay semaphore.acquire failed,exception:" + e.toString());
        }
        //打开失败
        if(ret[0] == OPEN_FAILED){
            popLog(LOG_TAG,"opusTools openOpusFile failed. filePath:"+mFilePath);
            handleError(1003,3);
            return;
        }else{
            //开始播放
            try {
                // A channel count of 1 selects mono. Any other count, including 2, selects stereo.
                int channelConfig = ret[1] == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                mBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                // This also replaces the negative error codes that getMinBufferSize can return.
                // For example, a minimum of 7680 or -2 both become 65536.
                mBufferSize = mBufferSize > mMinBufferSize ? mBufferSize : mMinBufferSize;
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ,
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT, mBufferSize, AudioTrack.MODE_STREAM);
                // The track must already be playing, because seekToInner returns without seeking
                // unless the play state is PLAYING or PAUSED.
                mAudioTrack.play();
                //跳转
                if (milliseconds > 0) {
                    // On the seek path handlePrepared is not called, so the prepared listener
                    // fires only for playback from the start.
                    seekToInner(milliseconds);
                } else {
                    //进入准备状态
                    handlePrepared();
                    playInner();
                }
            } catch (Exception e1) {
                Utils.printE(TAG, e1);
                popLog(LOG_TAG,"do play failed. filePath:"+mFilePath+",exception:" + e1.toString());
                handleError(1003,0);
            }
        }
    }

    private void handlePrepared(){
        // A Handler built with no arguments uses the looper of the thread that constructed the
        // player, so listeners run there and not on the command or read threads.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getOnPreparedListener() != null){
                    getOnPreparedListener().onPrepared(NewOpusPlayer.this);
                }
            }
        });
    }

    private void playInner(){

        showLocalLog(LOG_TAG,"playInner()");
        if(isValid()){
            // These are the PCM frames left from the decoder's current offset. The reader uses
            // them to time completion; for example, 480000 total at offset 0 gives 480000.
            int leftFrames = mOpusTools.getTotalPCMDuration() - mOpusTools.getCurrentPCMOffset();
            // After a pause the track is not PLAYING. It must be restarted first, or the reader
            // loop would exit on its first check.
            if(mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING){
                mAudioTrack.play();
            }
            // Keeps a single reader at a time. A running reader keeps feeding the track, so no
            // second one is started.
            if(mReadRunnbleTask == null){
                mReadRunnbleTask = new ReadRunnableTask(leftFrames);
                mReadExecutor.execute(mReadRunnbleTask);
            }
        }

    }

    @Override
    public void seekTo(int msec) {
        showLocalLog(LOG_TAG,"seekTo(milliseconds()");
        final int milliseconds = msec;
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                seekToInner(milliseconds);
            }
        });
    }

    private void seekToInner(int msec){
        showLocalLog(LOG_TAG,"seekToInner(milliseconds)" + msec);
        if(isValid()){
            // A playing track is paused first so its reader stops before the file position moves.
            // A paused track seeks directly. Any other state ignores the seek.
            switch (mAudioTrack.getPlayState()) {
            case AudioTrack.PLAYSTATE_PLAYING:
                pauseInner();
                break;
            case AudioTrack.PLAYSTATE_PAUSED:
                break;
            default:
                return;
            }

            seekToImpl(msec);
            // Restarts the track and starts a fresh reader from the new decoder offset.
            playInner();
        }
    }

    private void seekToImpl(int msec){
        showLocalLog(LOG_TAG,"seekToImpl(msec)," + msec);
        if(isValid()){
            // Discards PCM still queued from the old position so it is not heard after the jump.
            mAudioTrack.flush();
        }
        // Out-of-range requests restart from 0. This includes every request when getDuration
        // returns -1 because the file cannot be detected.
        if(msec < 0 || msec > getDuration()){
            msec = 0;
        }
        // For example, 30000 ms of a 60000 ms file gives a scale of 0.5. A duration of 0 gives
        // NaN, which seekOpusFile maps to 0.
        float scale = msec * 1.0f / getDuration();
        seekOpusFile(scale);
    }

    private void seekOpusFile(final float scale){
        showLocalLog(LOG_TAG,"seekOpusFile(scale)," + scale);
        final Semaphore semaphore = new Semaphore(0);
        mReadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // This is the same lock the reader holds around readOpusFile, so a seek never
                // changes the position in the middle of a read.
                synchronized (NewOpusPlayer.this){
                    if(mIsOpusFileFinished){
                        mOpusTools.closeOpusFile();
                        mOpusTools.openOpusFile(mFilePath);
                    }

                    int result = 0;
                    // A scale outside 0 to 1, or NaN, seeks to the start.
                    if(scale >= 0 && scale <= 1){
                        result = mOpusTools.seekOpusFile(scale);
                    }else{
                        result = mOpusTools.seekOpusFile(0);
                    }

                    showLocalLog(LOG_TAG,"result:"+result+",current position:" +
                            mOpusTools.getCurrentPosition()+",totalPosition:"+ mOpusTools.getTotalDuration());

                    semaphore.release();
                }

            }
        });

        try {
            // Blocks the command thread until the seek has run, so playInner then reads the new
            // offset.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            popLog(LOG_TAG,"seekOpusFile semaphore.acquire failed,exception:" + e.toString());
            //抛出异常
            handleError(1003,4);
        }
    }

    @Override
    public void pause() {
        showLocalLog(LOG_TAG,"pause()");
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                pauseInner();
            }
        });
    }

    private void pauseInner(){
        showLocalLog(LOG_TAG,"pauseInner()");
        // Pausing does nothing unless the track is PLAYING. The reader is stopped and dropped so
        // that a later playInner creates a new one with a fresh frame count.
        if(isValid() && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
            showLocalLog(LOG_TAG,"isPlaying need pause");
            mAudioTrack.pause();
            if(mReadRunnbleTask != null){
                mReadRunnbleTask.stopRunning();
                mReadRunnbleTask = null;
                showLocalLog(LOG_TAG,"mPlayingThread stopRunning()");
            }
        }
    }

    private boolean isValid(){
        // Every false result is also pushed to DoraemonLog through popLog, including the checks
        // made from getters such as isPlaying.
        boolean isValid = mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED;
        showLocalLog(LOG_TAG,"isValid()?"+isValid);
        if(!isValid){
            popLog(LOG_TAG,"check isValid false, AudioTrack.getState:"+(mAudioTrack == null ? "null" : mAudioTrack.getState()));
        }
        return isValid;
    }

    @Override
    public void resume() {
        showLocalLog(LOG_TAG,"resume()");
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                resumeInner();
            }
        });
    }

    private void resumeInner(){
        showLocalLog(LOG_TAG,"resumeInner()");
        // Resume acts only on a PAUSED track. Resuming a stopped or playing track does nothing.
        if(isValid() && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED){
            playInner();
        }
    }

    @Override
    public void stop() {
        showLocalLog(LOG_TAG,"stopRunning()");
        mCmdExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                stopInner();
            }
        });
    }

    private void stopInner(){
        showLocalLog(LOG_TAG,"stopInner()");
        if(isValid()){
            // Teardown happens only for a paused or playing track. In any other state the track
            // and reader are left untouched.
            switch (mAudioTrack.getPlayState()) {
            case AudioTrack.PLAYSTATE_PAUSED:
            case AudioTrack.PLAYSTATE_PLAYING:
                try {
                    mAudioTrack.pause();
                    mAudioTrack.flush();
                    mAudioTrack.stop();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    popLog(LOG_TAG,"stopInner audioTrack error:"+e2.toString());
                }

                // Kept in its own try so release still runs when pause, flush or stop throws.
                try {
                    mAudioTrack.release();
                } catch (Exception e2) {
                    popLog(LOG_TAG,"stopInner audioTrack error:"+e2.toString());
                    e2.printStackTrace();
                }

                // Once the track is released, isValid fails, so the reader loop would also exit on
                // its next check. Setting the stop flag also cancels any pending completion.
                if(mReadRunnbleTask != null){
                    mReadRunnbleTask.stopRunning();
                    mReadRunnbleTask = null;
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public String getPlayPath() {
        return mFilePath;
    }

    @Override
    public long getDuration() {
        // Returns -1 when the current path is missing or is not an Opus file.
        return canDetectFile() ?  mOpusTools.getTotalDuration() : -1;
    }

    private boolean canDetectFile(){
        // Checks the file system and the Opus header on every call, so the duration and position
        // getters each do file work.
        return  Utils.isFileExist(mFilePath) && mOpusTools.isOpusFile(mFilePath) != 0;
    }

    @Override
    public long getCurrentPosition() {
        return  canDetectFile() ? mOpusTools.getCurrentPosition() : -1;
    }

    @Override
    public boolean isPlaying() {
        return isValid() && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * Posts to mUIHandler. The completion listener runs as well unless an error listener exists
     * and returns true.
     */
    private void handleError(final int what,final int extra){
        final int errorWhat = what;
        final int errorExtra = extra;
        showLocalLog(LOG_TAG,"handleError() what:"+errorWhat+",extra:"+ errorExtra);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                showLocalLog(LOG_TAG, "handleError run() what:" + errorWhat + ",extra:" + errorExtra);
                // Extra 4 is the code this class uses for seek-wait and read failures, and only
                // those bump the global error counter.
                if (errorExtra == 4) {
                    OpusTool.increaseOpusPlayErrorTimes();
                }
                boolean ret = false;
                if (getOnErrorlistener() != null) {
                    ret = getOnErrorlistener().onError(NewOpusPlayer.this, errorWhat, errorExtra);
                }

                if (getOnCompletionListener() != null && !ret) {
                    getOnCompletionListener().onCompletion(NewOpusPlayer.this);

                }
            }
        });
    }

    private void handlePlayComplete(){
        showLocalLog(LOG_TAG,"handlePlayComplete()");
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                showLocalLog(LOG_TAG,"onCompletion()");
                if(getOnCompletionListener() != null){
                    getOnCompletionListener().onCompletion(NewOpusPlayer.this);
                }
            }
        });
    }

    /**
     * Calls the public stop, which posts stopInner back to the command executor. Teardown
     * therefore runs on the command thread after the completion callback has been queued.
     */
    private void postStop(){
        showLocalLog(LOG_TAG,"postStop()");
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    /**
     * 该类用于处理对文件中音频资源的读取，音频资源依次从文件流中读取出来，并在完成读取的时候进行处理
     */
    class ReadRunnableTask implements Runnable {
        /**
         * 读取是否停止的标志位
         */
        private boolean mIsStop;
        /**
         * 剩余帧数
         */
        private int mLeftFrames;
        /**
         * 播放完成任务
         */
        private Runnable mFinishedRunnable = new Runnable() {
            @Override
            public void run() {
                // A pause or stop that lands after this was scheduled suppresses completion, even
                // if removeCallbacks missed it.
                if (!mIsStop) {
                    handlePlayComplete();
                    postStop();
                }
            }
        };

        public ReadRunnableTask(int leftFrames) {
            // Non-positive frame counts become 1, so the completion delay below never starts from
            // zero or negative frames.
            mLeftFrames = leftFrames > 0 ? leftFrames : 1;
        }

        public void stopRunning(){
            mIsStop = true;
            // Cancels a completion already scheduled on the UI handler, so a stopped reader never
            // reports the end of the file.
            mUIHandler.removeCallbacks(mFinishedRunnable);
        }

        @Override
        public void run() {

            try {
                // Throwable is caught so that errors as well as exceptions become an error
                // callback instead of killing the executor thread.
                readAudioDataFromFile();
            } catch (Throwable e) {
                popLog(LOG_TAG,"makePlayRunnable failed. filePath:"+mFilePath+",exception:" + e.toString());
                e.printStackTrace();
                //播放的时候抛异常，向监听器回调
                handleError(1003,4);
            }

        }

        /**
         * 读取音频数据
         */
        private void readAudioDataFromFile() {
            showLocalLog(LOG_TAG,"readAudioDataFromFile()");
            if (isValid() && !mIsStop) {

                // The decoder is already at the end, so completion and stop are posted without
                // reading anything.
                if (mOpusTools.getTotalDuration() == mOpusTools.getCurrentPosition()) {
                    showLocalLog(LOG_TAG,"has been finished when called readAudioDataFromFile()");
                    handlePlayComplete();
                    postStop();
                    return;
                }

                // The decoder fills a direct ByteBuffer. The bytes are then copied into a heap
                // array for AudioTrack.write.
                ByteBuffer buffer = ByteBuffer.allocateDirect(mBufferSize);
                boolean isFinished;
                byte[] buf = new byte[mBufferSize];
                showLocalLog(LOG_TAG,"before real readAudioDataFromFile()");
                try {
                    do {
                        // Each chunk rechecks the stop flag, the track's validity and its PLAYING
                        // state. A pause or stop ends the loop without scheduling completion.
                        if (mIsStop || !isValid() || mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                            return;
                        }
                        showLocalLog(LOG_TAG,"while isValid() and playState is Playing");
                        buffer.clear();
                        // The player-wide lock that seekOpusFile also takes.
                        synchronized (NewOpusPlayer.this) {
                            showLocalLog(TAG,"readAudioDataFromFile");
                            mOpusTools.readOpusFile(buffer, mBufferSize, readArgs);
                        }

                        buffer.rewind();
                        int size = readArgs[0];
                        // The limit is the number of bytes decoded. A zero-byte read leaves
                        // nothing remaining, so nothing is written for that chunk.
                        buffer.limit(size);
                        int isPublicDecode = readArgs[2];
                        if (buffer.hasRemaining()) {
                            Arrays.fill(buf, (byte) 0);
                            buffer.get(buf, 0, size);
                            // In MODE_STREAM this write blocks until the bytes are queued, which
                            // paces the loop to roughly playback speed.
                            mAudioTrack.write(buf, 0, size);
                        }
                        isFinished = isPublicDecode == 1;
                        // Published for seekOpusFile, which reopens the file before seeking once
                        // this is true.
                        mIsOpusFileFinished = isFinished;
                        showLocalLog(LOG_TAG,"isFinished()" + isFinished);
                    } while (!isFinished);
                    // 剩余播放时长（毫秒），采样率48kHz即每毫秒48帧
                    int delay;
                    // A full-file play waits exactly the unplayed frames. For example, 480000
                    // frames with the head at 432000 gives 48000/48 = 1000 ms. After a seek or
                    // resume, SEEK_TO_DELAY is added, giving 1005 ms for the same numbers.
                    if (mLeftFrames == mOpusTools.getTotalPCMDuration()) {
                        delay = (int) Math.ceil((mLeftFrames - mAudioTrack.getPlaybackHeadPosition() * 1.0f) / 48.0f);
                    } else {
                        delay = (int) Math.ceil((mLeftFrames - mAudioTrack.getPlaybackHeadPosition() * 1.0f) / 48.0f) + SEEK_TO_DELAY;
                    }
                    // At least 1 ms, even when the head has already passed the counted frames.
                    if (delay <= 0) {
                        delay = 1;
                    }
                    // Completion fires on the UI handler after this delay unless stopRunning
                    // removes it first.
                    mUIHandler.postDelayed(mFinishedRunnable, delay);
                    showLocalLog(LOG_TAG,"postComplete,leftTime:" + delay);
                } catch (Exception ex) {
                    // A failure inside the loop is logged and reported to the error listener.
                    popLog(LOG_TAG,"readAudioDataFromFile exception:" + ex.toString());
                    handleError(1003,4);
                } finally {
                    showLocalLog(LOG_TAG,"readAudioDataFromFile() finally");
                }
            }
        }


    }

    private void popLog(String tag,String msg){
        // Errors always reach DoraemonLog, and they also go to logcat when local logging is on.
        DoraemonLog.outLogError(tag,msg);
        showLocalLog(tag,msg);
    }

    private void showLocalLog(String tag,String msg){
        if(mIsLocalLogEnabled){
            // All local output, including routine traces, goes out at error level.
            Log.e(tag,msg);
        }
    }

}
