/*
 * Maps a context name to a new context bound to the given Behavior, returning null for any name it
 * does not recognise. Matching is exact and case-sensitive, so "UtContext" yields a UTContext
 * while "UTContext" yields null.
 */
package com.youku.xadsdk.newArch.context;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.xadsdk.newArch.context.page.PageContext;
import com.youku.xadsdk.newArch.context.player.PlayerContext;
import com.youku.xadsdk.newArch.state.IContext;

public class ContextFactory {

    public static IContext createContext(@NonNull String name, @NonNull Behavior behavior) {
        IContext context = null;
        if (TextUtils.equals("DataProviderContext", name)) {
            context = new DataProviderContext(behavior);
        } else if (TextUtils.equals("DeviceContext", name)) {
            context = new DeviceContext(behavior);
        } else if (TextUtils.equals("ExposeContext", name)) {
            context = new ExposeContext(behavior);
        } else if (TextUtils.equals("UtContext", name)) {
            context = new UTContext(behavior);
        } else if (TextUtils.equals("PlayerContext", name)) {
            context = new PlayerContext(behavior);
        } else if (TextUtils.equals("PageContext", name)) {
            context = new PageContext(behavior);
        }
        return context;
    }
}
