package com.selrovel.protocol.http;

/**
 * The host lookup an Extension may give for the http short connection.
 */
public interface DNS {
}
