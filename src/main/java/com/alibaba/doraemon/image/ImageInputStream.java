package com.alibaba.doraemon.image;

import java.io.InputStream;

/**
 * The encoded bytes of an image as a stream that knows its length.
 */
public abstract class ImageInputStream extends InputStream {

    public abstract int length();

    /**
     * All the bytes, or null when there are too many for one array (isTooLarge2Bytes).
     */
    public abstract byte[] read2Bytes();

    public abstract boolean isTooLarge2Bytes();
}
