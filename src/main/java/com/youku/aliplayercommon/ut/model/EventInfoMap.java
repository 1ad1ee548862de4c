/*
 * Wraps a string map of event properties; after setMap, put writes straight into the caller's map,
 * since that map replaces the one made here.
 */
package com.youku.aliplayercommon.ut.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The properties of one stats event.
 */
public class EventInfoMap {
    private Map<String, String> map = new HashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return map;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
