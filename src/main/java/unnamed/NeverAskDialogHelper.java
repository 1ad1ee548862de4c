/*
 * Shows a NeverAskDialog for a set of permissions on the UI thread. It uses the support fragment
 * manager for a FragmentActivity and the framework one for a plain Activity. The public entry
 * checks its inputs, then either calls the internal method directly or posts it with
 * runOnUiThread. The internal method checks both inputs again, since posted work runs later. A tag
 * built from the permissions lets a repeat call find the dialog already shown instead of adding a
 * second one, and any error is logged rather than thrown.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alibaba.android.dingtalk.permission.compat.dialog.v4.NeverAskDialog;

import java.util.Arrays;

public final class NeverAskDialogHelper {
    public static void showNeverAskDialog(@NonNull final Activity activity, @NonNull final String[] permissions) {
        if (AndroidUtils2.isValid(activity) && AndroidUtils2.isValid(permissions)) {
            if (AndroidUtils2.isMainThread()) {
                showNeverAskDialogInternal(activity, permissions);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        NeverAskDialogHelper.showNeverAskDialogInternal(activity, permissions);
                    }
                });
            }
        }
    }

    /**
     * Package-private so the posted Runnable can reach it.
     */
    static void showNeverAskDialogInternal(Activity activity, String[] permissions) {
        if (AndroidUtils2.isValid(activity) && AndroidUtils2.isValid(permissions)) {
            if (activity instanceof FragmentActivity) {
                android.support.v4.app.FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                try {
                    // Arrays.hashCode depends on order: the same permissions in the same order
                    // give the same tag, and a different order in general gives a different one.
                    String tag = "PermissionNeverAskUtils_" + Arrays.hashCode(permissions);
                    Bundle args = new Bundle();
                    args.putStringArray("permissions", permissions);
                    // If a fragment under this tag is of another type, the cast throws and the
                    // catch below logs it.
                    NeverAskDialog neverAskDialog = (NeverAskDialog) supportFragmentManager.findFragmentByTag(tag);
                    if (neverAskDialog == null) {
                        neverAskDialog = new NeverAskDialog();
                        // Arguments are set only on a new dialog; a dialog found by tag keeps the
                        // ones it already has.
                        neverAskDialog.setArguments(args);
                    }
                    if (!neverAskDialog.isAdded()) {
                        neverAskDialog.show(supportFragmentManager, tag);
                        // Commits the show at once, so an immediate second call finds the fragment
                        // by tag and skips showing it again.
                        supportFragmentManager.executePendingTransactions();
                    }
                    // Returning here keeps the support path from falling through to the framework
                    // path below.
                    return;
                } catch (Throwable th) {
                    Log.e("PermissionNeverAskUtils", new StringBuilder("PermissionRationUtils showDialogInternal error=").append(th.getMessage()).toString(), th);
                    DebugTrace.log();
                    return;
                }
            }
            // Plain Activity: same steps with the framework FragmentManager and the
            // framework-fragment NeverAskDialog.
            FragmentManager fragmentManager = activity.getFragmentManager();
            try {
                String tag2 = "PermissionNeverAskUtils_" + Arrays.hashCode(permissions);
                Bundle args2 = new Bundle();
                args2.putStringArray("permissions", permissions);
                com.alibaba.android.dingtalk.permission.compat.dialog.app.NeverAskDialog neverAskDialog2 = (com.alibaba.android.dingtalk.permission.compat.dialog.app.NeverAskDialog) fragmentManager.findFragmentByTag(tag2);
                if (neverAskDialog2 == null) {
                    neverAskDialog2 = new com.alibaba.android.dingtalk.permission.compat.dialog.app.NeverAskDialog();
                    neverAskDialog2.setArguments(args2);
                }
                if (!neverAskDialog2.isAdded()) {
                    neverAskDialog2.show(fragmentManager, tag2);
                    fragmentManager.executePendingTransactions();
                }
            } catch (Throwable th2) {
                Log.e("PermissionNeverAskUtils", new StringBuilder("PermissionRationUtils showDialogInternal error=").append(th2.getMessage()).toString(), th2);
                DebugTrace.log();
            }
        }
    }
}
