/*
 * Shows a RationDialog as a child of a support Fragment for a set of permissions and registers a
 * callback on it, reusing a dialog already shown under the same tag. ShowRationDialogTask wraps
 * the same call as a Runnable, so it can be posted and run later with the values captured when it
 * was built.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.android.dingtalk.permission.compat.dialog.v4.RationDialog;

import java.util.Arrays;

public final class RationDialogHelper {
    public static void showRationDialog(Fragment fragment, String[] permissions, PermissionCallback request) {
        // Does nothing for a null fragment or an activity that fails the validity check.
        if (fragment == null || !AndroidUtils2.isValid(fragment.getActivity())) {
            return;
        }
        android.support.v4.app.FragmentManager fragmentManager = fragment.getChildFragmentManager();
        try {
            // Tag depends on the permissions and their order, so the same array contents map to
            // the same dialog.
            String tag = "PermissionRationUtils_" + Arrays.hashCode(permissions);
            Bundle args = new Bundle();
            args.putStringArray("permissions", permissions);
            RationDialog rationDialog = (RationDialog) fragmentManager.findFragmentByTag(tag);
            if (rationDialog == null) {
                rationDialog = new RationDialog();
                rationDialog.setArguments(args);
            }
            if (!rationDialog.isAdded()) {
                rationDialog.show(fragmentManager, tag);
                // Commits at once so a repeat call finds the dialog by tag instead of showing
                // another.
                fragmentManager.executePendingTransactions();
            }
            // A request already in the list is not added again, so repeat calls register it once;
            // a null request is skipped.
            if (request != null && !rationDialog.callbacks.contains(request)) {
                rationDialog.callbacks.add(request);
            }
        } catch (Throwable th) {
            Log.e("PermissionRationUtils", new StringBuilder("PermissionRationUtils showDialogInternal error=").append(th.getMessage()).toString(), th);
            DebugTrace.log();
        }
    }

    public static final class ShowRationDialogTask implements Runnable {
        final Fragment fragment;
        final String[] permissions;
        final PermissionCallback request;

        public ShowRationDialogTask(Fragment fragment, String[] permissions, PermissionCallback request) {
            this.fragment = fragment;
            this.permissions = permissions;
            this.request = request;
        }

        @Override
        public final void run() {
            RationDialogHelper.showRationDialog(this.fragment, this.permissions, this.request);
        }
    }
}
