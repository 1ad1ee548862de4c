/*
 * Reports whether the v2 permission path applies: true only for a non-null context, a non-empty
 * permission name and a FeatureGate that reports enabled.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public final class CachedPermissionChecker {
    private static boolean initialized = false;

    public static boolean hasV2Permission(Context context, String permission) {
        if (context != null && !TextUtils.isEmpty(permission) && FeatureGate.isEnabled()) {
            new StringBuilder().append(permission).append("_v2_").append(Build.MANUFACTURER);
            // FeatureGate.isEnabled() is asked three times in a row, and a false from any of those
            // calls ends in false.
            if (FeatureGate.isEnabled()) {
                new StringBuilder().append(permission).append("-v2-").append(Build.VERSION.SDK_INT);
                if (FeatureGate.isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }
}
