/*
 * List lookups that return a default instead of failing on a null list or a null argument.
 */
package com.youku.xadsdk.newArch.function;

import android.text.TextUtils;

import java.util.List;

public class ListHelper {
    /**
     * Returns the first element the predicate accepts. It returns null when nothing matches, when
     * the list is null, or when the predicate is null, since the loop then breaks at once. A
     * matching null element looks the same as no match.
     */
    public static <T> T find(List<T> list, Predicate<T> predicate) {
        T result = null;
        if (list != null) {
            for (T t : list) {
                if (predicate != null) {
                    if (predicate.judge(t)) {
                        result = t;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Compares with TextUtils.equals. A null list, or a null or empty str, gives false, so an
     * empty string is never found even if the list holds one.
     */
    public static boolean contains(List<String> list, String str) {
        boolean result = false;
        if (list != null && !TextUtils.isEmpty(str)) {
            for (String item : list) {
                if (TextUtils.equals(item, str)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }
}
