package com.selrovel.protocol.media;

/**
 * A media id that cannot be read or written.
 */
public class MediaIdEncodingException extends Exception {

    public MediaIdEncodingException(String message) {
        super(message);
    }

    public MediaIdEncodingException(Throwable cause) {
        super(cause);
    }
}
