package com.alibaba.selrovel.photokit.browser;

/**
 * The photos a fetcher found and the index of the one to show first.
 */
public class PhotoFetcherResult {

    public Object[] objects;
    public int curIndex;

    public PhotoFetcherResult(Object[] objects, int curIndex) {
        this.objects = objects;
        this.curIndex = curIndex;
    }
}
