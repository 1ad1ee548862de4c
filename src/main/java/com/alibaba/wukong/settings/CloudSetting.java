/*
 * Describes one setting delivered from the cloud as a module name, a key, a value and the scope it
 * applies to. It extends Serializable. The nested enums supply the integer codes for that scope
 * and a fixed set of module and key pairs.
 */
package com.alibaba.wukong.settings;

import java.io.Serializable;

/**
 * 云端设置
 */

public interface CloudSetting extends Serializable {

    /**
     * 业务模块名称
     */
    String getModuleName();

    /**
     * 设置项key
     */
    String getKey();

    /**
     * 设置项value
     */
    String getValue();

    /**
     * 设置的生效范围
     */
    EffectScopeType getEffectScope();

    /**
     * 生效范围类型
     */
    enum EffectScopeType {
        // 所有
        ALL(0),
        // 只在客户端
        CLIENT(1),
        // 只在服务端
        SERVER(2);

        /**
         * Integer code for the scope; fromValue maps it back to a constant.
         */
        private int value;

        private EffectScopeType(int value) {
            this.value = value;
        }

        public final int toValue() {
            return this.value;
        }

        /**
         * Returns the constant whose code matches, so 2 gives SERVER; a code with no match, such
         * as 7, falls back to ALL instead of returning null.
         */
        public static EffectScopeType fromValue(int value) {
            for (EffectScopeType e : EffectScopeType.values()) {
                if (e.toValue() == value) {
                    return e;
                }
            }
            return EffectScopeType.ALL;
        }
    }

    /**
     * Fixed pairs of module name and key, each naming one setting by the same two strings
     * CloudSetting exposes.
     */
    enum SettingKeys {
        VIP_USER("wk_phone", "vip_user"),
        XPN_SWITCH("wk_xpn", "switch"),
        LOCALE_LANG("wk_locale", "lang");

        private String module;
        private String key;

        SettingKeys(String module, String key) {
            this.module = module;
            this.key = key;
        }

        public final String getModule() {
            return module;
        }

        public final String getKey() {
            return key;
        }
    }

}
