package com.selrovel.lws.protocol;

/**
 * A failure of the LWS framing: handshake, cipher or packet checks.
 */
public class LwsException extends Exception {

    public LwsException(String message) {
        super(message);
    }

    public LwsException(Throwable cause) {
        super(cause);
    }
}
