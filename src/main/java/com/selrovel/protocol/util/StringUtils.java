/*
 * Small string helpers: a null-or-empty test, joining an iterator's items with a separator, and
 * concatenating parts with none between them.
 */
package com.selrovel.protocol.util;

import java.util.Iterator;

public final class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static String join(Iterator<?> it, char separator) {
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            sb.append(it.next());
            // The separator goes only between items, so a, b, c with ',' give "a,b,c", and an
            // empty iterator gives an empty string.
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String getAppendString(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
