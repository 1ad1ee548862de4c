package com.youku.aliplayercommon.ut.interfaces;

import com.youku.aliplayercommon.ut.model.AppContext;

/**
 * The player's stats helper: holds the context its reports are made in.
 */
public class AliPlayerUtSdkHelper {
    private static final AliPlayerUtSdkHelper instance = new AliPlayerUtSdkHelper();
    private final AppContext appContext = new AppContext();

    public static AliPlayerUtSdkHelper getInstance() {
        return instance;
    }

    public AppContext getAppContext() {
        return appContext;
    }
}
