package com.alibaba.doraemon.navigator;

import android.content.Context;
import android.content.Intent;

/**
 * Sees, and may change, every intent the navigator starts.
 */
public interface NavigatorHook {

    void hook(Context context, Intent intent);
}
