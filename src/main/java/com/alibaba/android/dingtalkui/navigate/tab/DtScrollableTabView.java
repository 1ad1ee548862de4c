/*
 * Lays out tab titles in a horizontally scrolling strip and drives an underline indicator plus the
 * strip's scroll so the chosen tab ends up centred. findViews fetches the RecyclerView, then
 * setItemViews inflates one content view holding the tab row and indicator, fills the row with one
 * tab per title, and hands the content to the RecyclerView through a ContentAdapter.
 * initIndicator, moveTo and animateTo all read tab positions from that row, so they need
 * setItemViews to have run and the row to be laid out. The indicator is placed by translation and
 * horizontal scale, not by changing its layout size.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.ContentAdapter;
import unnamed.UiResources;

public class DtScrollableTabView extends AbstractTabView {
    private static final String TAG = "ScrollableTabView";

    /**
     * Horizontal RecyclerView that hosts the whole tab content and supplies the scrolling; it is
     * set in findViews, which must run before setItemViews uses it.
     */
    private RecyclerView mFramework;
    /**
     * Most recent combined slide-and-scroll animation, kept so animateTo can cancel it before
     * starting another.
     */
    private AnimatorSet mAnimatorSet;

    public DtScrollableTabView(Context context) {
        super(context);
    }

    public DtScrollableTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtScrollableTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return UiResources.layout.ui_private_util_tab_scrollable_framework_layout;
    }

    protected LinearLayout getContainer() {
        return (LinearLayout) mContainer;
    }

    protected View getIndicator() {
        return mIndicator;
    }

    @Override
    protected void findViews() {
        mFramework = (RecyclerView) findViewById(UiResources.id.rv_framework);
    }

    @Override
    protected void initIndicator() {
        View indicator = getIndicator();
        // Pivot at the left edge so scaleX widens or shrinks the indicator rightward from its
        // translated position, letting translationX alone mark where the tab starts.
        indicator.setPivotX(0);
        indicator.setPivotY(0);

        // Starts under the first tab; its width and left come from layout, so both are zero if the
        // row has not been laid out yet.
        View firstChild = getContainer().getChildAt(0);
        int firstChildWidth = firstChild.getWidth();
        int firstChildOffset = firstChild.getLeft();
        setIndicator(firstChildWidth, firstChildOffset);
    }

    @Override
    protected void setItemViews() {
        // Inflated against this view to get layout params but not attached; the content is handed
        // to the adapter instead. The container and indicator fields are pointed into this fresh
        // content on each call.
        FrameLayout content = (FrameLayout) LayoutInflater.from(getContext()).inflate(UiResources.layout.ui_private_util_tab_scrollable_content_layout, this, false);
        mContainer = (ViewGroup) content.findViewById(UiResources.id.ll_content);
        mIndicator = content.findViewById(UiResources.id.v_indicator);

        int index = 0;
        // Clearing first keeps repeated calls from stacking tabs; each tab's index equals its
        // child position, which moveTo and animateTo rely on.
        getContainer().removeAllViews();
        for (String item : mItemTitles) {
            getContainer().addView(createTabItemView(item, index++));
        }

        mFramework.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ContentAdapter adapter = new ContentAdapter(content);
        mFramework.setAdapter(adapter);
        // With no item animator, RecyclerView runs no default change animations on the content.
        mFramework.setItemAnimator(null);
    }

    private ValueAnimator createScrollAnimator(float scrollOffset) {
        final RecyclerView target = mFramework;
        // Animates the total distance starting from 0, not an absolute scroll position, because
        // the RecyclerView is moved with relative scrollBy calls.
        PropertyValuesHolder scrollHolder = PropertyValuesHolder.ofFloat("scrollX", 0f, scrollOffset);
        // One-element array so the anonymous listener can keep the previously applied value
        // between frames.
        final float[] tempScrolled = {0};
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scrollHolder);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(mSlideDurationInMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame scrolls by the difference of rounded totals, so the pixels applied
                // add up to round(scrollOffset) with no rounding drift; e.g. frames at 10.4 then
                // 25.6 scroll 10, then 26 - 10 = 16, 26 in all.
                float scrollX = (float) animation.getAnimatedValue("scrollX");
                //增量
                target.scrollBy(Math.round(scrollX) - Math.round(tempScrolled[0]), 0);
                tempScrolled[0] = scrollX;
            }
        });
        return animator;
    }

    private ValueAnimator createSlideAnimator(float startOffset, float endOffset, float startWidth, float endWidth) {
        View indicator = getIndicator();
        // Width and left offset share one animator so the indicator stretches and moves in step
        // toward the target tab.
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofFloat("width", startWidth, endWidth);
        PropertyValuesHolder transXHolder = PropertyValuesHolder.ofFloat("transX", startOffset, endOffset);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(widthHolder, transXHolder);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(mSlideDurationInMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue("transX");
                float width = (float) animation.getAnimatedValue("width");
                setIndicator(width, offset);
            }
        });
        return animator;
    }

    protected View createTabItemView(String itemTitle, int index) {
        // Wrap-content width lets each tab size to its title, which is what can make the row wider
        // than the strip and worth scrolling.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TabItemTextView tabItemTextView = new TabItemTextView(getContext());
        tabItemTextView.setLayoutParams(layoutParams);
        tabItemTextView.setText(itemTitle);
        // The index tag is read back on click and passed to clickItem, so it must match the
        // child's position in the row.
        tabItemTextView.setTag(index);
        tabItemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem((Integer) v.getTag());
            }
        });
        return tabItemTextView;
    }

    private void setIndicator(float width, float leftOffset) {
        View indicator = getIndicator();
        indicator.setTranslationX(leftOffset);
        // Scale is the wanted width over the indicator's own laid-out width; e.g. a 100px
        // indicator asked for 60px gets scaleX 0.6.
        indicator.setScaleX(width / indicator.getWidth());
    }

    @Override
    protected void moveTo(int index) {
        // Jumps without animation: the indicator goes straight to the tab and the strip scrolls at
        // once.
        View endView = getContainer().getChildAt(index);
        //到左侧的偏移量
        float endOffset = endView.getLeft();
        float endWidth = endView.getWidth();

        int[] temp = new int[2];
        endView.getLocationOnScreen(temp);

        int[] tempRV = new int[2];
        mFramework.getLocationOnScreen(tempRV);
        new StringBuilder("moveTo: left=[").append(tempRV[0]).append("]");
        // Screen x of the strip's horizontal centre; comparing it with the tab's screen centre
        // gives the scroll needed to centre the tab.
        float scrollEnd = tempRV[0] + mFramework.getWidth() / 2f;

        // E.g. strip at screen x 0 and 400 wide, tab at screen x 500 and 100 wide: 500 + 50 - 200
        // = 350, so the strip scrolls 350px right; a negative result scrolls left.
        float scrollOffset = temp[0] + endWidth / 2f - scrollEnd;
        setIndicator(endWidth, endOffset);
        // Adding 0.5 before the int cast rounds positive offsets to nearest; negative ones still
        // truncate toward zero.
        mFramework.scrollBy((int) (scrollOffset + 0.5f), 0);
    }

    @Override
    protected void animateTo(int index) {
        TabAnimatingListener animateListener = mOnTabAnimatingListener;
        if (mAnimatorSet != null) {
            // Cancelling first lets the new animation start from wherever the indicator was left,
            // which is read just below from its translation and scale.
            mAnimatorSet.cancel();
        }

        View endView = getContainer().getChildAt(index);
        View indicator = getIndicator();
        //startOffset,endOffset 均是相对左侧的偏移量
        float startOffset = indicator.getTranslationX();
        float endOffset = endView.getLeft();

        // Current visible width recovered from the scale, matching how setIndicator sets it, so
        // the slide starts from what is on screen even mid-animation.
        float startWidth = indicator.getScaleX() * indicator.getWidth();
        float endWidth = endView.getWidth();

        int[] temp = new int[2];
        endView.getLocationOnScreen(temp);

        int[] tempRV = new int[2];
        mFramework.getLocationOnScreen(tempRV);
        //滚动终点时，具体的滚动距离
        float scrollOffset = temp[0] - tempRV[0] + (endWidth - mFramework.getWidth()) / 2f;

        // The scroll distance is the same centring distance as in moveTo, written as tab left
        // minus strip left plus half the width difference; both animators share duration and
        // interpolator, so slide and scroll finish together.
        ValueAnimator slideAnimator = createSlideAnimator(startOffset, endOffset, startWidth, endWidth);
        ValueAnimator scrollAnimator = createScrollAnimator(scrollOffset);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(slideAnimator, scrollAnimator);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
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
        mAnimatorSet.start();
    }
}
