/*
 * Shows the clock warning layout in the scale-in dialog style, with no text set from code and one
 * button that only closes the dialog.
 */
package com.alibaba.dingtalk.study.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.dingtalk.study.R;

/**
 * Tells the user the device clock is wrong, which keeps the login from working.
 */
public class TimeTipDialog extends Dialog {

    public TimeTipDialog(Context context) {
        super(context, R.style.AppTheme_ScaleIn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_tip);
        View confirm = findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The button takes focus so key navigation can dismiss the dialog at once.
        confirm.requestFocus();
    }
}
