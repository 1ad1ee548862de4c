package unnamed;

import android.support.v4.app.Fragment;

/**
 * Runnable holding the arguments of showRationDialog so the call can be posted and run later, for
 * example on the main thread.
 */
public final class RationDialogHelper$1 implements Runnable {
    final Fragment val$fragment;
    final String[] val$permissions;
    final PermissionCallback val$request;

    public RationDialogHelper$1(Fragment fragment, String[] strArr, PermissionCallback permissionCallback) {
        this.val$fragment = fragment;
        this.val$permissions = strArr;
        this.val$request = permissionCallback;
    }

    @Override
    public final void run() {
        RationDialogHelper.showRationDialog(this.val$fragment, this.val$permissions, this.val$request);
    }
}
