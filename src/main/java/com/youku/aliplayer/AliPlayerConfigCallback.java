/*
 * Lets the player ask its host for a config value by source, group name and key; the FROM_
 * constants name the source.
 */
package com.youku.aliplayer;


public interface AliPlayerConfigCallback {
    public static final int FROM_NOWHERE = 0;
    public static final int FROM_ORANGE = 1;
    public static final int FROM_CONFIG_CENTER = 2;

    public String getConfigValue(int from, String configGroupName, String key);
}
