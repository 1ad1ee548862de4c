/*
 * Decides whether this app holds a permission, combining runtime grants, AppOps modes and the
 * special-access checks for overlays, settings writes and package installs. hasSelfPermission
 * returns true at once when the context is null, the name is empty or
 * CachedPermissionChecker.hasV2Permission is false. Otherwise, on API 23+, it answers the three
 * special permissions directly, applies an AppOps rule for one manufacturer, then uses
 * PermissionChecker, or on API 19–22 a manual manifest-plus-AppOps check. isAvailableOnSdk uses a
 * table of minimum API levels.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

public final class PermissionGrantChecker {
    /**
     * Permissions missing from this map count as available on every API level.
     */
    private static final ArrayMap<String, Integer> minSdkByPermission = new ArrayMap<>();

    static {
        minSdkByPermission.put("android.permission.USE_SIP", 9);
        minSdkByPermission.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        minSdkByPermission.put("android.permission.READ_CALL_LOG", 16);
        minSdkByPermission.put("android.permission.WRITE_CALL_LOG", 16);
        minSdkByPermission.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        minSdkByPermission.put("android.permission.BODY_SENSORS", 20);
    }

    @TargetApi(4)
    public static boolean isAvailableOnSdk(@NonNull String permission) {
        Integer sdkVersion = minSdkByPermission.get(permission);
        // Example: READ_CALL_LOG maps to 16, so on API 15 this gives false, while an unlisted
        // permission always gives true.
        return sdkVersion == null || Build.VERSION.SDK_INT >= sdkVersion.intValue();
    }

    @TargetApi(4)
    public static boolean hasSelfPermission(Context context, @NonNull String permission) {
        int permissionResult;
        // If any guard fails, every check is skipped and the method reaches the final return true.
        if (context != null && !TextUtils.isEmpty(permission) && CachedPermissionChecker.hasV2Permission(context, permission)) {
            if (Build.VERSION.SDK_INT >= 23) {
                switch (permission) {
                    case "android.permission.SYSTEM_ALERT_WINDOW":
                        return PermissionUtils.canDrawOverlays(context);
                    case "android.permission.WRITE_SETTINGS":
                        if (context == null || Build.VERSION.SDK_INT < 23) {
                            return false;
                        }
                        return Settings.System.canWrite(context);
                    case "android.permission.REQUEST_INSTALL_PACKAGES":
                        if (context == null) {
                            return false;
                        }
                        // On API 23–25, install requests are reported as allowed without asking
                        // the PackageManager.
                        if (Build.VERSION.SDK_INT < 26) {
                            return true;
                        }
                        PackageManager pm = context.getPackageManager();
                        if (pm != null) {
                            return pm.canRequestPackageInstalls();
                        }
                        return false;
                }
            }
            // String.valueOf keeps a null MANUFACTURER from throwing in the switch.
            switch (String.valueOf(Build.MANUFACTURER)) {
                case "Xiaomi":
                    // On Xiaomi a granted permission must also be allowed by AppOps
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                            if (appOpsManager != null) {
                                String op = AppOpsManager.permissionToOp(permission);
                                if (!TextUtils.isEmpty(op)) {
                                    int mode = appOpsManager.checkOp(op, Process.myUid(), context.getPackageName());
                                    // Parsed as MODE_ALLOWED || (MODE_FOREGROUND && target < 23). Any other
                                    // mode, a missing AppOps service or a permission without an op
                                    // gives false, and on API 23+ Xiaomi never reaches the generic
                                    // check below.
                                    if (mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_FOREGROUND && AndroidUtils2.getTargetSdkVersion(context) < 23) {
                                        return true;
                                    }
                                }
                            }
                        }
                        return false;
                    }
                    // Below API 23 this manufacturer goes on to the generic check like any other.
                    break;
            }
            try {
                // Pre-19 and API 23+ use the support PermissionChecker; API 19–22 take the manual
                // path below.
                if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT >= 23) {
                    permissionResult = PermissionChecker.checkPermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
                } else {
                    // Before M, check AppOps on top of the manifest grant
                    int pid = Process.myPid();
                    int uid = Process.myUid();
                    String pkg = context.getPackageName();
                    permissionResult = context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED ? PermissionChecker.PERMISSION_DENIED : PermissionChecker.PERMISSION_GRANTED;
                    if (permissionResult == PermissionChecker.PERMISSION_GRANTED) {
                        int opToCheck = AppOpsUtils.toOpCode(permission);
                        // An op code of -1 leaves nothing more to check, so the manifest grant
                        // stands.
                        if (opToCheck == -1) {
                            permissionResult = PermissionChecker.PERMISSION_GRANTED;
                        } else {
                            // Without a package name, the first package sharing this uid is used;
                            // if the uid has no packages, the result is false.
                            if (pkg == null) {
                                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                                if (packages == null || packages.length <= 0) {
                                    return false;
                                }
                                pkg = packages[0];
                            }
                            // PERMISSION_DENIED_APP_OP: granted in the manifest but blocked by AppOps.
                            permissionResult = AppOpsUtils.checkOpNoThrow(context, uid, opToCheck, pkg) == AppOpsManager.MODE_ALLOWED ? PermissionChecker.PERMISSION_GRANTED : PermissionChecker.PERMISSION_DENIED_APP_OP;
                        }
                    }
                }
                return permissionResult == PermissionChecker.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                new StringBuilder("hasSelfPermission, error=").append(e.getMessage());
                DebugTrace.log();
                return false;
            }
        }
        return true;
    }
}
