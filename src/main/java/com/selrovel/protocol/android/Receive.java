package com.selrovel.protocol.android;

import com.selrovel.protocol.lang.Callback;

/**
 * Handles a message the server pushes; the answer goes to out.
 */
public interface Receive<I, O> {

    void apply(I in, Callback<O> out);
}
