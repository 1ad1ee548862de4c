/*
 * Dialog offering five clarity choices, one TextView per Clarify value; onCreate inflates the
 * layout, looks up the five views and gives them one shared focus listener.
 */
package com.alibaba.dingtalk.study.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;

@Deprecated
public class ClarifyDialog extends AlertDialog {
    private TextView superView;
    private TextView highView;
    private TextView normalView;
    private TextView lowView;
    private TextView autoView;
    /**
     * Set to true at the end of onCreate, once the views have been looked up.
     */
    private boolean initialized;
    /**
     * One listener instance is given to all five option views in onCreate.
     */
    private View.OnFocusChangeListener focusListener;

    /**
     * Protected, so only subclasses and classes in this package can create it.
     */
    protected ClarifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clarify);
        this.autoView = findViewById(R.id.tv_clarify_auto);
        this.lowView = findViewById(R.id.tv_clarify_low);
        this.normalView = findViewById(R.id.tv_clarify_normal);
        this.highView = findViewById(R.id.tv_clarify_high);
        this.superView = findViewById(R.id.tv_clarify_super);
        this.autoView.setOnFocusChangeListener(this.focusListener);
        this.lowView.setOnFocusChangeListener(this.focusListener);
        this.normalView.setOnFocusChangeListener(this.focusListener);
        this.highView.setOnFocusChangeListener(this.focusListener);
        this.superView.setOnFocusChangeListener(this.focusListener);
        this.initialized = true;
    }

    /**
     * Declared in the same order as the option ids are looked up in onCreate: auto, low, normal,
     * high, super.
     */
    public enum Clarify {
        Auto,
        Low,
        Normal,
        High,
        Super
    }
}
