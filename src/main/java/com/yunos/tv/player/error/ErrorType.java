package com.yunos.tv.player.error;

/**
 * The stage a player error comes from.
 */
public enum ErrorType {
    NETWORK_ERROR,
    SERVER_ERROR,
    DATA_ERROR,
    AUTH_ERROR,
    PLUGIN_ERROR,
    DNA_UPS_ERROR,
    DNA_PLAYER_ERROR,
    DNA_CUSTOM_PLAY_ERROR
}
