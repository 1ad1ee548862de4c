/*
 * Stands for the Orange remote-configuration SDK's listener: told when a namespace's configs
 * change (which never happens here, see OrangeConfig).
 */
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
