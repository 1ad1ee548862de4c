/*
 * Shows a message with confirm and cancel buttons in the app's scale-in dialog style. Both buttons
 * close the dialog, and confirm then passes its click on to the listener given at construction.
 */
package com.alibaba.dingtalk.study.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;

/**
 * Asks to confirm leaving: the message, confirm (runs the given listener) and cancel.
 */
public class QuitDialog extends Dialog {
    private final String message;
    private final View.OnClickListener confirmListener;

    public QuitDialog(Context context, String message, View.OnClickListener confirmListener) {
        super(context, R.style.AppTheme_ScaleIn);
        this.message = message;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quit);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the listener runs with the dialog already closed and may
                // show other UI or finish the page.
                dismiss();
                // A null listener is allowed, and confirm then only closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        View cancel = findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Initial focus goes to cancel, so pressing the centre key right away cancels rather than
        // confirms.
        cancel.requestFocus();
    }
}
