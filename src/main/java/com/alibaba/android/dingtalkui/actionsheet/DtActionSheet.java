package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import unnamed.ResourceIds3;

/**
 * ActionSheet
 */

public final class DtActionSheet {

    /**
     * ActionSheet构建器
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * Constructs a new AlertDialogBuilder using a specified theme resource.
         *
         * @param context the parent context
         */
        public Builder(@NonNull Context context) {
            // Every sheet built here uses the DtTheme alert dialog style instead of the caller's
            // default dialog theme.
            super(context, ResourceIds3.Style.DtTheme_Widget_Dialog_Alert_ThemeCompat);
        }
    }
}
