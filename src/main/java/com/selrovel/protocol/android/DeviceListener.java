package com.selrovel.protocol.android;

/**
 * The device side of the engine: whether the device registers, and what it reports back.
 */
public interface DeviceListener {

    boolean deviceIsOpen();

    void deviceTokenRequired();

    void deviceTokenInvalid();

    void deviceAuthResult(DeviceAuthResult result);

    enum DeviceAuthResult {
        SUCCESS,
        FAILED
    }
}
