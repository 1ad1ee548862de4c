package com.youku.aliplayer;

/**
 * What an AliPlayer tells its creator: whether the play goes through P2P/PCDN.
 */
public interface AliPlayerCallback {
    void onP2PInfo(String p2pVersion, String cdnUrl, boolean isUsePcdn);
}
