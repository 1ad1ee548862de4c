package com.alibaba.doraemon.impl.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The thumbnail file of each media store image id, where the album found one ("" for none).
 */
public class ThumbUrlCache {

    private static final ThumbUrlCache sInstance = new ThumbUrlCache();

    private final Map<Long, String> mThumbPaths = new ConcurrentHashMap<Long, String>();

    public static ThumbUrlCache getInstance() {
        return sInstance;
    }

    public void put(long id, String thumbPath) {
        mThumbPaths.put(id, thumbPath == null ? "" : thumbPath);
    }

    public String get(long id) {
        return mThumbPaths.get(id);
    }
}
