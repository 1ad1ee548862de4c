/*
 * Stand-in for the UT analytics SDK's signing through the security SDK: holds the app key that
 * uploads would be signed for.
 */
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {

    private final String mAppkey;

    public UTSecuritySDKRequestAuthentication(String appkey) {
        mAppkey = appkey;
    }
}
