/*
 * Stand-in for the player core's native engine (the JNI side of libfirekylin). The library is not
 * there, so AliPlayerCoreFactory.initNative reports the core as not loaded and the player falls
 * back to AndroidPlayer; this class is never asked to play: every call reports the engine as
 * unavailable.
 */
package com.youku.aliplayercore;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercore.media.extend.SubtitleData;
import com.youku.aliplayercore.media.extend.TimedText;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class AliPlayerCoreNative {

    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("native player core is not available");
    }

    /**
     * getVersion and addNetcachePreloadTask are static, so they are the only calls here a caller
     * can reach without an instance; in this stub each one throws UnsupportedOperationException,
     * whereas the native core gives an answer.
     */
    public static String getVersion() {
        throw unavailable();
    }

    public static int addNetcachePreloadTask(String url, String params) {
        throw unavailable();
    }

    /**
     * The constructor throws before anything is set up, so this stub never yields an instance and
     * none of its instance methods or listener setters can run; the native core builds its player
     * at this point.
     */
    public AliPlayerCoreNative(Context context) {
        throw unavailable();
    }

    public void setDisplay(SurfaceHolder holder) {
        throw unavailable();
    }

    public void setSurface(Surface surface) {
        throw unavailable();
    }

    public void setSurface(Surface surface, int dataSourceId) {
        throw unavailable();
    }

    public int addDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        throw unavailable();
    }

    public void activeDataSource(int dataSourceId, boolean resetPreloadDataSourceId) {
        throw unavailable();
    }

    public int getActiveDataSource() {
        throw unavailable();
    }

    public boolean setParameter(int key, String value) {
        throw unavailable();
    }

    public boolean setParameter(int key, Parcel value) {
        throw unavailable();
    }

    public boolean setParameter(int key, String[] keys, String[] values) {
        throw unavailable();
    }

    public boolean setParameter(int key, int value) {
        throw unavailable();
    }

    public void setVideoScalingMode(int mode) {
        throw unavailable();
    }

    public void stopOnly() {
        throw unavailable();
    }

    public void releaseCurrent() {
        throw unavailable();
    }

    public boolean setIntParameter(int key, int value) {
        throw unavailable();
    }

    public String getStringParameter(int key) {
        throw unavailable();
    }

    public int getIntParameter(int key) {
        throw unavailable();
    }

    public long getLongParameter(int key) {
        throw unavailable();
    }

    public double getDoubleParameter(int key) {
        throw unavailable();
    }

    public String getPlayerInfoByKey(int key) {
        throw unavailable();
    }

    public void setHttpUserAgent(String userAgent) {
        throw unavailable();
    }

    public void prepare() throws IOException {
        throw unavailable();
    }

    public void prepareAsync() {
        throw unavailable();
    }

    public void start() {
        throw unavailable();
    }

    public void stop() {
        throw unavailable();
    }

    public void pause() {
        throw unavailable();
    }

    public void reset() {
        throw unavailable();
    }

    public void release() {
        throw unavailable();
    }

    public void releaseOnly() {
        throw unavailable();
    }

    public void recycle() {
        throw unavailable();
    }

    public void setWakeMode(Context context, int mode) {
        throw unavailable();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        throw unavailable();
    }

    public int getVideoWidth() {
        throw unavailable();
    }

    public int getVideoHeight() {
        throw unavailable();
    }

    public boolean isPlaying() {
        throw unavailable();
    }

    public void seekTo(int msec) {
        throw unavailable();
    }

    public int getCurrentPosition() {
        throw unavailable();
    }

    public int getDuration() {
        throw unavailable();
    }

    public void setLooping(boolean looping) {
        throw unavailable();
    }

    public boolean isLooping() {
        throw unavailable();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        throw unavailable();
    }

    public void setPlaySpeed(float speed) {
        throw unavailable();
    }

    public boolean getFirstFrameState() {
        throw unavailable();
    }

    public void setAudioSessionId(int sessionId) {
        throw unavailable();
    }

    public int getAudioSessionId() {
        throw unavailable();
    }

    public void attachAuxEffect(int effectId) {
        throw unavailable();
    }

    public void setAuxEffectSendLevel(float level) {
        throw unavailable();
    }

    public void addTimedTextSource(String path, String mimeType) throws IOException {
        throw unavailable();
    }

    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException {
        throw unavailable();
    }

    public void addTimedTextSource(FileDescriptor fd, String mimeType) {
        throw unavailable();
    }

    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) {
        throw unavailable();
    }

    public void selectTrack(int index) {
        throw unavailable();
    }

    public void deselectTrack(int index) {
        throw unavailable();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        throw unavailable();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        throw unavailable();
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        throw unavailable();
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        throw unavailable();
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        throw unavailable();
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        throw unavailable();
    }

    public void setOnSubtitleDataListener(OnSubtitleDataListener listener) {
        throw unavailable();
    }

    public void setOnErrorListener(OnErrorListener listener) {
        throw unavailable();
    }

    public void setOnInfoListener(OnInfoListener listener) {
        throw unavailable();
    }

    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
        throw unavailable();
    }

    public void setOnInfoExtendListener(OnInfoExtendListener listener) {
        throw unavailable();
    }

    public interface OnPreparedListener {
        void onPrepared(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnCompletionListener {
        void onCompletion(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AliPlayerCoreNative mp, int percent, int dataSourceId);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AliPlayerCoreNative mp, int width, int height, int dataSourceId);
    }

    public interface OnTimedTextListener {
        void onTimedText(AliPlayerCoreNative mp, TimedText text);
    }

    public interface OnSubtitleDataListener {
        void onSubtitleData(AliPlayerCoreNative mp, SubtitleData data);
    }

    public interface OnErrorListener {
        boolean onError(AliPlayerCoreNative mp, int what, int extra, int dataSourceId);
    }

    public interface OnInfoListener {
        boolean onInfo(AliPlayerCoreNative mp, int what, int extra, int dataSourceId);
    }

    public interface OnFirstFrameListener {
        boolean onFirstFrame(AliPlayerCoreNative mp, int what, int extra, int dataSourceId);
    }

    public interface OnInfoExtendListener {
        boolean onInfoExtend(AliPlayerCoreNative mp, int what, int extra, Object object);
    }
}
