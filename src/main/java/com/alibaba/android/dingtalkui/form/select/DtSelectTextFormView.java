/*
 * A selectable form row that shows a chosen value as text beneath a floating label, with a
 * must-fill indicator kept vertically centred on that label. Construction reads an optional
 * android:hint, lays out the label and indicator for either the collapsed or the expanded state,
 * and then builds two animators that move and scale both views relative to that layout. Without a
 * hint, setText drives these animators through the shared mLabelExpanded flag: an empty string
 * collapses the label, while any other text expands it and shows the content view. With a hint,
 * setText only swaps the content and hint views, and the label keeps its expanded layout.
 * Detaching the view cancels any running animator.
 */
package com.alibaba.android.dingtalkui.form.select;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkui.form.privatewidget.FormContentTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormHintTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

import unnamed.ResourceIds3.Colors;
import unnamed.ResourceIds3.Dimens;
import unnamed.ResourceIds3.Ids;
import unnamed.ResourceIds3.Layouts;
import unnamed.ResourceIds3.Styleable;

/**
 * 选择型：输入框
 * <p>
 * Api:
 * string (android:hint) 配置占位符文本，默认无。当存在占位符文本时，label不会折叠
 * <p>
 * Method:
 * public void setText(@NonNull String text) 编辑用户输入的文本
 *
 * <p/>
 * 在输入时, label跟着输入自动折叠与展开, 输入为空时自动折叠
 */
public class DtSelectTextFormView extends AbstractSelectFormView {
    private final String TAG = "SelectTextFormView";

    protected final int CHOICE_THRESHOLD = 5;

    // label of form
    private final int COLLAPSED_TEXT_COLOR = getResources().getColor(Colors.ui_common_content_fg_color_alpha_88);
    /**
     * Set on the label by expandLabelAndMustFillIndicator and collapseLabelAndMustFillIndicator,
     * right when each one is called and not when its animation ends.
     */
    private final int EXPANDED_TEXT_COLOR = getResources().getColor(Colors.ui_common_level2_base_color);
    /**
     * Read with getDimensionPixelOffset, so each dimension is truncated to whole pixels before it
     * is stored as a float.
     */
    private final float labelCollapsedHeight = getResources().getDimensionPixelOffset(Dimens.ui_common_text_label_float_collapsed_height);
    private final float labelCollapsedTextSize = getResources().getDimensionPixelOffset(Dimens.ui_common_text_label_float_collapsed_text_size);
    private final float labelExpandedHeight = getResources().getDimensionPixelOffset(Dimens.ui_common_text_label_float_expanded_height);
    private final float labelExpandedTextSize = getResources().getDimensionPixelOffset(Dimens.ui_common_text_label_float_expanded_text_size);
    private final float labelCollapsedMarginTop = getResources().getDimensionPixelOffset(Dimens.ui_common_text_label_float_collapsed_margin_top);
    private final float labelExpandedMarginTop = getResources().getDimensionPixelOffset(Dimens.ui_common_text_label_float_expanded_margin_top);
    // red asterisk and indicator
    private final float indicatorHeight = getResources().getDimensionPixelOffset(Dimens.ui_common_image_must_fill_indicator_height_width);
    // anim
    private final int DURATION_EXPAND_ANIMATION_MILLIS = 100;
    /**
     * Both animators are built once in initAnimator and reused on every expand or collapse, so
     * setText must not run before construction finishes.
     */
    private ValueAnimator mExpandingAnimator;
    private ValueAnimator mCollapsingAnimator;

    // content and status
    private FormContentTextView mFormContentTextView;
    private FormHintTextView mFormHintTextView;
    /**
     * Flips as an animation starts, not when it ends, so a second call made while one is running
     * does nothing.
     */
    private boolean mLabelExpanded = false;

    //property
    private boolean mHasHint = false;
    /**
     * Stays null unless the hint attribute held a non-empty string.
     */
    private String mHintText;

    /**
     * initView needs the child views that findViews stores and the field values set after the
     * super constructor returns.
     */
    public DtSelectTextFormView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public DtSelectTextFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DtSelectTextFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Only cancels animations; each animator's cancel callback puts the label and indicator back
     * to that animator's start values.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCollapsingAnimator != null && mCollapsingAnimator.isRunning()) {
            mCollapsingAnimator.cancel();
        }
        if (mExpandingAnimator != null && mExpandingAnimator.isRunning()) {
            mExpandingAnimator.cancel();
        }
    }

    /**
     * Every transform is relative to the collapsed layout: identity (scale 1, offset 0) is
     * collapsed, and the computed scale and offset give the expanded look.
     */
    private void initAnimator() {
        final AbstractTextView label = getLabel();
        final DtRedAsteriskView indicator = getMustFillIndicator();
        // Label offset equals the gap between the two top margins; for example, margins of 10 px
        // collapsed and 4 px expanded give -6 px.
        final float labelExpandedTransY = labelExpandedMarginTop - labelCollapsedMarginTop;
        // Scaling by the size ratio makes the collapsed-size text look like expanded-size text; 18
        // px over 12 px gives 1.5.
        final float labelExpandedScale = labelExpandedTextSize / labelCollapsedTextSize;
        // This local shadows the field of the same name: it is the collapsed box scaled up, so a
        // 20 px box at 1.5 becomes 30.
        final float labelExpandedHeight = this.labelCollapsedHeight * labelExpandedScale;

        // A pivot at the top-left corner keeps the left edge and the top margin fixed as the label
        // scales, so the offset alone sets its vertical position.
        label.setPivotX(0);
        label.setPivotY(0);

        // Centres the indicator on the collapsed label: margin 10, label 20 and indicator 8 give
        // 10 + 6 = 16, the same rounding-free value initMustFillPerformance sets.
        final float indicatorCollapsedMarginTop = labelCollapsedMarginTop + (labelCollapsedHeight - indicatorHeight) / 2;
        // Where the indicator sits when centred on the scaled label, minus where it starts: with
        // margin 4 and height 30, 4 + 11 - 16 = -1.
        final float indicatorExpandedTransY = labelExpandedMarginTop + (labelExpandedHeight - indicatorHeight) / 2 - indicatorCollapsedMarginTop;

        // These string keys are read back only through getAnimatedValue in the update listeners,
        // since the animators have no target object, so the names must match there exactly.
        PropertyValuesHolder mLabelCollapsingScaleValuesHolder = PropertyValuesHolder.ofFloat("scale", labelExpandedScale, 1);
        PropertyValuesHolder mLabelCollapsingTransYValuesHolder = PropertyValuesHolder.ofFloat("transY", labelExpandedTransY, 0);
        PropertyValuesHolder mLabelExpandingScaleValuesHolder = PropertyValuesHolder.ofFloat("scale", 1, labelExpandedScale);
        PropertyValuesHolder mLabelExpandingTransYValuesHolder = PropertyValuesHolder.ofFloat("transY", 0, labelExpandedTransY);

        // Both animators carry the indicator offset beside the label values, so the two views move
        // in step on a single clock.
        PropertyValuesHolder indicatorCollapsedTransYValuesHolder = PropertyValuesHolder.ofFloat("mustFillIndicatorTransY",
                indicatorExpandedTransY, 0);
        PropertyValuesHolder indicatorExpandedTransYValuesHolder = PropertyValuesHolder.ofFloat("mustFillIndicatorTransY", 0,
                indicatorExpandedTransY);

        // Collapsing runs from the expanded transform back to identity over 100 ms.
        mCollapsingAnimator = ValueAnimator.ofPropertyValuesHolder(mLabelCollapsingScaleValuesHolder,
                mLabelCollapsingTransYValuesHolder, indicatorCollapsedTransYValuesHolder);
        mCollapsingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mCollapsingAnimator.setDuration(DURATION_EXPAND_ANIMATION_MILLIS);
        mCollapsingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled collapse snaps back to its start values, the expanded transform,
                // even though mLabelExpanded already reads false.
                label.setTranslationY(labelExpandedTransY);
                label.setScaleX(labelExpandedScale);
                label.setScaleY(labelExpandedScale);
                indicator.setTranslationY(indicatorExpandedTransY);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Each frame copies the three animated values onto the views; both scale axes share one
        // value, so the text keeps its aspect ratio.
        mCollapsingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                label.setTranslationY((float) valueAnimator.getAnimatedValue("transY"));
                float scale = (float) valueAnimator.getAnimatedValue("scale");
                label.setScaleX(scale);
                label.setScaleY(scale);
                indicator.setTranslationY((float) valueAnimator.getAnimatedValue("mustFillIndicatorTransY"));
            }
        });

        mExpandingAnimator = ValueAnimator.ofPropertyValuesHolder(mLabelExpandingScaleValuesHolder, mLabelExpandingTransYValuesHolder,
                indicatorExpandedTransYValuesHolder);
        mExpandingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mExpandingAnimator.setDuration(DURATION_EXPAND_ANIMATION_MILLIS);
        mExpandingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            // A cancelled expand snaps back to identity, the collapsed look, even though
            // mLabelExpanded already reads true.
            @Override
            public void onAnimationCancel(Animator animator) {
                label.setTranslationY(0);
                label.setScaleX(1);
                label.setScaleY(1);
                indicator.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mExpandingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                label.setTranslationY((float) animation.getAnimatedValue("transY"));
                float scale = (float) animation.getAnimatedValue("scale");
                label.setScaleX(scale);
                label.setScaleY(scale);
                indicator.setTranslationY((float) animation.getAnimatedValue("mustFillIndicatorTransY"));
            }
        });
    }

    /**
     * initStyleable must come first because the two layout steps branch on mHasHint, and
     * initAnimator comes last so it can use the label and indicator that are already set up.
     */
    private void initView(AttributeSet attrs) {
        initStyleable(attrs);
        initLabelPerformance();
        initMustFillPerformance();
        initHintIfHas();
        initAnimator();
    }

    @Override
    protected void findViews() {
        super.findViews();
        // These casts depend on the layout from getLayoutId holding views of these types under
        // these ids.
        mFormContentTextView = (FormContentTextView) super.findViewById(Ids.content);
        mFormHintTextView = (FormHintTextView) super.findViewById(Ids.hint);
    }

    @Override
    protected int getLayoutId() {
        return Layouts._ui_private_form_select_text_layout;
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) super.findViewById(Ids.label_float);
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) super.findViewById(Ids.rav_must_fill);
    }

    @Override
    protected AbstractImageView getIndicatorInParent() {
        return (AbstractImageView) super.findViewById(Ids.av_arrow);
    }

    private void initLabelPerformance() {
        FormLabelTextView label = super.getLabel();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
        if (!mHasHint) {
            // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, so
            // 12.6 gives 13 and 12.4 gives 12.
            layoutParams.topMargin = (int) (labelCollapsedMarginTop + 0.5f);
            layoutParams.height = (int) (labelCollapsedHeight + 0.5f);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelCollapsedTextSize);
        } else {
            // With a hint, the label is laid out at expanded size for good, because setText never
            // animates it in that case.
            layoutParams.topMargin = (int) (labelExpandedMarginTop + 0.5f);
            layoutParams.height = (int) (labelExpandedHeight + 0.5f);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelExpandedTextSize);
        }
    }

    /**
     * Centres the indicator vertically on the label: top = label top + (label height - indicator
     * height) / 2, rounded as in initLabelPerformance.
     */
    private void initMustFillPerformance() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                super.getMustFillIndicator().getLayoutParams();
        final float indicatorHeight = this.indicatorHeight;
        if (!mHasHint) {
            layoutParams.topMargin = (int) (labelCollapsedMarginTop + (labelCollapsedHeight - indicatorHeight) / 2 + 0.5f);
        } else {
            layoutParams.topMargin = (int) (labelExpandedMarginTop + (labelExpandedHeight - indicatorHeight) / 2 + 0.5f);
        }
    }

    /**
     * Shows the hint view whether or not a hint was given; without one, its text is set to null.
     */
    private void initHintIfHas() {
        mFormHintTextView.setText(mHintText);
        mFormHintTextView.setVisibility(VISIBLE);
    }

    private void initStyleable(AttributeSet attrs) {
        TypedArray tArray = getContext().obtainStyledAttributes(attrs, Styleable.DtSelectTextFormView);
        String hintText = tArray.getString(Styleable.DtSelectTextFormView_android_hint);
        tArray.recycle();
        // An empty hint leaves mHasHint false, so the view behaves exactly as if no hint attribute
        // had been set.
        if (hintText != null && !TextUtils.isEmpty(hintText)) {
            mHasHint = true;
            mHintText = hintText;
        }
    }

    /**
     * expand() may skip the animation when the label is already expanded, but the colour is still
     * applied on every call.
     */
    protected void expandLabelAndMustFillIndicator() {
        expand();
        super.getLabel().setTextColor(EXPANDED_TEXT_COLOR);
    }

    protected void collapseLabelAndMustFillIndicator() {
        collapse();
        super.getLabel().setTextColor(COLLAPSED_TEXT_COLOR);
    }

    protected void expand() {
        // The flag check means that repeated non-empty setText calls leave a finished or running
        // expansion alone.
        if (!mLabelExpanded) {
            mExpandingAnimator.start();
            mLabelExpanded = true;
        }
    }

    protected void collapse() {
        if (mLabelExpanded) {
            mCollapsingAnimator.start();
            mLabelExpanded = false;
        }
    }

    /**
     * Attached by setText only around collapse(); ValueAnimator.start() with no start delay calls
     * onAnimationStart right away, so the content view is hidden before the listener is removed.
     */
    private Animator.AnimatorListener mSetTextCollapsingListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            mFormContentTextView.setVisibility(GONE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The matching listener for expanding: it shows the content view as the expand animation
     * starts.
     */
    private Animator.AnimatorListener mSetTextExpandingListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            mFormContentTextView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public void setText(@NonNull String text) {
        mFormContentTextView.setText(text);
        if (!mHasHint) {
            // Only the exact empty string counts as empty; text made only of spaces expands the
            // label.
            if ("".equals(text)) {
                // If the label is already collapsed, no animation starts, so this listener never
                // fires and the content view keeps its current visibility.
                mCollapsingAnimator.addListener(mSetTextCollapsingListener);
                collapseLabelAndMustFillIndicator();
                // Removed at once so later collapses that setText did not start do not hide the
                // content view.
                mCollapsingAnimator.removeListener(mSetTextCollapsingListener);
            } else {
                mExpandingAnimator.addListener(mSetTextExpandingListener);
                expandLabelAndMustFillIndicator();
                mExpandingAnimator.removeListener(mSetTextExpandingListener);
            }
        } else {
            // With a hint, content and hint swap visibility immediately, and the label stays where
            // initLabelPerformance placed it.
            if ("".equals(text)) {
                mFormContentTextView.setVisibility(GONE);
                mFormHintTextView.setVisibility(VISIBLE);
            } else {
                mFormContentTextView.setVisibility(VISIBLE);
                mFormHintTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * Reads back the content view, so it returns whatever setText last stored there, including an
     * empty string.
     */
    public String getText() {
        return mFormContentTextView.getText().toString();
    }

    /**
     * Passes the enabled state to the content view as well as to the views the parent handles.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mFormContentTextView.setEnabled(enabled);
    }
}
