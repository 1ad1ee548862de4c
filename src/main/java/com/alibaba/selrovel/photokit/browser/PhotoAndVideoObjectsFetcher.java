package com.alibaba.selrovel.photokit.browser;

import com.alibaba.wukong.Callback;

/**
 * A fetcher that can also hand back the videos among the photos; the callback gets a
 * PhotoFetcherResult.
 */
public interface PhotoAndVideoObjectsFetcher extends PhotoObjectsFetcher {

    void fetchPhotoAndVideoObjects(Callback callback);
}
