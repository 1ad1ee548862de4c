/*
 * Adapts AliPlayerAbility onto a ConfigManager obtained from AliPlayerCoreFactory when the object
 * is built. The constructor initializes that manager with the Context, and after that every getter
 * and the setter delegate to it. Update failures surface as AliPlayerException.
 */
package com.youku.aliplayer.ability.impl;

import android.content.Context;

import com.youku.aliplayer.ability.AliPlayerAbility;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;

public class AliPlayerAbilityImpl implements AliPlayerAbility {
    private final String TAG = "Ap_Api_"+getClass().getSimpleName();
    private ConfigManager configManager = AliPlayerCoreFactory.createConfigManager();

    public AliPlayerAbilityImpl(Context context){
        configManager.init(context);
    }

    @Override
    public String getAbility() {
        return configManager.getConfig(null);
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        return configManager.getAliPlayerType();
    }

    @Override
    public void setAbility(String playerAbility) throws AliPlayerException {
        try {
            configManager.updateConfig(playerAbility);
        } catch (ConfigManagerException e) {
            // Keeps the ConfigManager failure as the cause and puts the rejected input into the
            // message, so callers handle a single exception type.
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayerAbility_Internal_Error,
                    "playerAbility="+playerAbility);
        }
    }
}
