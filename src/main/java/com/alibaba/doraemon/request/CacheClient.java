package com.alibaba.doraemon.request;

import java.io.InputStream;

/**
 * The disk cache a request reads its response from and saves it to.
 */
public interface CacheClient {

    Response onReadData(Request request);

    boolean onSaveData(Request request, InputStream stream, long length, byte[] description);

    boolean onSaveSegmentData(Request request, long offset, InputStream stream, boolean end, byte[] description);

    boolean onRemoveData(Request request);
}
