/*
 * Support-library dialog that shows the permissions named in the "permissions" argument. Its
 * cancel button only dismisses, and its other button calls
 * GotoSettingsHelper.openPermissionSettings. String resources are resolved through getContext,
 * while the builder and the settings call use getActivity. Both show overloads log and trace any
 * Throwable from the framework instead of propagating it.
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

import unnamed.ResourceIds;
import unnamed.PermissionMessages;
import unnamed.GotoSettingsHelper;
import unnamed.AndroidUtils2;
import unnamed.DebugTrace;

public class NeverAskDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Left empty without arguments; getString then formats the message with an empty string.
        String title = "";
        Bundle args = getArguments();
        if (args != null) {
            String[] permissions = args.getStringArray("permissions");
            title = PermissionMessages.getDeniedPermissionMessage(getContext(), permissions);
        }

        final String msg = getContext().getString(ResourceIds.StringIds.dt_permission_never_ask_message, title);

        return new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setNegativeButton(ResourceIds.StringIds.dt_common_cancel, null)
                .setPositiveButton(ResourceIds.StringIds.dt_common_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // The settings call is skipped unless AndroidUtils2.isValid accepts the
                        // activity, so the click then only dismisses.
                        if (AndroidUtils2.isValid(getActivity())) {
                            GotoSettingsHelper.openPermissionSettings(getActivity());
                        }
                    }
                }).create();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returned as -1 when super.show throws, else the commit id from the transaction.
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
        // A failure here is logged and swallowed; the caller gets no return value to check.
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            Log.e("NeverAskDialog", new StringBuilder("NeverAskDialog show failed, error=").append(e.getMessage()).toString(), e);
            DebugTrace.log();
        }
    }
}
