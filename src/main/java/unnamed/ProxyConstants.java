/*
 * Holds a version string and a check that is true only when the card type is exactly "1".
 */
package unnamed;

import android.text.TextUtils;

public final class ProxyConstants {
    public static String version = "2.0.0.0";

    public static boolean isSingleCard(String cardtype) {
        return (!TextUtils.isEmpty(cardtype) && cardtype.equals("1"));
    }
}
