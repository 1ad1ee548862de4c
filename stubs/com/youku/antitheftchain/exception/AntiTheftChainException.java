// Stands for the anti-theft chain SDK's exception: a code and a message.
package com.youku.antitheftchain.exception;

public class AntiTheftChainException extends Exception {
    private final int errorCode;

    public AntiTheftChainException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
