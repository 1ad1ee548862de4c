/*
 * Stand-in for the SecurityGuard SDK (com.alibaba.wireless.security.open): a plain stand-in with
 * no secure storage; its encryption component gives no result.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

public class SecurityGuardManager {

    private static SecurityGuardManager sInstance;

    private final IStaticDataEncryptComponent mStaticDataEncryptComp = new IStaticDataEncryptComponent() {
        @Override
        public String staticSafeEncrypt(int mode, String key, String data, String authCode) {
            return null;
        }
    };

    /**
     * Ignores the context and answers 0 (success) at once; the SDK's initializer first sets up its
     * security component.
     */
    private static final IInitializeComponent sInitializer = new IInitializeComponent() {
        @Override
        public int initialize(Context context) {
            return 0;
        }
    };

    public static IInitializeComponent getInitializer() {
        return sInitializer;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return mStaticDataEncryptComp;
    }
}
