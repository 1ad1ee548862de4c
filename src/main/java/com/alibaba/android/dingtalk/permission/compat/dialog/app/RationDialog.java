/*
 * Asks the user to allow or deny the permissions named in the "permissions" argument. The choice
 * goes to every PermissionCallback in the public callbacks list, which the caller fills before
 * showing the dialog. Allow calls onAllowed on each entry, while deny and cancel (back key or
 * touch outside) call onDenied on each entry. Each outcome clears the list afterwards, so a given
 * set of callbacks is notified at most once. Both show overloads log and trace any Throwable
 * instead of propagating it.
 */
package com.alibaba.android.dingtalk.permission.compat.dialog.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
     * Kept only on this instance and not in the arguments Bundle; entries are notified in
     * insertion order.
     */
    public List<PermissionCallback> callbacks = new ArrayList<>();

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the message is formatted with an empty string.
        String title = "";
        Bundle args = getArguments();
        if (args != null) {
            String[] permissions = args.getStringArray("permissions");
            title = PermissionMessages.getDeniedPermissionMessage(getActivity(), permissions);
        }

        String msg = getActivity().getString(ResourceIds.StringIds.dt_permission_never_ask_message, title);

        return new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setPositiveButton(ResourceIds.StringIds.dt_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface,
                                              int which) {
                        // Callbacks must not add to or remove from this list while being notified,
                        // or the for-each loop throws ConcurrentModificationException.
                        for (PermissionCallback callback : callbacks) {
                            callback.onAllowed();
                        }
                        // Clearing means any later event on this dialog finds an empty list and
                        // notifies nothing.
                        callbacks.clear();
                    }
                })
                .setNegativeButton(ResourceIds.StringIds.dt_permission_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog,
                                              int which) {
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
        // -1 signals that super.show threw; the error is logged rather than rethrown.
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
        // Cancelling counts as a denial, so each registered callback still receives one outcome
        // when the user leaves without pressing a button.
        super.onCancel(dialog);
        for (PermissionCallback callback : callbacks) {
            callback.onDenied();
        }
        callbacks.clear();
    }
}
