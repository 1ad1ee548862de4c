package com.youku.aliplayercommon.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers.
 */
public class CollectionUtils {
    /**
     * A new map holding the first map's entries, then the second's; on a shared key the second
     * wins. Either map may be null.
     */
    public static <K, V> Map<K, V> mergeMap(Map<K, V> first, Map<K, V> second) {
        Map<K, V> merged = new HashMap<>();
        if (first != null) {
            merged.putAll(first);
        }
        if (second != null) {
            merged.putAll(second);
        }
        return merged;
    }
}
