// Stands for the anti-theft chain SDK: makes the signed key (ckey) a play-info request carries.
package com.youku.antitheftchain.interfaces;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;

public interface AntiTheftChain {
    void initSecurityGuard(Context context, AntiTheftChainClientType type, String authCode) throws AntiTheftChainException;

    String getCkey(AntiTheftChainParam param) throws AntiTheftChainException;
}
