/*
 * Carries what AliPlayerLoader needs to load the player's modules: the Android context, the
 * playerSoPath and hulkCacheSoPath paths, the merge-url parameters, the anti-theft chain client
 * type, the auth code and the P2P parameters. Each getter returns its field as stored, with no
 * default or check, so a field that was never set reads as null.
 */
package com.youku.aliplayer.loader.model;

import android.content.Context;

import com.youku.aliplayer.mergeurl.model.AliPlayerMergeUrlParam;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

/**
 * What AliPlayerLoader needs to load the player's modules.
 */
public class AliPlayerLoaderParam {
    private Context context;
    private String playerSoPath;
    private String hulkCacheSoPath;
    private AliPlayerMergeUrlParam aliPlayerMergeUrlParam;
    private AntiTheftChainClientType antiTheftChainClientType;
    private String authCode;
    private AliPlayerP2pParam aliPlayerP2pParam;

    public Context getContext() {
        return context;
    }

    public String getPlayerSoPath() {
        return playerSoPath;
    }

    public String getHulkCacheSoPath() {
        return hulkCacheSoPath;
    }

    public AliPlayerMergeUrlParam getAliPlayerMergeUrlParam() {
        return aliPlayerMergeUrlParam;
    }

    public AntiTheftChainClientType getAntiTheftChainClientType() {
        return antiTheftChainClientType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public AliPlayerP2pParam getAliPlayerP2pParam() {
        return aliPlayerP2pParam;
    }
}
