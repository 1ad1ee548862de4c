/*
 * Implements a single-line form input whose floating label rests in a collapsed position and,
 * while the user types or once text is present, moves up and rescales to an expanded position,
 * with the red must-fill asterisk moving in step beside it. Construction runs initView, which
 * places the label and asterisk for the current hint state, precomputes the translation and scale
 * targets and two 100 ms animators, and wires the clear button. Both animators drive one fraction
 * through setAnimateFraction, where 0 is collapsed and 1 is expanded, while expand and collapse
 * flip mLabelExpanded. setHint rebuilds this geometry when a hint appears or disappears, and the
 * clear button shows only while the field is focused and holds text.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkui.form.privatewidget.FormAlertTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormFixedEditText;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtDeleteImageButton;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

import unnamed.R;

/**
 * 这是表单单行输入组件。这是一种带输入部分的通用表单组件，包括以下功能：
 * 1、输入框
 * 2、显示红星提醒必填项。
 * 3、显示报错信息
 */
public class DtSingleLineInputFormView extends AbstractInputFormView {
    private static final String TAG = "SingleLineInputFormView";

    /**
     * Label text colors: level1 while collapsed, level2 when expanded with text after input ends,
     * blue while inputting. These initializers run after the superclass constructor returns, so
     * they are set before initView but not while super is running.
     */
    private int COLLAPSED_TEXT_COLOR =
            getResources().getColor(R.color.ui_common_level1_base_color);
    private int EXPANDED_TEXT_COLOR =
            getResources().getColor(R.color.ui_common_level2_base_color);
    private int EXPANDED_TEXT_COLOR_INPUTTING =
            getResources().getColor(R.color.ui_common_blue1_color);

    /**
     * 无hint时，标签折叠状态的顶部边距
     */
    private final int LABEL_COLLAPSED_MARGIN_TOP_NON_HINT =
            getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_margin_top_in_single_line_input_non_hint);
    /**
     * 有hint时，标签折叠状态的顶部边距
     */
    private final int LABEL_COLLAPSED_MARGIN_TOP_WITH_HINT =
            getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_margin_top_in_single_line_input_with_hint);

    /**
     * Bottom margin of the clear button, picked by invalidateClearButtonMarginBottom according to
     * whether a hint is set.
     */
    private final int CLEAR_BUTTON_MARGIN_BOTTOM_NON_HINT =
            getResources().getDimensionPixelOffset(R.dimen.ui_private_clear_button_margin_bottom_in_single_line_input_non_hint);
    private final int CLEAR_BUTTON_MARGIN_BOTTOM_WITH_HINT =
            getResources().getDimensionPixelOffset(R.dimen.ui_private_clear_button_margin_bottom_in_single_line_input_with_hint);

    /**
     * Length in milliseconds of both the expanding and the collapsing animator.
     */
    private final int DURATION_EXPAND_ANIMATION_MILLIS = 100;
    /**
     * Becomes true when expand runs and false when collapse runs; it flips as soon as an animation
     * starts, not when it ends, so a repeated call in the same direction is ignored.
     */
    private boolean mLabelExpanded = false;
    /**
     * 是否展示清空按钮
     */
    private boolean mClearButtonShowing = false;

    private ValueAnimator mCollapsingAnimator;
    private ValueAnimator mExpandingAnimator;

    /**
     * Targets filled in by initAnimator; the collapsed translations are 0 and the collapsed scale
     * is 1, so the collapsed state is the laid-out position itself and only the expanded values
     * move the views.
     */
    private float mLabelCollapsedTransY;
    private float mLabelCollapsedScale;
    private float mLabelExpandedTransY;
    private float mLabelExpandedScale;
    private float mIndicatorCollapsedTransY;
    private float mIndicatorExpandedTransY;

    private DtDeleteImageButton mClearButton;
    private OnClickListener mOnClearButtonClickListener;

    /**
     * Each constructor calls initView after super; initView reads mClearButton and the label, so
     * findViews must already have assigned them during construction.
     */
    public DtSingleLineInputFormView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DtSingleLineInputFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DtSingleLineInputFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets the label's resting top margin for the hint state and centres the asterisk vertically
     * on the collapsed label. Example: top margin 20, label height 24 and asterisk 8 give an
     * asterisk margin of 20 + (12 - 4) = 28.
     */
    private void initLabelAndMustFillIndicatorPosition(boolean hasHint) {
        ViewGroup.MarginLayoutParams labelLayoutParams =
                (ViewGroup.MarginLayoutParams) getLabel().getLayoutParams();
        if (hasHint) {
            labelLayoutParams.topMargin =
                    LABEL_COLLAPSED_MARGIN_TOP_WITH_HINT;
        } else {
            labelLayoutParams.topMargin =
                    LABEL_COLLAPSED_MARGIN_TOP_NON_HINT;
        }
        getLabel().setLayoutParams(labelLayoutParams);

        int labelCollapsedHeight =
                getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_height);
        MarginLayoutParams indicatorLayoutParams =
                (MarginLayoutParams) getMustFillIndicator().getLayoutParams();
        int indicatorHeight =
                getResources().getDimensionPixelOffset(R.dimen.ui_common_image_must_fill_indicator_height_width);
        indicatorLayoutParams.topMargin = labelLayoutParams.topMargin +
                (int)((labelCollapsedHeight/2 - indicatorHeight/2) + 0.5f);
        getMustFillIndicator().setLayoutParams(indicatorLayoutParams);
    }

    /**
     * 初始化动画平移位移量、缩放比、动画时长
     */
    protected void initAnimator(boolean hasHint) {
        // The expanded scale is the ratio of the expanded to the collapsed text size, and the
        // expanded translation is the difference of the two top margins. Example: sizes 12 and 16
        // give 0.75, and margins 8 and 20 give a shift of -12 px.
        float labelCollapsedHeight =
                getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_height);
        float labelCollapsedTextSize =
                getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_text_size);
        float labelExpandedTextSize =
                getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_text_size);
        float labelCollapsedMarginTop =
                hasHint ? LABEL_COLLAPSED_MARGIN_TOP_WITH_HINT  : LABEL_COLLAPSED_MARGIN_TOP_NON_HINT;
        float labelExpandedMarginTop;
        if (hasHint) {
            labelExpandedMarginTop = getResources().getDimensionPixelOffset(
                    R.dimen.ui_common_text_label_float_expanded_margin_top_in_single_line_input_with_hint);
        } else {
            labelExpandedMarginTop = getResources().getDimensionPixelOffset(
                    R.dimen.ui_common_text_label_float_expanded_margin_top_in_single_line_input_non_hint);
        }

        mLabelCollapsedTransY = 0;
        mLabelExpandedTransY = labelExpandedMarginTop - labelCollapsedMarginTop;
        mLabelCollapsedScale = 1;
        mLabelExpandedScale = labelExpandedTextSize / labelCollapsedTextSize;

        float labelExpandedHeight = labelCollapsedHeight * mLabelExpandedScale;

        // A pivot at the top-left corner makes scaling shrink toward the label's start and top, so
        // its top edge stays at the translated margin and its left edge does not drift.
        FormLabelTextView label = getLabel();
        label.setPivotX(0);
        label.setPivotY(0);

        // The asterisk offsets keep it centred on the label in both states, using the scaled
        // height when expanded. Example: height 24 scaled by 0.75 is 18, so with an 8 px asterisk
        // the expanded top is 8 + 5 = 13 and the collapsed top is 20 + 8 = 28, a move of -15.
        float indicatorHeight =
                getResources().getDimensionPixelOffset(R.dimen.ui_common_image_must_fill_indicator_height_width);
        float indicatorCollapsedMarginTop =
                labelCollapsedMarginTop + (labelCollapsedHeight - indicatorHeight) / 2;
        float indicatorExpandedMarginTop =
                labelExpandedMarginTop + (labelExpandedHeight - indicatorHeight) / 2;
        mIndicatorCollapsedTransY = 0;
        mIndicatorExpandedTransY = indicatorExpandedMarginTop - indicatorCollapsedMarginTop;

        // The collapsing animator runs the fraction from 1 to 0 and the expanding one from 0 to 1;
        // both feed the same setter, so either direction interpolates between the same two end
        // states.
        PropertyValuesHolder animateFractionHolder = PropertyValuesHolder.ofFloat("fraction", 1, 0);
        mCollapsingAnimator = ValueAnimator.ofPropertyValuesHolder(animateFractionHolder);
        mCollapsingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mCollapsingAnimator.setDuration(DURATION_EXPAND_ANIMATION_MILLIS);
        mCollapsingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimateFraction((float) animation.getAnimatedValue("fraction"));
            }
        });
        animateFractionHolder = PropertyValuesHolder.ofFloat("fraction", 0, 1);
        mExpandingAnimator = ValueAnimator.ofPropertyValuesHolder(animateFractionHolder);
        mExpandingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mExpandingAnimator.setDuration(DURATION_EXPAND_ANIMATION_MILLIS);
        mExpandingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimateFraction((float) animation.getAnimatedValue("fraction"));
            }
        });
    }

    /**
     * 设置动画执行过程中的translation值及scale值
     */
    private void setAnimateFraction(float animateFraction) {
        // Values outside 0..1 are ignored rather than clamped. Each property moves linearly from
        // its collapsed to its expanded value; with the example scale 0.75 and shift -12, fraction
        // 0.5 gives scale 0.875 and translation -6 px.
        if (animateFraction > 1 || animateFraction < 0) {
            return;
        }
        FormLabelTextView label = getLabel();
        DtRedAsteriskView indicator = getMustFillIndicator();
        label.setTranslationY((mLabelExpandedTransY - mLabelCollapsedTransY) * animateFraction);

        float scale = mLabelCollapsedScale + (mLabelExpandedScale - mLabelCollapsedScale) * animateFraction;
        label.setScaleX(scale);
        label.setScaleY(scale);
        indicator.setTranslationY(
                (mIndicatorExpandedTransY - mIndicatorCollapsedTransY) * animateFraction);
    }


    /**
     * 表单单行输入组件初始化，在构造时调用一次。
     */
    private void initView() {
        // Order matters: positions first, then animators built from the same margins, then the
        // clear button margin, which also hides the input when there is no hint.
        initLabelAndMustFillIndicatorPosition(mHasHint);
        initAnimator(mHasHint);
        invalidateClearButtonMarginBottom(mHasHint);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is emptied before the external listener runs, so that listener sees an
                // empty input.
                DtSingleLineInputFormView.this.getEditText().setText("");
                if (mOnClearButtonClickListener != null) {
                    mOnClearButtonClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Without a hint the input is set to GONE until startInputting makes it visible; with a hint
     * it stays visible.
     */
    private void invalidateClearButtonMarginBottom(boolean hasHint) {
        ViewGroup.MarginLayoutParams clearButtonLP =
                (ViewGroup.MarginLayoutParams) mClearButton.getLayoutParams();
        if (hasHint) {
            getEditText().setVisibility(View.VISIBLE);
            clearButtonLP.bottomMargin = CLEAR_BUTTON_MARGIN_BOTTOM_WITH_HINT;
        } else {
            getEditText().setVisibility(View.GONE);
            clearButtonLP.bottomMargin = CLEAR_BUTTON_MARGIN_BOTTOM_NON_HINT;
        }
        mClearButton.setLayoutParams(clearButtonLP);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this view; it must contain every id looked up below, including
        // bt_clear.
        return R.layout._ui_private_form_input_single_line_layout;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Adds the clear button to the superclass lookups; initView and the visibility logic
        // dereference it.
        mClearButton = (DtDeleteImageButton)findViewById(R.id.bt_clear);
    }

    /**
     * These lookups return whatever view the inflated layout holds under each id, cast to the
     * expected base type, so a view of another type under that id fails the cast.
     */
    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView)findViewById(R.id.label_float);
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView)findViewById(R.id.rav_must_fill);
    }

    @Override
    protected AbstractEditText getEditTextInParent() {
        return (AbstractEditText)findViewById(R.id.input);
    }

    @Override
    protected AbstractTextView getAlertViewInParent() {
        return (AbstractTextView)findViewById(R.id.atv_alert);
    }

    @Override
    protected void resetAnimation() {
        // A cancelled animator is snapped to its own end value. A collapse goes to 0
        // (collapsed), and an expand goes to 1 (expanded).
        if (mCollapsingAnimator != null && mCollapsingAnimator.isRunning()) {
            mCollapsingAnimator.cancel();
            setAnimateFraction(0);
        }
        if (mExpandingAnimator != null && mExpandingAnimator.isRunning()) {
            mExpandingAnimator.cancel();
            setAnimateFraction(1);
        }
    }

    /**
     * 开始输入：显示输入框并展开标签，可选择是否执行动画。
     */
    @Override
    protected void startInputting(boolean animate) {
        // The input is made visible before the superclass starts input and the label expands,
        // since without a hint it may still be GONE. The clear button is then re-evaluated so it
        // appears at once if text is already present.
        getEditText().setVisibility(View.VISIBLE);
        super.startInputting(animate);
        expand(animate);
        mLabel.setTextColor(EXPANDED_TEXT_COLOR_INPUTTING);
        updateClearButtonVisibility();
    }

    @Override
    protected void endInputting(boolean animate) {
        // An empty field collapses the label and uses the collapsed color; otherwise the label
        // stays expanded in the non-inputting color. The clear button is hidden and its cached
        // flag reset so the next update compares against the real state.
        super.endInputting(animate);
        if (getEditText().getText().length() == 0) {
            mLabel.setTextColor(COLLAPSED_TEXT_COLOR);
            collapse(animate);
        } else {
            mLabel.setTextColor(EXPANDED_TEXT_COLOR);
        }
        mClearButtonShowing = false;
        mClearButton.setVisibility(View.GONE);
    }

    /**
     * 展开标签。
     */
    @Override
    protected void expand(boolean animate) {
        // Returns early when already expanded, so a running expand is not restarted; without
        // animation the views snap straight to fraction 1.
        if (mLabelExpanded) {
            return;
        }
        if (animate) {
            mExpandingAnimator.start();
        } else {
            setAnimateFraction(1);
        }
        mLabelExpanded = true;
    }

    /**
     * 折叠标签。
     */
    @Override
    protected void collapse(boolean animate) {
        // Mirror of expand: a no-op when already collapsed, and without animation the views snap
        // to fraction 0.
        if (!mLabelExpanded) {
            return;
        }
        if (animate) {
            mCollapsingAnimator.start();
        } else {
            setAnimateFraction(0);
        }
        mLabelExpanded = false;
    }

    @Override
    public void setHint(String hint) {
        // 当有hint->无hint，无hint->有hint才执行。
        boolean hasHintOriginal = mHasHint;
        // The superclass setHint updates mHasHint, which is why the old value is captured before
        // this call.
        super.setHint(hint);
        if (hasHintOriginal != mHasHint) {
            // Running animators are snapped to their end values first so they cannot later
            // overwrite the new geometry; after rebuilding, the current expanded or collapsed
            // state is reapplied with offsets for the new margins.
            resetAnimation();
            initLabelAndMustFillIndicatorPosition(mHasHint);
            initAnimator(mHasHint);
            setAnimateFraction(mLabelExpanded ? 1 : 0);
            invalidateClearButtonMarginBottom(mHasHint);
        }
    }

    @Override
    protected void onTextChanged(Editable editable) {
        super.onTextChanged(editable);
        updateClearButtonVisibility();
    }

    /**
     * Shows the button only while the input has focus and is non-empty; mClearButtonShowing caches
     * the last state so visibility changes only on a transition.
     */
    private void updateClearButtonVisibility() {
        boolean showButton = false;
        if (getEditText().hasFocus()
                && !TextUtils.isEmpty(mAbstractEditText.getText().toString())) {
            showButton = true;
        }
        if (showButton != mClearButtonShowing) {
            mClearButtonShowing = showButton;
            if (showButton) {
                mClearButton.setVisibility(VISIBLE);
            } else {
                mClearButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Casts the base edit text to its concrete type and throws ClassCastException if the layout's
     * input is of another kind.
     */
    protected FormFixedEditText getEditText() {
        return (FormFixedEditText) mAbstractEditText;
    }

    /**
     * The same cast for the alert view.
     */
    protected FormAlertTextView getAlert() {
        return (FormAlertTextView) mAlert;
    }

    /**
     * Invoked after the field has been cleared; passing null removes the extra callback, since the
     * click handler checks for null.
     */
    public void setOnClearButtonClickListener(OnClickListener onClearButtonClickListener) {
        mOnClearButtonClickListener = onClearButtonClickListener;
    }
}
