// Stands for the anti-theft chain SDK's factory. The SDK signs with the device's security guard,
// which this build does not have: the chain it makes reports itself unavailable, so the callers'
// own fall-back key is used.
package com.youku.antitheftchain.interfaces;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;

public class AntiTheftChainFactory {
    private static final int NO_SECURITY_GUARD = -1;

    public static AntiTheftChain create() {
        return new AntiTheftChain() {
            @Override
            public void initSecurityGuard(Context context, AntiTheftChainClientType type, String authCode)
                    throws AntiTheftChainException {
                throw new AntiTheftChainException(NO_SECURITY_GUARD, "security guard unavailable");
            }

            @Override
            public String getCkey(AntiTheftChainParam param) throws AntiTheftChainException {
                throw new AntiTheftChainException(NO_SECURITY_GUARD, "security guard unavailable");
            }
        };
    }
}
