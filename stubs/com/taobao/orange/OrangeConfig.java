/*
 * Stands for the Orange remote-configuration SDK. No configuration server stands behind this app,
 * so no namespace has ever been fetched: getConfigs answers null for every namespace, and callers
 * keep their stored or default values.
 */
package com.taobao.orange;

import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The key/value configs of a namespace; null while the namespace has not been fetched.
     */
    public Map<String, String> getConfigs(String namespace) {
        return null;
    }
}
