package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * Opens the page a URI names, logging in first where the page asks for it.
 */
public interface Navigator {

    Navigator from(Context context);

    void to(String uriString);

    void to(String uriString, String pkg);

    void to(String uriString, IntentRewriter reWriter);

    boolean to(String uriString, String pkg, String category, IntentRewriter reWriter);

    boolean to(String uriString, String pkg, IntentRewriter reWriter);

    /**
     * Goes on to the page that waited for the login.
     */
    void loginFinshAndForward();

    void setLoginProcesser(Authenticator authenticator);

    void setPageSwitchListener(PageSwitchListener listener);
}
