package com.youku.ups.common;

/**
 * The anti-theft log entries the client reports, by their log type number.
 */
public enum AtcLogType {
    ZP_START(1),
    AD_START(2),
    AD_STOP(3),
    CKEY_ERROR(4);

    public final int type;

    AtcLogType(int type) {
        this.type = type;
    }
}
