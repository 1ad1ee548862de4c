package com.alibaba.doraemon.impl.navigator;

import android.util.SparseArray;

import com.alibaba.doraemon.navigator.NavigatorHook;

/**
 * The navigator hooks by priority; the hook of priority 4 replaces all others.
 */
class NavHookerMap {

    static final SparseArray<NavigatorHook> mPriorHookers = new SparseArray<NavigatorHook>();
}
