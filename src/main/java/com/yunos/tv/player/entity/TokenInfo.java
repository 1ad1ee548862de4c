package com.yunos.tv.player.entity;

/**
 * The viewer's tokens the host app hands the player for its play-info requests.
 */
public class TokenInfo {
    public String aToken;
}
