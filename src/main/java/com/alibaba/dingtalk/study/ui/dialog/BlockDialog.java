/*
 * Shows the block layout in a dialog that neither cancels nor closes on an outside touch, and
 * routes the back key to BlockUtil instead of closing.
 */
package com.alibaba.dingtalk.study.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.study.R;

import unnamed.BlockUtil;
import unnamed.LiveLogger;

public class BlockDialog extends AlertDialog {
    public BlockDialog(Context context) {
        super(context, R.style.AppTheme_ScaleIn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_block);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        LiveLogger.log("[BlockDialog][onBackPressed]");
        // The default close is not called here; whether the dialog goes away is left to
        // BlockUtil.handleBackPressed.
        BlockUtil.handleBackPressed(getContext());
    }

    @Override
    public void dismiss() {
        LiveLogger.log("[BlockDialog][dismiss]");
        super.dismiss();
    }
}
