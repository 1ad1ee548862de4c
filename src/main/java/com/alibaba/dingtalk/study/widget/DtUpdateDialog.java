/*
 * Shows a titled update dialog with release notes and two buttons. The setters only store labels
 * and listeners; onCreate reads them when the dialog is first shown, so they must be called before
 * show. Cancel always closes the dialog, while install calls its listener and leaves the dialog
 * open.
 */
package com.alibaba.dingtalk.study.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;

/**
 * Offers a downloaded update: title, release notes, a negative button (cancel or exit) and
 * install.
 */
public class DtUpdateDialog extends Dialog {
    private final String title;
    private final String message;
    /**
     * A resource id; 0 keeps the label from the layout.
     */
    private int negativeText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public DtUpdateDialog(Activity activity, String title, String message) {
        super(activity, R.style.AppTheme_ScaleIn);
        this.title = title;
        this.message = message;
    }

    public DtUpdateDialog setNegativeButton(int textId, View.OnClickListener listener) {
        this.negativeText = textId;
        this.negativeListener = listener;
        return this;
    }

    public DtUpdateDialog setPositiveButton(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView negative = findViewById(R.id.btn_cancel);
        if (negativeText != 0) {
            negative.setText(negativeText);
        }
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the caller's listener runs, so the listener is
                // optional.
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
        // Install leaves the dialog up: the installer opens over it, and a forced update has no
        // other way on.
        View positive = findViewById(R.id.btn_confirm);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no install listener, the button does nothing.
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        // Gives focus to install, so key navigation starts on it.
        positive.requestFocus();
    }
}
