/*
 * Base for cache data objects keyed by a video id, with a callback type for request results.
 */
package com.youku.xadsdk.playerad.cache;

import android.support.annotation.NonNull;

public abstract class BaseCacheDao {

    protected String mVid;

    public BaseCacheDao(@NonNull String vid) {
        this.mVid = vid;
    }

    public interface ISendListener<T> {

        void onResponse(T data);

    }

}
