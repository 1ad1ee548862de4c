package com.alibaba.selrovel.photokit.browser;

import com.alibaba.wukong.Callback;

import java.io.Serializable;

/**
 * Fetches the photos a browser shows, for a caller that has no list at hand; the callback gets a
 * PhotoFetcherResult.
 */
public interface PhotoObjectsFetcher extends Serializable {

    void fetchPhotoObjects(Callback callback);
}
