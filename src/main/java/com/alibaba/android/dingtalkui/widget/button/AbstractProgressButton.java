/*
 * Adds a loading indicator and a content container to the button; both are looked up from the
 * layout that the base constructor inflated. setStyle reapplies the style, moves the background
 * off the text view onto the button, and for wrap-content styles sizes the button from the
 * measured text.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingView;

import unnamed.ButtonStyle;

/**
 * progress_button 抽象基类
 */
public abstract class AbstractProgressButton extends AbstractButton {
    protected DtLoadingView mLoadingView;
    protected View mContentContainer;

    public AbstractProgressButton(Context context) {
        super(context);
        initView(null);
    }

    public AbstractProgressButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractProgressButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(@Nullable AttributeSet attrs) {
        // Runs after AbstractButton's constructor has inflated the layout, so the subclass lookups
        // can find their views.
        mLoadingView = getLoadingViewInParent();
        mContentContainer = getContentContainerInParent();
    }

    @Override
    public void setStyle(final ButtonStyle style) {
        super.setStyle(style);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(style.getBackground());
            mTextView.setBackground(null);
        } else {
            setBackgroundDrawable(style.getBackground());
            mTextView.setBackgroundDrawable(null);
        }

        final int paddingLR = style.getPaddingHorizontal();
        // Horizontal padding is zeroed on the text because the wrap-content width below already
        // adds it on both sides.
        mTextView.setPadding(0, 0, 0, 0);

        if (ViewGroup.LayoutParams.WRAP_CONTENT == style.getWidth()) {
            Paint paint = mTextView.getPaint();
            // The text is measured once here, so the width reflects the text present when setStyle
            // runs.
            final float textWidth = (mTextView.getText() != null) ? paint.measureText(mTextView.getText().toString()) : 0.0f;

            // Posted after the base class's runnable, so it runs second and replaces that width;
            // text 60 px wide with padding 16 gives 60 + 2 × 16 = 92 px.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = style.getHeight();
                    layoutParams.width = (int) (textWidth + 2 * paddingLR);
                    setLayoutParams(layoutParams);
                }
            });
        }
    }

    public abstract void showProgress();

    public abstract void dismissProgress();

    protected abstract DtLoadingView getLoadingViewInParent();

    protected abstract View getContentContainerInParent();
}
