/*
 * Wraps Android runtime permission checks and the dialogs shown around them. Checks go through
 * PermissionGrantChecker and report to Statistics only when every permission is granted. The
 * request helpers route to RationDialogHelper on the UI thread, or to a never-ask or
 * denied-message dialog depending on the SDK level.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasAllPermissions(Context context, String... permissions) {
        boolean result = false;
        // A null context or a null or empty list counts as granted and skips the statistics
        // record; permissions not available on the running SDK are ignored.
        if (context != null && permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (!PermissionGrantChecker.isAvailableOnSdk(permission)) {
                    continue;
                }
                if (!PermissionGrantChecker.hasSelfPermission(context, permission)) {
                    DebugTrace.trace();
                    return result;
                }
            }
        } else {
            return true;
        }
        result = true;
        Statistics.recordContextEvent(context, permissions, Statistics.Type.hasSelfPermissions);
        return result;
    }

    public static boolean verifyGrantResults(Context activity, String[] permissions, int[] grantResults) {
        // For apps targeting below M, the grant array is not enough on its own: the current
        // permission state must also be fully granted.
        if (AndroidUtils2.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !hasAllPermissions(activity, permissions)) {
            return false;
        }
        // A missing or empty result array counts as denied, as does any single entry other than
        // PERMISSION_GRANTED.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAnyPermission(Activity activity, String... permissions) {
        if (activity != null && permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                // Returns true at the first permission that is in the system set or for which a
                // rationale should be shown; null or empty input gives false.
                if (SystemPermissions.systemPermissions.contains(permission)) {
                    return true;
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void requestFragmentPermissions(@NonNull Fragment fragment, @NonNull String[] permissions, @NonNull PermissionCallback request) {
        // Nothing happens when the fragment's activity is not alive; otherwise the dialog is shown
        // from the main thread, posting to it when called from elsewhere.
        if (fragment != null && AndroidUtils2.isActivityAlive(fragment.getActivity())) {
            if (AndroidUtils2.isMainThread()) {
                RationDialogHelper.showRationDialog(fragment, permissions, request);
            } else {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RationDialogHelper.showRationDialog(fragment, permissions, request);
                    }
                });
            }
        }
    }

    public static void requestActivityPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        // Below M the never-ask dialog is shown; from M on, the text built for the denied
        // permissions fills the format argument of dt_permission_denied_message.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NeverAskDialogHelper.showNeverAskDialog(activity, permissions);
        } else if (activity != null && permissions != null && permissions.length > 0) {
            String reason = PermissionMessages.getDeniedPermissionMessage(activity, permissions);
            DialogUtil.show(activity, activity.getString(ResourceIds2.StringIds.dt_permission_denied_message, reason));
        }
    }

    public static boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        }
        // Overlay permission is queried only from M on; earlier versions and a null context both
        // report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return false;
    }
}
