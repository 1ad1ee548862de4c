/*
 * Creates client instances and holds one process-wide anti-theft chain, which is initialized on a
 * background pool thread. Each UpsClientImpl reads that chain through getAntiTheftChain once, when
 * it is constructed.
 */
package com.youku.ups;

import android.content.Context;

import com.youku.aliplayercommon.utils.ThreadManager;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainFactory;
import com.youku.ups.common.ULog;

public class UpsClientFactory {
    /**
     * Volatile so that the instance set on the pool thread is visible to other threads; it stays
     * null until an init succeeds.
     */
    private static volatile AntiTheftChain mAntiTheftChain = null;

    public static UpsClient createUpsClient() {
        return new UpsClientImpl();
    }

    public static void initAntiTheftChain(final Context context,final AntiTheftChainClientType antiTheftChainClientType,final String authCode){
        // Work is skipped only after an init has succeeded; a failed init leaves the field null,
        // so a later call tries again.
        if(mAntiTheftChain == null){
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    AntiTheftChain antiTheftChain = AntiTheftChainFactory.create();
                    try {
                        antiTheftChain.initSecurityGuard(context, antiTheftChainClientType, authCode);
                        // Assigned only after initSecurityGuard returns without throwing.
                        mAntiTheftChain = antiTheftChain;
                    } catch (AntiTheftChainException e) {
                        ULog.e("initSecurityGuard error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static com.youku.antitheftchain.interfaces.AntiTheftChain getAntiTheftChain() {
        return mAntiTheftChain;
    }
}
