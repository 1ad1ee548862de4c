/*
 * Wraps an AudioMagicianImpl so callers address playback by the URL they passed in (the exposed
 * URL) while the implementation works on a derived URL that names a cached or format-specific
 * variant (the actual URL). seekTo chooses the actual URL: local files are used as they are;
 * otherwise a cached OPUS_OGG variant is preferred when Opus playback is possible, then a cached
 * COMMON variant, then a fresh OPUS_OGG or COMMON URL. Each playback gets a MyOnPlayListener that
 * drops callbacks for any other URL, reports the exposed URL instead, and on error type 4 retries
 * once with the other format. Recording calls clear the URL state and pending retries, and most
 * other methods forward straight to the implementation.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.OnOpusBufferListener;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.audio.SampleConverter;
import com.alibaba.doraemon.audio.opus.OpusTool;
import com.alibaba.doraemon.cache.Cache;

import java.util.Map;

public class AudioMagicianWrapper implements AudioMagicianEx
{
    private final String       TAG = getClass().getSimpleName();
    private AudioMagicianImpl  audioMagicianImpl;
    private Handler            mHandler;
    /**
     * URL as given by the caller; every forwarded callback reports this one, and pause, resume and
     * stop compare against it.
     */
    private String             mExposedUrl;
    /**
     * URL actually handed to the implementation, often rewritten by parseToCustomUrl; callbacks
     * carrying any other URL are ignored.
     */
    private String             mActualUrl;
    /**
     * Position from the latest seekTo, kept so a format retry restarts at the same place.
     */
    private int                mTargetPosition;

    protected AudioMagicianWrapper(Context context)
    {
        audioMagicianImpl = new AudioMagicianImpl(context);
        // The no-argument Handler binds to the constructing thread's Looper, so the wrapper must
        // be created on a thread that has one; format retries run there.
        mHandler = new Handler();
    }

    @Override
    public void play(String url, OnPlayListener listener)
    {
        // Same path as seekTo with position -1 and no request params or headers.
        seekTo(url, -1, listener);
    }

    @Override
    public void play(String url, OnPlayListener listener, Map requestParams, Map requestHeaders)
    {
        seekTo(url, -1, listener, requestParams, requestHeaders);
    }

    @Override
    public void pause(String url)
    {
        // Ignored unless url is the currently exposed URL, so after a reset or a different track
        // this does nothing.
        if (isSameUrl(url)) {
            audioMagicianImpl.pause(mActualUrl);
        }
    }

    private boolean isSameUrl(String url)
    {
        // Any empty value gives false, so a null or empty url never matches, even when nothing is
        // stored.
        return TextUtils.isEmpty(url)
               || TextUtils.isEmpty(mExposedUrl)
               || TextUtils.isEmpty(mActualUrl) ? false : url.equals(mExposedUrl);
    }

    @Override
    public void resume(String url)
    {
        if (isSameUrl(url)) {
            audioMagicianImpl.resume(mActualUrl);
        }
    }

    @Override
    public void seekTo(String url, int position, OnPlayListener listener)
    {
        seekTo(url, position, listener, null, null);
    }

    @Override
    public void seekTo(final String url, final int position, OnPlayListener listener, Map requestParams,
                       Map requestHeaders)
    {
        // Cancels a pending format retry first, so a retry for an earlier request cannot start
        // after this new one.
        mHandler.removeCallbacksAndMessages(null);
        // An empty url does nothing beyond cancelling the pending retry; the stored URL state is
        // kept.
        if (!TextUtils.isEmpty(url)) {
            mTargetPosition = position;
            // Same exposed URL: the already chosen actual URL is reused, so seeking within the
            // current track keeps its format and its media type is read back from that URL.
            if (isSameUrl(url)) {
                audioMagicianImpl.seekTo(mActualUrl, position, new MyOnPlayListener(listener,
                    AudioMagicianHelper.parseCustomMediaType(mActualUrl), requestParams, requestHeaders), requestParams,
                    requestHeaders);
            } else {
                mExposedUrl = url;

                // Local files skip the cache lookup and format choice entirely.
                if (AudioMagicianHelper.isLocalFile(url)) {
                    mActualUrl = url;
                    audioMagicianImpl.seekTo(mActualUrl, position, new MyOnPlayListener(listener,
                        AudioMagicianHelper.parseCustomMediaType(mActualUrl), requestParams, requestHeaders),
                        requestParams, requestHeaders);
                } else {
                    // The cache is looked up by the custom URL of each format, the same key that
                    // update2RemoteUrl stores under.
                    Cache cache = (Cache) Doraemon.getArtifact("AUDIOCACHE");
                    if (OpusTool.canPlayWithOpus()) {
                        String customCompressFileUrl = AudioMagicianHelper.parseToCustomUrl(url,
                            AudioMagicianEx.CustomMediaType.OPUS_OGG);
                        // A cached OPUS_OGG copy wins over everything else, but only when Opus
                        // playback is possible.
                        if (cache.has(customCompressFileUrl)) {
                            mActualUrl = customCompressFileUrl;
                            audioMagicianImpl.seekTo(mActualUrl, position, new MyOnPlayListener(listener,
                                AudioMagicianEx.CustomMediaType.OPUS_OGG, requestParams, requestHeaders), requestParams,
                                requestHeaders);
                            // Returning here skips the COMMON lookup below.
                            return;
                        }
                    }

                    String customCommonFileUrl = AudioMagicianHelper.parseToCustomUrl(url,
                        AudioMagicianEx.CustomMediaType.COMMON);
                    // 存在COMMON格式的缓存
                    if (cache.has(customCommonFileUrl)) {
                        mActualUrl = customCommonFileUrl;
                        audioMagicianImpl.seekTo(mActualUrl, position, new MyOnPlayListener(listener,
                            AudioMagicianEx.CustomMediaType.COMMON, requestParams, requestHeaders), requestParams,
                            requestHeaders);
                    }
                    else {
                        // Nothing cached: OPUS_OGG is requested when possible, otherwise COMMON;
                        // the listener records this choice so a failure can switch to the other
                        // format once.
                        if (OpusTool.canPlayWithOpus()) {
                            mActualUrl = AudioMagicianHelper.parseToCustomUrl(url,
                                AudioMagicianEx.CustomMediaType.OPUS_OGG);
                            audioMagicianImpl.seekTo(mActualUrl, position, new MyOnPlayListener(listener,
                                AudioMagicianEx.CustomMediaType.OPUS_OGG, requestParams, requestHeaders), requestParams,
                                requestHeaders);
                        } else {
                            mActualUrl = AudioMagicianHelper.parseToCustomUrl(url,
                                AudioMagicianEx.CustomMediaType.COMMON);
                            audioMagicianImpl.seekTo(mActualUrl, position, new MyOnPlayListener(listener,
                                AudioMagicianEx.CustomMediaType.COMMON, requestParams, requestHeaders), requestParams,
                                requestHeaders);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void preDownloadAudio(String url)
    {
        preDownloadAudio(url, null, null);
    }

    @Override
    public void preDownloadAudio(String url, Map params, Map headers)
    {
        // Passes url unchanged, without the format rewrite that seekTo applies.
        audioMagicianImpl.preDownloadAudio(url, params, headers);
    }

    @Override
    public void stop(String url)
    {
        if (isSameUrl(url)) {
            audioMagicianImpl.stop(mActualUrl);
        }
    }

    @Override
    public String record(OnRecordListener listener)
    {
        // Clearing the URL state makes callbacks from the track that was playing fail
        // canDeliverResult, so they no longer reach the caller.
        mHandler.removeCallbacksAndMessages(null);
        resetUrlInfo();
        return audioMagicianImpl.record(listener);
    }

    @Override
    public String recordCommon(OnRecordListener listener)
    {
        mHandler.removeCallbacksAndMessages(null);
        resetUrlInfo();
        return audioMagicianImpl.recordCommon(listener);
    }

    @Override
    public void stopRecord()
    {
        mHandler.removeCallbacksAndMessages(null);
        resetUrlInfo();
        audioMagicianImpl.stopRecord();
    }

    @Override
    public long getDuration()
    {
        // Guards against a null implementation, returning 0.
        return audioMagicianImpl == null ? 0 : audioMagicianImpl.getDuration();
    }

    @Override
    public AudioMagician setRecordParams(int bitRate, int outputFormat)
    {
        return audioMagicianImpl.setRecordParams(bitRate, outputFormat);
    }

    @Override
    public AudioMagician setRecordSampleCounts(int sampleCounts)
    {
        return audioMagicianImpl.setRecordSampleCounts(sampleCounts);
    }

    @Override
    public AudioMagician setAudioSource(int audioSource)
    {
        return audioMagicianImpl.setAudioSource(audioSource);
    }

    @Override
    public AudioMagician setSampleConverter(SampleConverter sampleConverter)
    {
        return audioMagicianImpl.setSampleConverter(sampleConverter);
    }

    @Override
    public boolean hasAudioCache(String url)
    {
        return audioMagicianImpl.hasAudioCache(url);
    }

    @Override
    public void update2RemoteUrl(String filePath, String url)
    {
        // Defaults to COMMON, so the cache key matches the COMMON URL that seekTo looks up.
        update2RemoteUrl(filePath, url, CustomMediaType.COMMON);
    }

    @Override
    public void update2RemoteUrlWithNoDel(String filePath, String url)
    {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(url)) {
            // Unlike update2RemoteUrl, the url is passed as is, not rewritten with
            // parseToCustomUrl.
            audioMagicianImpl.update2RemoteUrlWithNoDel(filePath, url);
        }
    }

    @Override
    public void update2RemoteUrl(byte[] buffer, String url)
    {
        update2RemoteUrl(buffer, url, CustomMediaType.COMMON);
    }

    @Override
    public void removeAudioCache(String url)
    {
        audioMagicianImpl.removeAudioCache(url);
    }

    @Override
    public void removeAudioCacheAsync(String url)
    {
        audioMagicianImpl.removeAudioCacheAsync(url);
    }

    @Override
    public boolean clearDiskCache()
    {
        return audioMagicianImpl.clearDiskCache();
    }

    @Override
    public long getDiskCacheSize()
    {
        return audioMagicianImpl.getDiskCacheSize();
    }

    @Override
    public int getAudioSessionId()
    {
        return audioMagicianImpl != null ? audioMagicianImpl.getAudioSessionId() : 0;
    }

    @Override
    public void setOnRecordBufferListener(OnOpusBufferListener onOpusBufferListener)
    {
        audioMagicianImpl.setOnRecordBufferListener(onOpusBufferListener);
    }

    @Override
    public void update2RemoteUrl(String filePath, String url, CustomMediaType mediaType)
    {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(url) && mediaType != null) {
            // Stores under the custom URL for mediaType, the key that seekTo later checks with
            // cache.has.
            audioMagicianImpl.update2RemoteUrl(filePath, AudioMagicianHelper.parseToCustomUrl(url, mediaType));
        }
    }

    @Override
    public void update2RemoteUrl(byte[] buffer, String url, CustomMediaType mediaType)
    {
        if (buffer != null && !TextUtils.isEmpty(url) && mediaType != null) {
            audioMagicianImpl.update2RemoteUrl(buffer, AudioMagicianHelper.parseToCustomUrl(url, mediaType));
        }
    }

    /**
     * Built once per seekTo; translates implementation callbacks for the caller and drives the
     * one-time format retry.
     */
    class MyOnPlayListener implements OnPlayListener
    {
        private OnPlayListener               mOnPlayListener;
        /**
         * Format first chosen for this playback; a retry happens only while the failing URL still
         * has this type, which limits retries to one switch.
         */
        private AudioMagicianEx.CustomMediaType mOriginMediaType;
        private Map                          mRequestParams;
        private Map                          mRequestHeaders;

        public MyOnPlayListener(OnPlayListener playListener, AudioMagicianEx.CustomMediaType originMediaType,
                                Map requestParams, Map requsetHeader)
        {
            mOnPlayListener = playListener;
            mOriginMediaType = originMediaType;
            mRequestParams = requestParams;
            mRequestHeaders = requsetHeader;
        }

        @Override
        public void onPlayStateListener(String url, int state)
        {
            if (canDeliverResult(url)) {
                if (mOnPlayListener != null) {
                    // States 2 and 6 clear the URL state after forwarding, so later callbacks and
                    // pause, resume or stop calls for this track are ignored.
                    mOnPlayListener.onPlayStateListener(mExposedUrl, state);
                }
                if (state == 2 || state == 6) {
                    resetUrlInfo();
                }
            }
        }

        @Override
        public void onRequestStart(String url)
        {
            if (canDeliverResult(url) && mOnPlayListener != null) {
                mOnPlayListener.onRequestStart(mExposedUrl);
            }
        }

        @Override
        public void onRequestFinsh(String url, int contentLength)
        {
            if (canDeliverResult(url) && mOnPlayListener != null) {
                mOnPlayListener.onRequestFinsh(mExposedUrl, contentLength);
            }
        }

        @Override
        public void onProgressListener(String url, int currentPostion, int duration)
        {
            if (canDeliverResult(url) && mOnPlayListener != null) {
                mOnPlayListener.onProgressListener(mExposedUrl, currentPostion, duration);
            }
        }

        @Override
        public void onPlayErrorListener(String url, final int errorType, String errorMsg)
        {
            if (canDeliverResult(url)) {
                // Only error type 4 triggers the format switch; any other type is forwarded and
                // the URL state is kept.
                if (errorType == 4) {
                    // 播放失败时只切换一次格式重试，本地文件不重试
                    if (mOriginMediaType == AudioMagicianHelper.parseCustomMediaType(url)
                        && !AudioMagicianHelper.isLocalFile(url)) {
                        // Example: OPUS_OGG was chosen and fails, so mActualUrl becomes the COMMON
                        // variant of the exposed URL; if that fails too, its type COMMON differs
                        // from mOriginMediaType, and the error reaches the caller with a reset.
                        CustomMediaType mediaType;
                        if (AudioMagicianHelper.parseCustomMediaType(url) == CustomMediaType.OPUS_OGG) {
                            mediaType = CustomMediaType.COMMON;
                        } else {
                            mediaType = CustomMediaType.OPUS_OGG;
                        }
                        // mActualUrl is set before the retry is posted, so stray callbacks from
                        // the failed URL are dropped from now on.
                        mActualUrl = AudioMagicianHelper.parseToCustomUrl(mExposedUrl, mediaType);
                        // The retry waits 10 ms on mHandler; a new seekTo, record, recordCommon or
                        // stopRecord removes it before it runs.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run()
                            {
                                // Reuses this listener so mOriginMediaType still holds the first
                                // format, which stops a second switch.
                                audioMagicianImpl.seekTo(mActualUrl, mTargetPosition, MyOnPlayListener.this,
                                    mRequestParams, mRequestHeaders);
                            }
                        }, 10);
                    } else {
                        if (mOnPlayListener != null) {
                            mOnPlayListener.onPlayErrorListener(mExposedUrl, errorType, errorMsg);
                        }
                        resetUrlInfo();
                    }
                } else {
                    if (mOnPlayListener != null) {
                        mOnPlayListener.onPlayErrorListener(mExposedUrl, errorType, errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Empties both URLs, so isSameUrl and canDeliverResult return false until the next seekTo.
     */
    private void resetUrlInfo()
    {
        mExposedUrl = null;
        mActualUrl = null;
        mTargetPosition = 0;
    }

    private boolean canDeliverResult(String url)
    {
        // Matches against the actual URL, not the exposed one, because the implementation reports
        // the URL it was given.
        return !TextUtils.isEmpty(mExposedUrl)
               && !TextUtils.isEmpty(mActualUrl)
               && !TextUtils.isEmpty(url)
               && url.equals(mActualUrl);
    }

    @Override
    public void setForceFlush(boolean forceFlush)
    {
        audioMagicianImpl.setForceFlush(forceFlush);
    }

}
