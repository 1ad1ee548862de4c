package com.selrovel.protocol.android;

import java.util.List;

/**
 * The login side of the engine: the token it registers, the uri it registers at, the calls that
 * need no login, and what it reports back.
 */
public interface TokenListener {

    String token();

    String authUri();

    List<String> noAuthUris();

    /**
     * The connection is up and wants a token registered.
     */
    void tokenRequired();

    /**
     * The server refused the token of a call (401).
     */
    void tokenInvalid();

    void tokenAuthResult(AuthResult result);

    enum AuthResult {
        SUCCESS,
        FAILED
    }
}
