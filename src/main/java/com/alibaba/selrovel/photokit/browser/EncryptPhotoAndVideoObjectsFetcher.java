package com.alibaba.selrovel.photokit.browser;

import com.alibaba.wukong.Callback;

/**
 * An encrypted-photo fetcher that can also hand back the videos among the photos; the callback
 * gets a PhotoFetcherResult.
 */
public interface EncryptPhotoAndVideoObjectsFetcher extends EncryptPhotoObjectsFetcher {

    void fetchPhotoAndVideoObjects(Callback callback);
}
