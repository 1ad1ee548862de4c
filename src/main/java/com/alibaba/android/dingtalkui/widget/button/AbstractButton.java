/*
 * FrameLayout button shell: each constructor inflates the subclass layout into itself and finds
 * the subclass's text view. A ButtonStyle passed to setStyle then sets background, text color and
 * size, ripple foreground, dimensions, padding, corner radius and outline. onDraw uses the stored
 * style and radius to clip a rounded outline and stroke it inside the bounds. setTheme and setSize
 * change one part of the current style, rebuild it and re-run setStyle, so setStyle must have run
 * before they, getTheme or the first draw.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ButtonStyle;
import unnamed.ResourceIds3;
import unnamed.SizeConfig;
import unnamed.ThemeConfig;

/**
 * button 抽象基类
 */
public abstract class AbstractButton extends FrameLayout {

    /**
     * Set by the subclass lookup after inflation; setEnabled forwards to it, so it must exist
     * before initView's first setEnabled call.
     */
    protected TextView mTextView;
    private ButtonStyle mStyle;
    private int mCornerRadius = 0;
    /**
     * This path and the two rects below are reused across draws; onDraw resets and refills them
     * instead of allocating new ones.
     */
    private Path mClipRipplePath = new Path();
    private RectF mClipRippleAssistant = new RectF();
    private RectF mStrokeRect = new RectF();
    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbstractButton(Context context) {
        super(context);
        initView(null);
    }

    public AbstractButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(@Nullable AttributeSet attrs) {
        // Attaching to this button makes the inflated views its children, so the subclass lookup
        // that follows can find them with findViewById.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mTextView = getTextViewInParent();
        setClickable(true);
        setEnabled(true);

        boolean enable = true;
        if (attrs != null) {
            TypedArray tArray = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.AbstractButton);
            enable = tArray.getBoolean(ResourceIds3.styleable.AbstractTextView_android_enabled, true);
            tArray.recycle();
        }

        setEnabled(enable);

        // 关闭硬件加速，裁剪圆边
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        final Path clipPath = mClipRipplePath;
        final RectF assistant = mClipRippleAssistant;
        final int cornerRadius = mCornerRadius;
        // Path traced for width 100, height 40, radius 8: start at (0,8), arc to (8,0), line to
        // (92,0), arc to (100,8), line to (100,32), arc to (92,40), line to (8,40), arc to (0,32),
        // close. With radius 0 every arc is empty and the path is the plain bounds.
        final int diameter = cornerRadius * 2;

        clipPath.reset();

        assistant.set(0, 0, diameter, diameter);
        clipPath.moveTo(0, cornerRadius);
        clipPath.arcTo(assistant, 180, 90);
        clipPath.lineTo(width - cornerRadius, 0);
        assistant.set(width - diameter, 0, width, diameter);
        clipPath.arcTo(assistant, 270, 90);
        clipPath.lineTo(width, height - cornerRadius);
        assistant.set(width - diameter, height - diameter, width, height);
        clipPath.arcTo(assistant, 0, 90);
        clipPath.lineTo(cornerRadius, height);
        assistant.set(0, height - diameter, diameter, height);
        clipPath.arcTo(assistant, 90, 90);
        clipPath.close();
        try {
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {
            // for android < 18
        }

        // The rect is inset by half the stroke width because a stroke is centred on its edge; with
        // stroke 2 on a 100 by 40 view the rect is (1, 1, 99, 39), which keeps the whole line
        // inside the view.
        mStrokeRect.set(mStyle.getStrokeWidth() / 2F, mStyle.getStrokeWidth() / 2F, width - mStyle.getStrokeWidth() / 2F, height - mStyle.getStrokeWidth() / 2F);
        canvas.drawRoundRect(mStrokeRect, mCornerRadius, mCornerRadius, mStrokePaint);
    }

    /**
     * Null and empty input both leave an empty string on the text view.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        } else {
            mTextView.setText("");
        }
    }

    public void setStyle(final ButtonStyle style) {
        this.mStyle = style;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(style.getBackground());
        } else {
            setBackgroundDrawable(style.getBackground());
        }

        mTextView.setTextColor(style.getTextColors());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        setForeground(style.getRippleBackground());

        // Deferred to a later pass on the UI thread instead of changing layout params during this
        // call; width and height come from the style.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = style.getHeight();
                layoutParams.width = style.getWidth();
                setLayoutParams(layoutParams);
            }
        });

        int paddingLR = style.getPaddingHorizontal();
        mTextView.setPadding(paddingLR, 0, paddingLR, 0);
        // onDraw reads this for both the clip path and the stroke corners; the invalidate call at
        // the end redraws with the new radius.
        mCornerRadius = style.getCornerRadius();

        // The stroke colour is chosen only here, from the enabled and pressed state at call time.
        // Toggling enabled later does not recolour the stroke until setStyle runs again.
        if (isEnabled() && isPressed()) {
            mStrokePaint.setColor(style.theme.getPressedOutlineColor());
        } else if (isEnabled()) {
            mStrokePaint.setColor(style.theme.getStrokeColor());
        } else if (!isEnabled()) {
            mStrokePaint.setColor(style.theme.getDisabledOutlineColor());
        }

        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(style.getStrokeWidth());

        invalidate();
    }

    public ButtonStyle getStyle() {
        return mStyle;
    }

    /**
     * Mutates the current style object in place and rebuilds its derived values before reapplying
     * it, so any other holder of the same ButtonStyle also sees the new theme.
     */
    public void setTheme(ThemeConfig theme) {
        ButtonStyle style = getStyle();
        style.theme = theme;
        style.buildStyles();
        setStyle(style);
    }

    public ThemeConfig getTheme() {
        return getStyle().theme;
    }

    public void setSize(SizeConfig size) {
        ButtonStyle style = getStyle();
        style.size = size;
        style.buildStyles();
        setStyle(style);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwarding lets the text view's state-dependent text color follow the button.
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract TextView getTextViewInParent();
}
