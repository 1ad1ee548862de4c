/*
 * Reads package metadata through PackageManager and turns dotted version names into comparable
 * integers.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppUtils2 {
    public static final class AppInfo {
        public String packageName;
        public int versionCode;
        public String versionName;
        public String label;
    }

    /**
     * Never returns null; if the package is unknown or a lookup fails, the error is logged and any
     * fields not yet filled keep their defaults (null strings, version code 0).
     */
    public static AppInfo getAppInfo(Context context, String pkgName) {
        final AppInfo info = new AppInfo();

        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            info.packageName = pkgName;
            info.versionName = pkgInfo.versionName;
            info.versionCode = pkgInfo.versionCode;
            final ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            info.label = (String) pm.getApplicationLabel(appInfo);
        } catch (Exception e) {
            SdkLog.logErrorWithThrowable("AppUtils", "getAppInfo error:", e);
        }
        return info;
    }

    /**
     * Drops everything from the first hyphen, then reads up to four dot-separated parts as
     * base-100 digits: "5.2.13-beta" gives 5, then 502, then 50213. Any non-numeric part makes the
     * whole result 0, and null or empty input also gives 0.
     */
    public static int versionNameToCode(String pVersionName) {
        int version = 0;
        try {
            if (!TextUtils.isEmpty(pVersionName)) {
                String versionName = pVersionName;
                if (pVersionName.contains("-")) {
                    versionName = pVersionName.substring(0, pVersionName.indexOf("-"));
                }
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("AppUtils", "versionNameToCode version=" + versionName);
                }

                final String[] values = versionName.split("\\.");
                if (values != null) {
                    // Parts past the fourth are ignored, so "1.2.3.4.5" gives 1020304.
                    for (int i = 0; i < values.length && i < 4; i++) {
                        final int value = Integer.parseInt(values[i]);
                        version = version * 100 + value;
                    }
                }
            }
        } catch (Exception e) {
            version = 0;
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("AppUtils", "versionNameToCode " + pVersionName + "->" + version);
        }
        return version;
    }
}
