/*
 * Stands for the TV system's cloud UUID service (a device service): this device has none, so it
 * gives no UUID and the caller falls back to its own.
 */
package com.yunos.tvtaobao.uuid;

public class CloudUUID {
    public static String getCloudUUID() {
        return null;
    }
}
