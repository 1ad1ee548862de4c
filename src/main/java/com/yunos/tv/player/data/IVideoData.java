/*
 * Declares a video source that follows the ad interface. requestVideo emits a tagged result
 * through an Observable, onVideoReady receives a finished YoukuVideoInfo result, and cancelRequest
 * stops a request. It also exposes anti-theft reporting for two log paths and a hook for
 * ShuttleEvent events.
 */
package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UtAntiTheaftBean;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import unnamed.AdDataRequest;
import io.reactivex.Observable;

/**
 * 获取视频实例接口
 */
public interface IVideoData<T> {
    public final class VideoDataResult<K> {
        public K data;
        public int dataSourceType;

        public VideoDataResult(K data, int dataSourceType) {
            this.data = data;
            this.dataSourceType = dataSourceType;
        }
    }

    class VideoError extends Throwable {
        Object object = null;

        /**
         * As with AdError, the Throwable message stays null and the error object is kept for
         * getSource().
         */
        public VideoError(Object error) {
            super();
            this.object = error;
        }

        public Object getSource() {
            return object;
        }
    }

    /**
     * isMainThread tells the implementation which thread the caller is on; how it uses that is up
     * to the implementation.
     */
    public Observable<? extends VideoDataResult> requestVideo(@NonNull AdDataRequest<T> request, boolean isMainThread);

    public void cancelRequest(@NonNull AdDataRequest request);

    public void onVideoReady(@NonNull AdDataRequest request, @NonNull VideoDataResult<YoukuVideoInfo> result);

    public void reportAntiTheft(@NonNull AtcLogType atLogType, UtAntiTheaftBean data);

    public void reportUpsAntiTheft(UpsRequestCase requestType, UtAntiTheaftBean data);

    public void onEvent(ShuttleEvent event);
}
