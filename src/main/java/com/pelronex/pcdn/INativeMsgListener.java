package com.pelronex.pcdn;

/**
 * What the PCDN engine asks of the app: it hands on its log and stats messages and reads its
 * config through this listener.
 */
public interface INativeMsgListener {

    void onNativeMsgListener(String info, String detail, int type, int params);

    String getConfig(String namespace, String key, String defaultValue);

    String getConfigString(String key);

    void registerConfigUpdateListener(String namespace, IConfigUpdate configUpdate);

    String getNetType();

    interface IConfigUpdate {
        void onConfigUpdate(String namespace);
    }
}
