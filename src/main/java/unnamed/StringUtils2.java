/*
 * Small string helpers: concatenation, emptiness, numeric checks, the short avatar form of a name,
 * and a throwable's stack trace as text.
 */
package unnamed;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StringUtils2 {

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        // A null array gives ""; a null element inside it is appended as the text "null".
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * The last two characters of a name, the short form an avatar shows. Digits are kept whole.
     */
    public static String abbreviate(String name) {
        if (name == null) {
            return null;
        }
        String s = name.trim();
        // Trimming happens first, so " abcd " gives "cd", while "ab" and "12345" come back
        // unchanged.
        return s.length() > 2 && !isNumeric(s) ? s.substring(s.length() - 2) : s;
    }

    public static boolean isNumeric(String s) {
        // Null and "" are not numeric, so abbreviate shortens neither.
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null throwable gives "" rather than the text "null".
     */
    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
