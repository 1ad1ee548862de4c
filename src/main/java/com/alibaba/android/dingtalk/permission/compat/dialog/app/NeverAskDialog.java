/*
 * Shows an alert that names the permissions from the "permissions" string array in the fragment
 * arguments. Its cancel button only dismisses the dialog, and its other button calls
 * GotoSettingsHelper.openPermissionSettings. PermissionMessages turns the permission names into
 * display text. Both show overloads wrap the framework call, so any Throwable is logged and traced
 * instead of reaching the caller.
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

import unnamed.ResourceIds;
import unnamed.PermissionMessages;
import unnamed.GotoSettingsHelper;
import unnamed.AndroidUtils2;
import unnamed.DebugTrace;

/**
 * 失败后不允许在下次申请的引导框
 */
public class NeverAskDialog extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays empty when no arguments were set, so the resource string is formatted with an
        // empty name list.
        String title = "";
        Bundle args = getArguments();
        if (args != null) {
            String[] permissions = args.getStringArray("permissions");
            title = PermissionMessages.getDeniedPermissionMessage(getActivity(), permissions);
        }

        final String msg = getActivity().getString(ResourceIds.StringIds.dt_permission_never_ask_message, title);

        return new AlertDialog.Builder(getActivity()).setMessage(msg).setNegativeButton(ResourceIds.StringIds.dt_common_cancel, null)
                .setPositiveButton(ResourceIds.StringIds.dt_common_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface,
                                              int which) {
                        // Settings are opened only when AndroidUtils2.isValid accepts the current
                        // activity; otherwise the click just dismisses the dialog.
                        if (AndroidUtils2.isValid(getActivity())) {
                            GotoSettingsHelper.openPermissionSettings(getActivity());
                        }
                    }
                }).create();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Remains -1 when super.show throws; otherwise it holds the id returned by committing the
        // transaction.
        int ret = -1;
        try {
            ret = super.show(transaction, tag);
        } catch (Throwable e) {
            Log.e("NeverAskDialog", new StringBuilder("NeverAskDialog show failed, error=").append(e.getMessage()).toString(), e);
            DebugTrace.log();
        }
        return ret;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // This overload returns nothing, so a caught failure is visible only in the log.
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            Log.e("NeverAskDialog", new StringBuilder("NeverAskDialog show failed, error=").append(e.getMessage()).toString(), e);
            DebugTrace.log();
        }
    }
}
