package com.alibaba.doraemon.request;

import java.io.InputStream;

/**
 * The body of a response: a stream that also knows its length and can hand out all its bytes.
 */
public abstract class RequestInputStream extends InputStream {

    public abstract int length();

    public abstract byte[] toBytes();
}
