/*
 * Declares an ad data source that emits results through an RxJava Observable. It also has a
 * callback for finished data and a cancel method, both keyed by the same request. Each result
 * carries a dataSourceType tag.
 */
package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import unnamed.AdDataRequest;
import io.reactivex.Observable;

/**
 * 获取广告数据接口
 */
public interface IAdData<T> {
    public final class AdDataResult<K> {
        public K data;
        public int dataSourceType;

        public AdDataResult(K data, int dataSourceType) {
            this.data = data;
            this.dataSourceType = dataSourceType;
        }
    }

    class AdError extends Throwable {
        Object object = null;

        /**
         * Uses the no-argument Throwable constructor, so the message is null and the detail is
         * kept only in getSource().
         */
        public AdError(Object error) {
            super();
            this.object = error;
        }

        public Object getSource() {
            return object;
        }
    }

    Observable<? extends AdDataResult> requestData(@NonNull AdDataRequest<T> request);


    void onDataReady(@NonNull AdDataRequest request, @NonNull AdDataResult result);

    void cancelRequest(@NonNull AdDataRequest request);
}
