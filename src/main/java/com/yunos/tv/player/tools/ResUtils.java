package com.yunos.tv.player.tools;

import android.content.res.Resources;

import com.yunos.tv.player.OTTPlayer;

/**
 * The player SDK's own resources, read through the context the host app initialised it with.
 */
public final class ResUtils {
    private static Resources resources() {
        return OTTPlayer.getInstance().sdkContext.getResources();
    }

    public static int getDimensionPixelSize(int id) {
        return resources().getDimensionPixelSize(id);
    }

    public static String getString(int id) {
        return resources().getString(id);
    }
}
