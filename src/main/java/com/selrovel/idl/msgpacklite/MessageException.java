package com.selrovel.idl.msgpacklite;

import java.io.IOException;

/**
 * A value that cannot be written to or converted from MessagePack.
 */
public class MessageException extends IOException {

    public MessageException(String message) {
        super(message);
    }
}
