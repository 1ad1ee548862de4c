package com.youku.aliplayer.ability;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;

/**
 * The device's player abilities (decoders, the player core to use), as a JSON config.
 */
public interface AliPlayerAbility {
    String getAbility();

    AliPlayerType getAliPlayerType();

    void setAbility(String playerAbility) throws AliPlayerException;
}
