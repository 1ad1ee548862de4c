/*
 * Lists permissions for which PermissionUtils.hasAnyPermission returns true at once; the public
 * set is filled at class initialization and stays mutable.
 */
package unnamed;

import android.Manifest;

import java.util.HashSet;
import java.util.Set;

public final class SystemPermissions {
    public static Set<String> systemPermissions;

    static {
        systemPermissions = new HashSet<String>();
        systemPermissions.add(Manifest.permission.WRITE_SETTINGS);
        systemPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        systemPermissions.add("android.permission.REQUEST_INSTALL_PACKAGES");
    }
}
