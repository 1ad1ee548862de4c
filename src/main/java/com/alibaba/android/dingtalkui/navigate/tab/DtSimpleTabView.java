/*
 * Shows tab titles in a fixed row where every tab gets an equal share of the width, with an
 * indicator that slides under the selected tab. findViews binds the row and indicator from the
 * inflated layout, setItemViews fills the row with one tab per title, and initIndicator scales the
 * indicator down and returns it to the start. moveTo places the indicator at once, while animateTo
 * slides it after cancelling any slide still running.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import unnamed.UiResources;

public class DtSimpleTabView extends AbstractTabView {
    private static final String TAG = "FixedTabView";

    /**
     * Current slide, kept so the next animateTo can cancel it first.
     */
    private ValueAnimator mSlideAnimator;

    public DtSimpleTabView(Context context) {
        super(context);
    }

    public DtSimpleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSimpleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return UiResources.layout.ui_private_util_tab_fixed_layout;
    }

    protected LinearLayout getContainer() {
        return (LinearLayout) mContainer;
    }

    protected View getIndicator() {
        return mIndicator;
    }

    @Override
    protected void findViews() {
        mContainer = (ViewGroup) findViewById(UiResources.id.ll_content);
        mIndicator = findViewById(UiResources.id.v_indicator);
    }

    @Override
    protected void initIndicator() {
        View indicator = getIndicator();
        // Left pivot so the scaled indicator keeps its left edge at the translation value.
        indicator.setPivotX(0);
        indicator.setPivotY(0);
        float width = getWidth();
        float itemCount = mItemTitles.length;
        // Resets to the first tab: setIndicator scales by the tab count and clears the
        // translation.
        setIndicator(width, itemCount);
    }

    @Override
    protected void setItemViews() {
        int index = 0;
        getContainer().removeAllViews();
        for (String item : mItemTitles) {
            getContainer().addView(createTabItemView(item, index++));
        }
    }

    @Override
    protected void moveTo(int index) {
        View indicator = getIndicator();

        // The tab's left within the row is used directly as the indicator translation; the scale
        // stays as set, since all tabs share one width.
        float endOffset = getContainer().getChildAt(index).getLeft();
        indicator.setTranslationX(endOffset);
    }

    private ValueAnimator createSlideAnimator(float startOffset, float endOffset) {
        final View target = mIndicator;
        ValueAnimator animator = ValueAnimator.ofFloat(startOffset, endOffset);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(mSlideDurationInMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                target.setTranslationX(offset);
            }
        });
        return animator;
    }

    private void setIndicator(float parentWidth, float itemCount) {
        View indicator = getIndicator();
        // parentWidth cancels out: the scale is (w / n) / w = 1 / n, e.g. 4 tabs give 0.25, so the
        // indicator matches one tab only when its own width spans the whole row.
        float itemWidth = parentWidth / itemCount;
        indicator.setScaleX(itemWidth / parentWidth);
        indicator.setTranslationX(0);
    }

    protected View createTabItemView(String itemTitle, int index) {
        // Zero width with weight 1 makes the row split its width equally among the tabs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        TabItemTextView tabItemTextView = new TabItemTextView(getContext());
        tabItemTextView.setLayoutParams(layoutParams);
        tabItemTextView.setText(itemTitle);
        // The index tag is passed to clickItem on click and equals the child position used by
        // moveTo and animateTo.
        tabItemTextView.setTag(index);
        tabItemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem((Integer) v.getTag());
            }
        });
        return tabItemTextView;
    }

    @Override
    protected void animateTo(int index) {
        TabAnimatingListener animateListener = mOnTabAnimatingListener;
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
        }
        // Starts from the indicator's present translation, so a slide cancelled part way is
        // continued smoothly by the next one.
        float startOffset = getIndicator().getTranslationX();
        float endOffset = getContainer().getChildAt(index).getLeft();
        mSlideAnimator = createSlideAnimator(startOffset, endOffset);
        mSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mSlideAnimator.start();
    }
}
