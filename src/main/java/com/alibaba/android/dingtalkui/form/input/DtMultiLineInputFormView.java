/*
 * A multi-line input form item with a floating label. Entering input scales the label down around
 * its top-left corner, moves the required-field indicator up and gives the label the inputting
 * colour. Leaving input with empty text reverses the float and uses the collapsed colour; with
 * text, the label stays floated in the resting expanded colour. Both animators are built once in
 * the constructor, and they and the instant path all go through setAnimateFraction. mLabelExpanded
 * records the target state, so repeated expand or collapse calls do nothing.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkui.form.privatewidget.FormAdjustableEditText;
import com.alibaba.android.dingtalkui.form.privatewidget.FormAlertTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

import unnamed.R;

/**
 * 可以多行输入的表单项。
 */
public class DtMultiLineInputFormView extends AbstractInputFormView {

    private static final String TAG = "MultiLineInputFormView";

    /**
     * 标签文字未浮起时颜色
     */
    private final int COLLAPSED_TEXT_COLOR;

    /**
     * 标签文字浮起颜色
     */
    private final int EXPANDED_TEXT_COLOR;

    /**
     * 进入编辑状态后标签文字浮起文字颜色
     */
    private final int EXPANDED_TEXT_COLOR_INPUTTING;

    /**
     * 浮起、回落动画时长
     */
    private final int DURATION_EXPAND_ANIMATION_MILLIS = 100;

    /**
     * "文字浮起、回落"动画对应的动画器。
     */
    private ValueAnimator mCollapsingAnimator;
    private ValueAnimator mExpandingAnimator;

    /**
     * 标签是否是展开的
     */
    private boolean mLabelExpanded = false;

    private float mIndicatorExpandedTransY;
    private float mIndicatorCollapsedTransY;
    private float mLabelCollapsedScale;
    private float mLabelExpandedScale;

    public DtMultiLineInputFormView(@NonNull Context context) {
        super(context);
        // These final colours can only be assigned in the constructor, after super() returns, so
        // they hold no value while the base constructor runs. initView then builds the animators.
        COLLAPSED_TEXT_COLOR = getResources().getColor(R.color.ui_common_content_fg_color_alpha_88);
        EXPANDED_TEXT_COLOR = getResources().getColor(R.color.ui_common_level2_base_color);
        EXPANDED_TEXT_COLOR_INPUTTING = getResources().getColor(R.color.ui_common_blue1_color);
        initView();
    }

    public DtMultiLineInputFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        COLLAPSED_TEXT_COLOR = getResources().getColor(R.color.ui_common_content_fg_color_alpha_88);
        EXPANDED_TEXT_COLOR = getResources().getColor(R.color.ui_common_level2_base_color);
        EXPANDED_TEXT_COLOR_INPUTTING = getResources().getColor(R.color.ui_common_blue1_color);
        initView();
    }

    public DtMultiLineInputFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        COLLAPSED_TEXT_COLOR = getResources().getColor(R.color.ui_common_content_fg_color_alpha_88);
        EXPANDED_TEXT_COLOR = getResources().getColor(R.color.ui_common_level2_base_color);
        EXPANDED_TEXT_COLOR_INPUTTING = getResources().getColor(R.color.ui_common_blue1_color);
        initView();
    }

    /**
     * 初始化"选项文字浮起及缩小"动画
     */
    protected void initAnimator() {
        final FormLabelTextView label = getLabel();
        getMustFillIndicator();
        final float strutSizeOfText = getResources()
                .getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_height);
        final float textCollapsed = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_text_size);
        final float textExpanded = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_text_size);
        mLabelCollapsedScale = 1.0f;
        // Example: a collapsed text size of 16px and an expanded one of 12px give a scale of 0.75.
        // A strut height of 40px then shrinks to 30px once floated.
        mLabelExpandedScale = textExpanded / textCollapsed;
        final float structSizeExpended = strutSizeOfText * mLabelExpandedScale;

        // A pivot at the top-left corner keeps the label anchored to its start and top edges while
        // it scales, instead of shrinking toward its centre.
        label.setPivotX(0);
        label.setPivotY(0);

        // 必填标识的translationY部分
        mIndicatorCollapsedTransY = 0;
        // Half the height lost by scaling, negated, so the indicator rises with the label: with
        // 40px and 30px this gives -(40 - 30) / 2 = -5px.
        mIndicatorExpandedTransY = -(strutSizeOfText - structSizeExpended) / 2;

        // 收起动画
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("fraction", 1.0f, 0.0f);
        mCollapsingAnimator = ValueAnimator.ofPropertyValuesHolder(holder);
        mCollapsingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mCollapsingAnimator.setDuration(DURATION_EXPAND_ANIMATION_MILLIS);
        mCollapsingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Both animators feed the same setAnimateFraction, so the one fraction value
                // drives label scale and indicator offset together.
                setAnimateFraction((Float) animation.getAnimatedValue("fraction"));
            }
        });

        // 文字展开动画
        holder = PropertyValuesHolder.ofFloat("fraction", 0.0f, 1.0f);
        mExpandingAnimator = ValueAnimator.ofPropertyValuesHolder(holder);

        mExpandingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mExpandingAnimator.setDuration(DURATION_EXPAND_ANIMATION_MILLIS);
        mExpandingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimateFraction((Float) animation.getAnimatedValue("fraction"));
            }
        });
    }

    private void initView() {
        initAnimator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout._ui_private_form_input_multi_line_layout;
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(R.id.label_float);
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(R.id.rav_must_fill);
    }

    @Override
    protected AbstractEditText getEditTextInParent() {
        return (AbstractEditText) findViewById(R.id.input);
    }

    @Override
    protected AbstractTextView getAlertViewInParent() {
        return (AbstractTextView) findViewById(R.id.atv_alert);
    }

    @Override
    protected void startInputting(boolean animated) {
        // The base call focuses the edit box first. The label then floats whether or not text is
        // present and takes the inputting colour.
        super.startInputting(animated);
        expand(animated);
        mLabel.setTextColor(EXPANDED_TEXT_COLOR_INPUTTING);
    }

    @Override
    protected void endInputting(boolean animated) {
        super.endInputting(animated);
        // Checked after the base call has cleared focus. Non-empty text keeps the label floated
        // and only switches it from the inputting colour to the resting expanded one.
        if (getEditText().getText().length() == 0) {
            // 文字为空，则折回
            collapse(animated);
            mLabel.setTextColor(COLLAPSED_TEXT_COLOR);
        } else {
            mLabel.setTextColor(EXPANDED_TEXT_COLOR);
        }
    }

    /**
     * 展开（浮起）动画
     *
     * @param animated 是否动画
     */
    @Override
    protected void expand(boolean animated) {
        // The flag flips as soon as the animation starts, not when it ends, so a second expand
        // during the 100 ms run is ignored. The non-animated path jumps straight to the floated
        // end state.
        if (!mLabelExpanded) {
            if (animated) {
                mExpandingAnimator.start();
            } else {
                setAnimateFraction(1.0f);
            }
            mLabelExpanded = true;
        }
    }

    /**
     * 收缩（回落）动画
     *
     * @param animated 是否动画
     */
    @Override
    protected void collapse(boolean animated) {
        // Mirrors expand: it only acts when the label is floated and clears the flag at once.
        if (mLabelExpanded) {
            if (animated) {
                mCollapsingAnimator.start();
            } else {
                setAnimateFraction(0.0f);
            }
            mLabelExpanded = false;
        }
    }

    /**
     * 设置动画运行的参数
     *
     * @param fraction 动画的当前进度，经过插值器计算，取值范围0到1
     */
    private void setAnimateFraction(float fraction) {
        // Out-of-range values are ignored rather than clamped.
        if (fraction > 1.0f || fraction < 0.0f) {
            return;
        }
        final FormLabelTextView label = getLabel();
        final DtRedAsteriskView indicator = getMustFillIndicator();
        // Linear blend between the two states: with an expanded scale of 0.75, fraction 0.5 gives
        // 1 + (0.75 - 1) * 0.5 = 0.875. With the -5px offset the indicator moves -2.5px; the
        // collapsed offset is 0, so the subtraction leaves the expanded offset unchanged.
        final float interpolatedScale = mLabelCollapsedScale
                + (mLabelExpandedScale - mLabelCollapsedScale) * fraction;
        label.setScaleX(interpolatedScale);
        label.setScaleY(interpolatedScale);
        indicator.setTranslationY(
                (mIndicatorExpandedTransY - mIndicatorCollapsedTransY) * fraction
        );
    }

    protected FormAdjustableEditText getEditText() {
        // Casts the base edit box; the layout's input view must be a FormAdjustableEditText.
        return (FormAdjustableEditText) mAbstractEditText;
    }

    protected FormAlertTextView getAlert() {
        return (FormAlertTextView) mAlert;
    }

    @Override
    protected void resetAnimation() {
        // A cancelled animator leaves the view mid-transition, so each one is snapped to its own
        // end value: 0 for collapsing, 1 for expanding. The null checks cover the case where the
        // animators were never built.
        if (mCollapsingAnimator != null && mCollapsingAnimator.isRunning()) {
            mCollapsingAnimator.cancel();
            setAnimateFraction(0.0f);
        }
        if (mExpandingAnimator != null && mExpandingAnimator.isRunning()) {
            mExpandingAnimator.cancel();
            setAnimateFraction(1.0f);
        }
    }
}
