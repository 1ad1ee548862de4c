package com.alibaba.doraemon.lwp;

/**
 * A file piece that also carries the CRC-64 of the whole file (0 when the server gave none).
 */
public interface LWPFileSegmentExtend extends LWPFileSegment {

    long getCrc64();
}
