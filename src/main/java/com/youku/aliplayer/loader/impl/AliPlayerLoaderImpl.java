/*
 * Brings up the player's supporting modules from a single parameter object, in a fixed order. load
 * first pre-initialises the player with its native library paths, then sets up the merge URL
 * module, the anti-theft chain and P2P. If one step throws, the later steps do not run. unload
 * releases only the merge URL module.
 */
package com.youku.aliplayer.loader.impl;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.loader.AliPlayerLoader;
import com.youku.aliplayer.loader.model.AliPlayerLoaderParam;
import com.youku.aliplayercommon.utils.LogUtils;

public class AliPlayerLoaderImpl implements AliPlayerLoader {

    private final String TAG = "Ap_Api_" + getClass().getSimpleName();

    @Override
    public void load(AliPlayerLoaderParam loaderParam) throws AliPlayerException {
        LogUtils.d(TAG, "AliPlayer load");
        // Runs first because it takes the player and cache library paths, ahead of the modules set
        // up after it.
        AliPlayerFactory.preInitAliPlayer(loaderParam.getContext(), loaderParam.getPlayerSoPath(),
                loaderParam.getHulkCacheSoPath());

        AliPlayerFactory.initMergeUrlModule(loaderParam.getContext(),
                loaderParam.getAliPlayerMergeUrlParam());

        AliPlayerFactory.initAntiTheftChain(loaderParam.getContext(),
                loaderParam.getAntiTheftChainClientType(),
                loaderParam.getAuthCode());

        AliPlayerFactory.startAliPlayerP2p(loaderParam.getContext(), loaderParam.getAliPlayerP2pParam());
    }

    @Override
    public void unload() {
        LogUtils.d(TAG, "unload");
        AliPlayerFactory.releaseMergeUrlModule();
    }
}
