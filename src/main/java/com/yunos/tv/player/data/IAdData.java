package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import unnamed.DataRequest;
import unnamed.bpx;

/**
 * 获取广告数据接口
 */
public interface IAdData<T> {
    /**
     * Pairs the ad data with the type of source it came from; both fields are public and mutable.
     */
    public final class AdDataResult<K> {
        public K data;
        public int dataSourceType;

        public AdDataResult(K data, int dataSourceType) {
            this.data = data;
            this.dataSourceType = dataSourceType;
        }
    }

    /**
     * Carries any error object; built with no message or cause, so getMessage() and getCause() are
     * null.
     */
    class AdError extends Throwable {
        Object object = null;

        public AdError(Object error) {
            super();
            this.object = error;
        }

        public Object getSource() {
            return object;
        }
    }

    bpx<? extends AdDataResult> requestData(@NonNull DataRequest<T> request);


    void onDataReady(@NonNull DataRequest request, @NonNull AdDataResult result);

    void cancelRequest(@NonNull DataRequest request);
}
