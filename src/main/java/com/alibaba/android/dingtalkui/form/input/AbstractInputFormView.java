/*
 * Base class for form items that wrap one edit box with an alert line. Tapping anywhere on the
 * item calls startInputting, which makes the edit box focusable and focuses it. Losing focus calls
 * endInputting and, if a checker was registered through setTextCheckListener, runs it to show or
 * hide the alert. Any text change hides a visible alert. Subclasses supply the views through
 * getEditTextInParent and getAlertViewInParent, define expand, collapse and resetAnimation, and
 * usually drive them from their own startInputting and endInputting overrides.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.dingtalkui.form.AbstractFormView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

import unnamed.R;
import unnamed.ResourceUtils;

/**
 * 支持输入的表单控件基类。
 * 主要功能是
 * 1. 支持EditText。
 * 2. 失去焦点时支持检查数据合法性，如果检查不通过则提示错误信息；输入文本改变时关闭错误提示。
 * 3. 点击后直接进入输入模式，失去焦点后自动合法性检查
 */
public abstract class AbstractInputFormView extends AbstractFormView {

    private static final String TAG = "AbstractInputFormView";

    /**
     * 输入框是否设置了Hint
     */
    protected boolean mHasHint = false;

    /**
     * 编辑框
     */
    protected AbstractEditText mAbstractEditText;

    /**
     * 提示框，内容为：错误提示文本等等
     */
    protected AbstractTextView mAlert;

    /**
     * 文字错误提示
     */
    protected String mAlertText;

    /**
     * 用户实现的文字校验器
     */
    protected TextCheckListener mTextCheckListener;

    /**
     * 是否有自定义的文字校验器
     */
    protected boolean hasTextCheckListener = false;

    /**
     * Alert是否是显示的
     */
    private boolean mAlertShowing = false;

    public AbstractInputFormView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public AbstractInputFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractInputFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Runs right after the superclass constructor, so mAbstractEditText must already be assigned
     * by then. XML attributes are applied first, then the click, focus and text listeners that
     * drive the input cycle are attached.
     */
    private void initView(AttributeSet attrs) {
        initStyleable(attrs);

        // 整个控件点击之后直接开始编辑文字
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animated, unlike the public no-argument startInputting that setText uses.
                startInputting(true);
            }
        });

        // EditText获得焦点或失去焦点的时候都会影响到控件的状态
        mAbstractEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onInputFocusChange(hasFocus);
            }
        });
        mAbstractEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Qualified call so it reaches the outer class hook rather than this watcher's own
                // onTextChanged, which has a different signature.
                AbstractInputFormView.this.onTextChanged(s);
            }
        });
    }

    /**
     * EditText获得焦点或者失去焦点的时候调用
     *
     * @param hasFocus 是否获得焦点
     */
    @CallSuper
    protected void onInputFocusChange(boolean hasFocus) {
        // Input is ended before validation, so a subclass's endInputting work, such as collapsing
        // the label, happens first. The alert is only touched when a checker was registered;
        // without one, an alert shown manually stays up here.
        if (!hasFocus) {
            // 失去焦点则停止输入
            endInputting(true);
            //每次失去焦点都要检查合法性
            if (hasTextCheckListener) {
                if (!check()) {
                    // 如果检查失败则显示错误提示文字
                    showAlert(mAlertText);
                } else {
                    // 合法则移除提示框
                    dismissAlert();
                }
            }
        } else {
            // 获取焦点则打开键盘
            Context context = getContext();
            // Falls back to the shared context held by ResourceUtils when the view returns none.
            // If both are missing, the keyboard is simply not requested.
            if (context == null) {
                context = ResourceUtils.context;
            }
            if (context != null) {
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the soft keyboard without forcing it, so the system may
                // decline.
                manager.showSoftInput(mAbstractEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 输入文本改变的时候调用
     */
    @CallSuper
    protected void onTextChanged(Editable editable) {
        // 如果有错误提示则要关闭
        if (mAlertShowing) {
            // The flag avoids resetting the alert view on every keystroke when nothing is shown.
            dismissAlert();
        }
    }

    @Override
    protected void findViews() {
        // The listeners in initView and most methods here dereference these two fields without
        // null checks, so the subclass hooks must return the views.
        super.findViews();
        mAbstractEditText = getEditTextInParent();
        mAlert = getAlertViewInParent();
    }

    /**
     * 进入输入模式
     *
     * @param animated 是否动画
     */
    @CallSuper
    protected void startInputting(boolean animated) {
        // Focusability is restored first because endInputting turns it off, and requestFocus fails
        // on a non-focusable view. The caret is then placed after the last character.
        mAbstractEditText.setFocusable(true);
        mAbstractEditText.setFocusableInTouchMode(true);
        mAbstractEditText.requestFocus();
        mAbstractEditText.setSelection(mAbstractEditText.getText().length());
    }

    /**
     * 结束输入模式
     *
     * @param animated 是否动画
     */
    @CallSuper
    protected void endInputting(boolean animated) {
        // The caret moves to the start before focus is cleared. Focusability is removed last, so
        // the box cannot take focus again until startInputting turns it back on.
        mAbstractEditText.setSelection(0);
        mAbstractEditText.clearFocus();
        mAbstractEditText.setFocusable(false);
        mAbstractEditText.setFocusableInTouchMode(false);
    }

    /**
     * Returns the verdict of the registered TextCheckListener. It is only reached from
     * onInputFocusChange once hasTextCheckListener is true.
     */
    private boolean check() {
        TextCheckListener listener = mTextCheckListener;
        getText();
        return listener.isValid();
    }


    private void initStyleable(AttributeSet attrs) {
        // Reads android:hint, android:inputType and android:digits. The array is recycled before
        // any setter runs, since the values are already held in locals.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.AbstractInputFormView);
        final String hint = arr.getString(R.styleable.AbstractInputFormView_android_hint);
        // -1 marks an absent inputType, so the edit box then keeps its own default.
        final int inputType = arr.getInt(R.styleable.AbstractInputFormView_android_inputType, -1);
        final String digits = arr.getString(R.styleable.AbstractInputFormView_android_digits);
        arr.recycle();

        if (hint != null) {
            setHint(hint);
        }
        if (inputType != -1) {
            setInputType(inputType);
        }
        if (digits != null) {
            setDigits(digits);
        }
    }

    // ==================================setter=======================

    /**
     * 设置文字校验器
     *
     * @param wrongAlertText   用户输入文字检测失败时候的提示文字
     * @param textCheckListener 用户实现的文字校验器
     */
    public void setTextCheckListener(String wrongAlertText, TextCheckListener textCheckListener) {
        // Registering a checker turns on validation at every focus loss; nothing in this class
        // sets hasTextCheckListener back to false.
        mAlertText = wrongAlertText;
        mTextCheckListener = textCheckListener;
        hasTextCheckListener = true;
    }

    /**
     * Sets the type of the data being edited.
     *
     * @param inputType The input type of the EditText
     */
    public void setInputType(int inputType) {
        mAbstractEditText.setInputType(inputType);
    }

    /**
     * Sets digits for EditText. The parameter must not be NULL.
     */
    public void setDigits(@NonNull String digits) {
        // DigitsKeyListener replaces the current key listener and limits typed characters to those
        // in digits; for example "0123456789" allows numerals only.
        mAbstractEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }


    /**
     * 为输入框设置一个Hint。
     */
    public void setHint(String hint) {
        // Null and empty are treated alike: the hint is cleared and mHasHint becomes false, a flag
        // subclasses can read.
        if (TextUtils.isEmpty(hint)) {
            mAbstractEditText.setHint("");
            mHasHint = false;
        } else {
            mAbstractEditText.setHint(hint);
            mHasHint = true;
        }
    }

    /**
     * 显示错误提示
     *
     * @param text 错误提示的文字
     */
    public void showAlert(String text) {
        // mAlertShowing is kept in step with visibility so onTextChanged knows whether a dismiss
        // is needed.
        mAlertShowing = true;
        mAlert.setText(text);
        mAlert.setVisibility(VISIBLE);
    }

    /**
     * 隐藏错误提示
     */
    public void dismissAlert() {
        mAlertShowing = false;
        mAlert.setText("");
        mAlert.setVisibility(GONE);
    }

    /**
     * 外部设置文字
     */
    public void setText(String text) {
        // Null becomes empty text. The edit is wrapped in a non-animated start and end pair so
        // subclasses update their label state at once. Setting the text also fires the text
        // watcher, which hides any visible alert, and the focus changes inside the pair can also
        // reach the focus listener from initView.
        text = text != null ? text : "";
        // 开始编辑
        startInputting();
        //文字修改
        mAbstractEditText.setText(text);
        // 结束编辑
        endInputting();
    }

    /**
     * 进入输入模式
     */
    public void startInputting() {
        startInputting(false);
    }

    /**
     * 停止输入模式
     */
    public void endInputting() {
        endInputting(false);
    }

    public void addTextChangeListener(TextWatcher watcher) {
        mAbstractEditText.addTextChangedListener(watcher);
    }

    /**
     * 获得输入框的文字
     */
    public String getText() {
        // Returns a String copy, so later edits do not change the returned value.
        return mAbstractEditText.getText().toString();
    }

    /**
     * Casts the base class label; the layout must use a FormLabelTextView there or a
     * ClassCastException is thrown.
     */
    protected FormLabelTextView getLabel() {
        return (FormLabelTextView) mLabel;
    }

    protected DtRedAsteriskView getMustFillIndicator() {
        return (DtRedAsteriskView) mMustFillIndicator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the subclass settle any animation that is still running when the view leaves its
        // window.
        resetAnimation();
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Child views are enabled separately because View.setEnabled does not propagate to them.
        mAbstractEditText.setEnabled(enable);
        mAlert.setEnabled(enable);
    }

    /**
     * 如果正在执行动画，则重置动画
     */
    protected abstract void resetAnimation();

    /**
     * 输入模式下的表现，一般和整体动画配合
     */
    protected abstract void expand(boolean animated);

    /**
     * 非输入模式下的表现
     */
    protected abstract void collapse(boolean animated);

    // ==================================暴露的接口=======================
    // 文字输入框校验器接口

    /**
     * 返回一个标识输入文字是否合法的值
     */
    public interface TextCheckListener {

        /**
         * 用于返回输入文字的合法性
         *
         * @return 文字合法返回true，否则返回false
         */
        boolean isValid();
    }

    protected abstract AbstractEditText getEditTextInParent();

    protected abstract AbstractTextView getAlertViewInParent();
}
