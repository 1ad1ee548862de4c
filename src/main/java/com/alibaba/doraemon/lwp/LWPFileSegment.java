package com.alibaba.doraemon.lwp;

/**
 * A piece of a file downloaded over LWP: bytes start to end of the file's total length.
 */
public interface LWPFileSegment {

    long getStart();

    long getEnd();

    long getTotalLength();

    byte[] getData();

    /**
     * Stops the download this piece belongs to.
     */
    void cancel();
}
