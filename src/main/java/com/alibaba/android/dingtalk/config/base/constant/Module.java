package com.alibaba.android.dingtalk.config.base.constant;

/**
 * The module a config key is filed under.
 */
public enum Module {
    CONTACT, CSPACE, CUSTOMIZE, DING, GENERAL, HYBRID, I18N, IM, LIVE, SCAN, SEARCH, SWORK, TELE_CONF
}
