/*
 * JNI wrapper over the native "ddopustools" library for writing and reading Opus files. A static
 * initializer tries to load the library once per class load and records whether it worked.
 * Process-wide counters turn Opus recording or playback off after MAX_ERROR_TIMES reported
 * failures. Positions and durations come from native PCM counts converted to milliseconds at 48
 * kHz.
 */
package com.alibaba.doraemon.audio.opus;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.nio.ByteBuffer;

public class OpusTool {

    /**
     * Stays false if loading failed; every can...WithOpus check depends on it.
     */
    private static boolean isOpusSupported = false;

    private static final String TAG = OpusTool.class.getName();

    private static int sRecordErrorTimes = 0;
    private static int sPlayErrorTimes = 0;
    private static final int MAX_ERROR_TIMES = 2;

    static {

            try {
                System.loadLibrary("ddopustools");
                isOpusSupported = true;
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Could not load library ");

                isOpusSupported = false;
            }
    }

    public long getCurrentPosition() {
        // 48 samples per millisecond at 48 kHz, so a PCM offset of 96000 gives 2000 ms.
        return getPcmOffset() / 48;//opus frequency is 48K
    }

    public long getTotalDuration() {
        return getTotalPcmDuration() / 48;//opus frequency is 48K
    }

    /**
     * Unlike getTotalDuration, this returns raw samples, narrowed to int.
     */
    public int getTotalPCMDuration() {
        return (int)getTotalPcmDuration();
    }

    public int getCurrentPCMOffset() {
        return (int)getPcmOffset();
    }

    public static boolean isOpusSupported() {
        return isOpusSupported;
    }

    /**
     * After two increaseOpusRecordErrorTimes calls this returns false for the rest of the process.
     */
    public static boolean canRecordWithOpus() {
        return isOpusSupported && sRecordErrorTimes < MAX_ERROR_TIMES;
    }

    public static boolean canPlayWithOpus() {
        return isOpusSupported && sPlayErrorTimes < MAX_ERROR_TIMES;
    }

    /**
     * 增加一次录制音频发生异常的次数。
     */
    public static void increaseOpusRecordErrorTimes() {
        // Each call also commits one count event under "opusRecord" to the statistics artifact.
        sRecordErrorTimes++;
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitCountEvent("Doraemon", "opusRecord",1.0);
    }


    /**
     * 增加一次播放音频发生异常的次数。
     */
    public static void increaseOpusPlayErrorTimes() {
        sPlayErrorTimes++;
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitCountEvent("Doraemon", "opusPlay",1.0);
    }

    public native void closeOpusFile();
    public native byte[] getWaveform(String filename);
    public native byte[] getWaveform2(short[] array, int length);
    public native String nativeGetString();
    public native int getChannelCount();
    /**
     * OpusRecorder treats only a return value of 1 as success.
     */
    public native int startRecord(String filePath);
    public native void stopRecord();
    /**
     * OpusRecorder passes frameSize as a byte count of 16-bit PCM, 1920 for a full frame.
     */
    public native int writeFrame(ByteBuffer pcmBuffer, int frameSize);    
    public native void readOpusFile(ByteBuffer sampleBuffer, int capacity, int[] args);
    public native int openOpusFile(String filePath);
    public native int seekOpusFile(float position);
    public native int isOpusFile(String filePath);
    private native long getPcmOffset();
    private native long getTotalPcmDuration();
    public native void setForceFlush(boolean forceFlush);
}
