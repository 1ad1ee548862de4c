package com.selrovel.protocol.android;

/**
 * Hears the configuration the server pushes with the "conf" command.
 */
public interface ConfigListener {

    void onConfigChanged(String config);
}
