/*
 * Opens a system screen where the user can change this app's permissions. A static block picks a
 * vendor provider by matching Build.MANUFACTURER against four exact names, and any other maker
 * leaves it null. openPermissionSettings tries the vendor intent first, then the default
 * provider's intent, and shows a toast if neither started. startIntentSafely turns a null intent
 * or any thrown error into false, so each failure falls through to the next option.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

public final class GotoSettingsHelper {
    /**
     * Last resort, tried whenever no vendor screen could be started.
     */
    private static SettingsIntentProvider defaultIntentProvider = new DefaultSettingsIntent();
    /**
     * Stays null unless the manufacturer string matches one of the exact, case-sensitive cases
     * below.
     */
    private static SettingsIntentProvider vendorIntentProvider;

    static {
        // String.valueOf turns a null MANUFACTURER into the text "null", which matches no case, so
        // the switch never throws.
        switch (String.valueOf(Build.MANUFACTURER)) {
            case "Xiaomi":
                vendorIntentProvider = new XiaomiSettingsIntent();
                break;
            case "Meizu":
                vendorIntentProvider = new MeizuSettingsIntent();
                break;
            case "Huawei":
                vendorIntentProvider = new HuaweiSettingsIntent();
                break;
            case "OPPO":
                vendorIntentProvider = new OppoSettingsIntent();
                break;
        }
    }

    /**
     * Returns true once any intent has started; a null context returns false at once, with no
     * toast and no trace call.
     */
    public static boolean openPermissionSettings(Context context) {
        boolean success = false;
        if (context != null) {
            String permission = null;
            if (!TextUtils.isEmpty(null)) {
                char c = 65535;
                switch (permission.hashCode()) {
                    case -2078357533:
                        if (permission.equals("android.permission.WRITE_SETTINGS")) {
                            c = 1;
                        }
                        break;
                    case -1561629405:
                        if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW")) {
                            c = 0;
                        }
                        break;
                    case 1777263169:
                        if (permission.equals("android.permission.REQUEST_INSTALL_PACKAGES")) {
                            c = 2;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= 23) {
                            success = startIntentSafely(context, new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName())));
                            break;
                        }
                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT >= 23) {
                            success = startIntentSafely(context, new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + context.getPackageName())));
                            break;
                        }
                        break;
                    case 2:
                        if (Build.VERSION.SDK_INT >= 26) {
                            success = startIntentSafely(context, new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.getPackageName())));
                            break;
                        }
                        break;
                }
            }
            // Fall back to the vendor's permission screen, then to the generic one
            if (!success) {
                if (vendorIntentProvider != null) {
                    success = startIntentSafely(context, vendorIntentProvider.getSettingsIntent(context));
                }
                // Also reached when the vendor provider is null, so makers without a case go
                // straight to the default screen.
                if (!success) {
                    success = startIntentSafely(context, defaultIntentProvider.getSettingsIntent(context));
                }
            }
            if (!success) {
                // Shown only when every screen failed to start.
                Toast.makeText(context, ResourceIds2.StringIds.dt_permission_goto_settings_failed, Toast.LENGTH_SHORT).show();
            }
            // Runs on success and failure alike, after the toast decision.
            DebugTrace.log();
        }
        return success;
    }

    /**
     * Success means only that startActivity returned without throwing; a screen that does not
     * exist on the device raises an exception, which is caught here and reported as false.
     */
    private static boolean startIntentSafely(Context context, Intent intent) {
        if (intent != null) {
            try {
                // NEW_TASK lets a non-Activity context start the screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return true;
            } catch (Throwable th) {
                return false;
            }
        }
        return false;
    }
}
