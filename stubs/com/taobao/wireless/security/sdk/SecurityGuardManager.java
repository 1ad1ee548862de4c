/*
 * Stand-in for the SecurityGuard SDK's manager (the older sdk package): hands out its static
 * data encryption component.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

public class SecurityGuardManager {

    private static SecurityGuardManager sInstance;

    private final IStaticDataEncryptComponent mStaticDataEncryptComp = new IStaticDataEncryptComponent() {
        @Override
        public String staticSafeEncrypt(int mode, String key, String data) {
            return data;
        }

        @Override
        public String staticSafeDecrypt(int mode, String key, String data) {
            return data;
        }
    };

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    /** The device holds no secured keys here: data passes the component as it is. */
    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return mStaticDataEncryptComp;
    }
}
