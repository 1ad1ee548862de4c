/*
 * Writes its five fields as strings into the given map, or into a new HashMap when that map is
 * null, and returns that same map.
 */
package com.youku.aliplayercore.ut.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The ts segment download error of a play, added to the error event's properties.
 */
public class TsErrorInfo {
    public int tsDownErrorCode;
    public int tsDownIndex;
    public int tsDownReTryCount;
    public String tsDownCdnIp;
    public long tsDownBw;

    public Map<String, String> mergeArgs(Map<String, String> args) {
        Map<String, String> map = args != null ? args : new HashMap<String, String>();
        map.put("tsDownErrorCode", String.valueOf(tsDownErrorCode));
        map.put("tsDownIndex", String.valueOf(tsDownIndex));
        map.put("tsDownReTryCount", String.valueOf(tsDownReTryCount));
        // A null IP becomes the text "null", and keys already in the map are overwritten.
        map.put("tsDownCdnIp", String.valueOf(tsDownCdnIp));
        map.put("tsDownBw", String.valueOf(tsDownBw));
        return map;
    }
}
