package com.alibaba.doraemon.request;

/**
 * Switches of the request library that the image library sets.
 */
public interface RequestSwitcher {

    boolean isImageCacheClient(CacheClient client);

    boolean isIgnoreHttpErrorRetryWhenCancelFeatureOpen();
}
