package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

/**
 * A bottom sheet whose content the subclass builds when the dialog is set up.
 */
public abstract class DtBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * 弹窗内容
     */
    protected View contentView;

    /**
     * 取消回调
     */
    protected DialogInterface.OnCancelListener cancelListener;

    @NonNull
    protected abstract View createContentView(Dialog dialog);

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = createContentView(dialog);
        dialog.setContentView(contentView);
    }
}
