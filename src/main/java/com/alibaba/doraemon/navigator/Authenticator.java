package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * The login the navigator asks for before a page that needs one.
 */
public interface Authenticator {

    boolean isLogin();

    void login(Context context);
}
