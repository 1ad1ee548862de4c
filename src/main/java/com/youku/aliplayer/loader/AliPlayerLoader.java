package com.youku.aliplayer.loader;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.loader.model.AliPlayerLoaderParam;

/**
 * Loads the player's modules (core libraries, merge-url cache, anti-theft chain, P2P) in one go.
 */
public interface AliPlayerLoader {
    void load(AliPlayerLoaderParam loaderParam) throws AliPlayerException;

    void unload();
}
