/*
 * Holds only a deprecated enum of setting types.
 */
package com.alibaba.wukong.settings;

public interface CloudSettingService {

    @Deprecated
    enum WKSettingType {
        XPN,
        LOCALE
    }
}
