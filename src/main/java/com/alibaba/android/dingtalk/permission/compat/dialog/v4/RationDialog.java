/*
 * Support-library dialog that asks the user to allow or deny the permissions named in the
 * "permissions" argument. The answer goes to every PermissionCallback in the public callbacks
 * list. Allow calls onAllowed on each entry, while deny and cancel call onDenied on each entry.
 * Each outcome then clears the list, so the same callbacks are not notified twice. Strings are
 * resolved with getContext, the builder uses getActivity, and both show overloads log and trace
 * any Throwable instead of propagating it.
 */
package com.alibaba.android.dingtalk.permission.compat.dialog.v4;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionCallback;
import unnamed.ResourceIds;
import unnamed.PermissionMessages;
import unnamed.DebugTrace;

public class RationDialog extends DialogFragment {

    /**
     * Filled by the caller before showing; held only on this instance and not in the arguments
     * Bundle.
     */
    public List<PermissionCallback> callbacks = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the message is formatted with an empty string.
        String title = "";
        Bundle args = getArguments();
        if (args != null) {
            String[] permissions = args.getStringArray("permissions");
            title = PermissionMessages.getDeniedPermissionMessage(getContext(), permissions);
        }

        final String msg = getContext().getString(ResourceIds.StringIds.dt_permission_never_ask_message, title);

        return new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(ResourceIds.StringIds.dt_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Callbacks must not change this list while being notified, or the
                        // for-each loop throws ConcurrentModificationException.
                        for (PermissionCallback callback : callbacks) {
                            callback.onAllowed();
                        }
                        // Clearing means any later event on this dialog finds nothing to notify.
                        callbacks.clear();
                    }
                })
                .setNegativeButton(ResourceIds.StringIds.dt_permission_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        for (PermissionCallback callback : callbacks) {
                            callback.onDenied();
                        }
                        callbacks.clear();
                    }
                })
                .create();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // -1 means super.show threw and the error was only logged.
        int ret = -1;
        try {
            ret = super.show(transaction, tag);
        } catch (Throwable e) {
            Log.e("RationDialog", new StringBuilder("RationDialog show failed, error=").append(e.getMessage()).toString(), e);
            DebugTrace.log();
        }
        return ret;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            Log.e("RationDialog", new StringBuilder("RationDialog show failed, error=").append(e.getMessage()).toString(), e);
            DebugTrace.log();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back key or touch outside counts as a denial, so callbacks still get one outcome when no
        // button is pressed.
        super.onCancel(dialog);
        for (PermissionCallback callback : callbacks) {
            callback.onDenied();
        }
        callbacks.clear();
    }
}
