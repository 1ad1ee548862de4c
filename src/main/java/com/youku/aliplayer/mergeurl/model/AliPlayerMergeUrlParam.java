package com.youku.aliplayer.mergeurl.model;

/**
 * The merge-url cache's settings; a value of 0 or less keeps the cache's own.
 */
public class AliPlayerMergeUrlParam {
    private int timeOut;
    private String cachePath;
    private int cacheType;
    private int cacheMaxSize;
    private int httpPort;

    public int getTimeOut() {
        return timeOut;
    }

    public String getCachePath() {
        return cachePath;
    }

    public int getCacheType() {
        return cacheType;
    }

    public int getCacheMaxSize() {
        return cacheMaxSize;
    }

    public int getHttpPort() {
        return httpPort;
    }
}
