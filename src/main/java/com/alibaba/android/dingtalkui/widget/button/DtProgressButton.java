/*
 * Concrete progress button: the XML theme, size and text build its ButtonStyle, and the theme type
 * also picks a color spec whose color and spacing configure the loading indicator. showProgress
 * and dismissProgress toggle the indicator and the text, and use the size type kept from
 * construction to decide whether the text stays visible.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingView;

import unnamed.BlueSpec;
import unnamed.ButtonStyle;
import unnamed.ColorSpec;
import unnamed.ContraryLevel1Spec;
import unnamed.DensityUtils2;
import unnamed.Level2Spec;
import unnamed.ResourceIds3;
import unnamed.SizeConfig;
import unnamed.SizeConfigFactory;
import unnamed.ThemeConfig;

public class DtProgressButton extends AbstractProgressButton {

    private static final int MAX_LINE = 1;

    /**
     * Kept after construction because showProgress reads it; it comes from the ui_buttonSize
     * attribute and is 0 when that is absent.
     */
    private int sizeType = 0;

    public DtProgressButton(Context context) {
        super(context);
        initView(null);
    }

    public DtProgressButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DtProgressButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        int themeType = 0;
        sizeType = 0;
        String text = "";
        if (attrs != null) {
            TypedArray tArray = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.DtButton);
            themeType = tArray.getInt(ResourceIds3.styleable.DtButton_ui_buttonTheme, 0);
            sizeType = tArray.getInt(ResourceIds3.styleable.DtButton_ui_buttonSize, 0);
            text = tArray.getString(ResourceIds3.styleable.DtButton_android_text);
            tArray.recycle();
        }
        mTextView.setText(text);
        // A single line ending in an ellipsis stops long text from growing the button's height.
        mTextView.setLines(MAX_LINE);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);

        ThemeConfig themeConfig = ThemeFactory.createTheme(themeType);
        SizeConfig sizeConfig = SizeConfigFactory.create(sizeType);
        ButtonStyle buttonStyle = new ButtonStyle(themeConfig, sizeConfig);
        setStyle(buttonStyle);
        // The loading colors are chosen once from the XML theme type; a later setTheme does not
        // change them.
        setLoadingStyle(getLoadingStyle(themeType));
    }

    private ColorSpec getLoadingStyle(int themeType) {
        ColorSpec loadingStyle;
        // Theme types 0 and 4, and any unlisted value such as 5 or 6, map to ContraryLevel1Spec; 1
        // and 7 map to BlueSpec; 2, 3 and 8 map to Level2Spec.
        switch (themeType) {
            case 0:
            case 4:
                loadingStyle = new ContraryLevel1Spec();
                break;
            case 1:
            case 7:
                loadingStyle = new BlueSpec();
                break;
            case 2:
            case 3:
            case 8:
                loadingStyle = new Level2Spec();
                break;
            default:
                loadingStyle = new ContraryLevel1Spec();
                break;
        }
        return loadingStyle;
    }

    private void setLoadingStyle(ColorSpec loadingStyle) {
        // The spec's spacing value becomes the indicator size, and its text color becomes the
        // indicator color.
        int size = loadingStyle.getSpacing();
        int color = loadingStyle.getTextColor();
        mLoadingView.setColor(color);
        mLoadingView.setSize(size);
    }

    @Override
    protected DtLoadingView getLoadingViewInParent() {
        return (DtLoadingView) findViewById(ResourceIds3.id.loading);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.layout._ui_private_progess_button_text_layout;
    }

    @Override
    protected TextView getTextViewInParent() {
        return (TextView) findViewById(ResourceIds3.id.tv);
    }

    @Override
    protected View getContentContainerInParent() {
        return findViewById(ResourceIds3.id.ll_container);
    }

    @Override
    public void showProgress() {
        // The null check covers a layout with no loading view, in which case the call does
        // nothing.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // size type 2 shows only the loading indicator
            if (sizeType == 2) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
                // A 2 dp left padding separates the text from the indicator; dismissProgress
                // resets it to 0, which matches the zero padding that setStyle gives the text.
                mTextView.setPadding(DensityUtils2.dpToPx(getContext(), 2f), 0, 0, 0);
            }
        }
    }

    @Override
    public void dismissProgress() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            // The text is always made visible again here, which undoes the size type 2 case in
            // showProgress.
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setPadding(0, 0, 0, 0);
        }
    }
}
