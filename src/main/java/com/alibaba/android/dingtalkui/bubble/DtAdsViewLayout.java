/*
 * A container that shows a content view together with a DtRedView badge, either overlapping the
 * content's top-right corner or sitting to its right and vertically centred. A FrameLayout is
 * inflated with two children, a content holder and the badge, and the badge's getType picks text
 * or point margins. When the badge is visible, onMeasure grows the container around both children,
 * and onLayout then places them by the same arithmetic, so the two methods must stay in step. When
 * the badge is GONE, plain FrameLayout sizing and placement apply.
 */
package com.alibaba.android.dingtalkui.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ResourceIds3;
import unnamed.ResourceIds3.Dimens;

/**
 * desc:用于脏角标的容器，包括打点和数字的逻辑
 */
public class DtAdsViewLayout extends FrameLayout {
    //角标位置为在容器右上角显示
    public static final int POSITION_TOP_RIGHT = 0;
    //角标位置为在容器右边居中显示
    public static final int POSITION_RIGHT = 1;

    //角标类型，数字角标
    public static final int BUBBLE_TEXT = 1;
    //角标类型，红点角标
    public static final int BUBBLE_POINT = 0;

    /**
     * The last view passed to addContentView; getContentView prefers it over the container's first
     * child.
     */
    private View mAddView;
    private Context mContext;

    //角标显示位置，默认为右上角，0：右上角 1：右边居中
    private int mPosition;
    //角标
    private DtRedView mRedBubble;
    //同时标准内容容器
    private FrameLayout mContentLayout;
    //内容View的宽度比较值，大于等于此值按大尺寸的间距显示脏角标，反之为小尺寸
    private float mContentWidthGap;
    /**
     * Margins from dimension resources. The 4Large pair applies when the content is at least
     * mContentWidthGap wide and the 4Small pair otherwise, each with a Text and a point (Bubble)
     * variant chosen by the badge's getType. mBubbleMargin is the horizontal gap used only for
     * POSITION_RIGHT.
     */
    private float mTextMargin4LargeContent;
    private float mTextMargin4SmallContent;
    private float mBubbleMargin4LargeContent;
    private float mBubbleMargin4SmallContent;
    private float mBubbleMargin;

    public DtAdsViewLayout(Context context) {
        this(context, null);
    }

    public DtAdsViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtAdsViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mContentWidthGap = mContext.getResources().getDimension(Dimens._ui_private_red_bubble_layout_size);
        mTextMargin4LargeContent = mContext.getResources().getDimension(Dimens._ui_private_red_bubble_layout_big_text_margin);
        mTextMargin4SmallContent = mContext.getResources().getDimension(Dimens._ui_private_red_bubble_layout_small_text_margin);
        mBubbleMargin4LargeContent = mContext.getResources().getDimension(Dimens._ui_private_red_bubble_layout_big_point_margin);
        mBubbleMargin4SmallContent = mContext.getResources().getDimension(Dimens._ui_private_red_bubble_layout_small_point_margin);
        mBubbleMargin = mContext.getResources().getDimension(Dimens._ui_private_red_bubble_layout_margin_left);

        // Only the position comes from XML attributes, and it defaults to top-right.
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds3.Styleables.DtAdsViewLayout);
        mPosition = array.getInt(ResourceIds3.Styleables.DtAdsViewLayout_position, POSITION_TOP_RIGHT);
        array.recycle();

        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(ResourceIds3.Layouts._ui_ads_view_layout, this, true);
        mContentLayout = (FrameLayout) findViewById(ResourceIds3.Ids.add_view);
        mRedBubble = (DtRedView) findViewById(ResourceIds3.Ids.red_bubble);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FrameLayout pass measures both children first. The sizing below reads their measured
        // sizes, so this call must stay first.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mRedBubble.getVisibility() == View.GONE) {
            //脏角标不显示的时候，用内容的大小
            return;
        }

        int parentWidth = measureWidth(widthMeasureSpec);
        int parentHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(parentWidth, parentHeight);
    }

    /**
     * 水平方向上：View的宽=内容的宽+脏角标的宽
     */
    private int measureWidth(int widthMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        // mPosition 0 (top-right) takes this branch. When mPosition matches neither branch, the
        // spec size is returned unchanged.
        if (BUBBLE_POINT == mPosition) {
            int contentWidth = mContentLayout.getMeasuredWidth();
            if (mRedBubble.getType() == BUBBLE_TEXT) {
                // Large content lets the badge overhang by the margin only: content 40 and margin
                // 8 give 48. Small content adds the badge width minus the overlap: content 20,
                // badge 16 and margin 6 give 30. Padding is added afterwards.
                if (contentWidth >= mContentWidthGap) {
                    parentWidth = (int) (contentWidth + mTextMargin4LargeContent);
                } else {
                    parentWidth = (int) (contentWidth + (mRedBubble.getMeasuredWidth() - mTextMargin4SmallContent));
                }
            } else {
                if (contentWidth >= mContentWidthGap) {
                    parentWidth = (int) (contentWidth + mBubbleMargin4LargeContent);
                } else {
                    parentWidth = (int) (contentWidth + (mRedBubble.getMeasuredWidth() - mBubbleMargin4SmallContent));
                }
            }
            parentWidth += getPaddingLeft() + getPaddingRight();
        } else if (POSITION_RIGHT == mPosition) {
            // Content, gap and badge sit side by side: 40 + 4 + 16 gives 60, plus horizontal
            // padding.
            parentWidth = mContentLayout.getMeasuredWidth() + (int) mBubbleMargin + mRedBubble.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        }
        return parentWidth;
    }

    /**
     * 垂直方向上：View的高度=内容的高度+脏角标的高度
     */
    private int measureHeight(int heightMeasureSpec) {
        // Mirrors measureWidth vertically, though the large/small choice still compares the
        // content's width. For POSITION_RIGHT the spec height is returned unchanged.
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (BUBBLE_POINT == mPosition) {
            int contentWidth = mContentLayout.getMeasuredWidth();
            int contentHeight = mContentLayout.getMeasuredHeight();
            if (mRedBubble.getType() == BUBBLE_TEXT) {
                if (contentWidth >= mContentWidthGap) {
                    parentHeight = (int) (contentHeight + mTextMargin4LargeContent);
                } else {
                    parentHeight = (int) (contentHeight + (mRedBubble.getMeasuredHeight() - mTextMargin4SmallContent));
                }
            } else {
                if (contentWidth >= mContentWidthGap) {
                    parentHeight = (int) (contentHeight + mBubbleMargin4LargeContent);
                } else {
                    parentHeight = (int) (contentHeight + (mRedBubble.getMeasuredHeight() - mBubbleMargin4SmallContent));
                }
            }
            parentHeight += getPaddingTop() + getPaddingBottom();
        }
        return parentHeight;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places both children first. When the badge is shown, both are laid out again
        // below, replacing that placement.
        super.onLayout(changed, left, top, right, bottom);

        if (mRedBubble.getVisibility() == View.GONE) {
            return;
        }

        int bubbleTop = 0;
        int bubbleLeft = 0;
        int contentLeft = 0;
        int contentTop = 0;
        if (POSITION_RIGHT == mPosition) {
            //如果此值为POSITION_RIGHT，红点和内容的居中显示
            bubbleLeft = (int) (mContentLayout.getMeasuredWidth() + mBubbleMargin);
            bubbleTop = (int) (mContentLayout.getMeasuredHeight() / 2.0f - mRedBubble.getMeasuredHeight() / 2.0f);
        } else {
            int contentWidth = mContentLayout.getMeasuredWidth();
            if (mRedBubble.getType() == BUBBLE_TEXT) {
                if (contentWidth >= mContentWidthGap) {
                    // The badge's right edge lands at content width plus the margin, matching
                    // measureWidth. Content 40, badge 20 and margin 8 give left 28 and right 48,
                    // and the content moves down by 8 so the badge sits above its top-right
                    // corner.
                    bubbleLeft = (int) (mContentLayout.getMeasuredWidth() - (mRedBubble.getMeasuredWidth() - mTextMargin4LargeContent));
                    bubbleTop = 0;
                    contentLeft = 0;
                    contentTop = (int) (bubbleTop + mTextMargin4LargeContent);
                } else {
                    // The badge starts margin pixels inside the content's right edge: content 20
                    // and margin 6 give left 14, right 30 for a 16 wide badge. The content moves
                    // down by badge height minus that margin.
                    bubbleLeft = (int) (mContentLayout.getMeasuredWidth() - mTextMargin4SmallContent);
                    bubbleTop = 0;
                    contentLeft = 0;
                    contentTop = bubbleTop + mRedBubble.getMeasuredHeight() - (int) mTextMargin4SmallContent;
                }
            } else {
                if (contentWidth >= mContentWidthGap) {
                    bubbleLeft = (int) (mContentLayout.getMeasuredWidth() - (mRedBubble.getMeasuredWidth() - mBubbleMargin4LargeContent));
                    bubbleTop = 0;
                    contentLeft = 0;
                    contentTop = (int) (bubbleTop + mBubbleMargin4LargeContent);
                } else {
                    bubbleLeft = (int) (mContentLayout.getMeasuredWidth() - mBubbleMargin4SmallContent);
                    bubbleTop = 0;
                    contentLeft = 0;
                    contentTop = bubbleTop + mRedBubble.getMeasuredHeight() - (int) mBubbleMargin4SmallContent;

                }
            }
        }
        //角标的布局
        mRedBubble.layout(bubbleLeft, bubbleTop, bubbleLeft + mRedBubble.getMeasuredWidth(), bubbleTop + mRedBubble.getMeasuredHeight());
        //内容的布局
        mContentLayout.layout(contentLeft, contentTop, contentLeft + mContentLayout.getMeasuredWidth(), contentTop + mContentLayout.getMeasuredHeight());
    }


    /**
     * Replaces any existing content with the given view and returns this for chaining. A null view
     * only clears mAddView and leaves the container's children in place.
     */
    public DtAdsViewLayout addContentView(View view) {
        mAddView = view;
        if (mAddView != null) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(mAddView);
        }
        return this;
    }

    public View getContentView() {
        // Falls back to the content container's first child, which may have been added some other
        // way, and returns null when the container is empty.
        return mAddView != null ? mAddView : mContentLayout.getChildCount() > 0 ? mContentLayout.getChildAt(0) : null;
    }

    public DtRedView getRedView() {
        return mRedBubble;
    }

    public void setPosition(int position) {
        this.mPosition = position;
        // requestLayout triggers both measure and layout, so the new position changes the
        // container's size as well as its placement.
        requestLayout();
    }

    public void showRedView() {
        // The badge's visibility decides whether onMeasure and onLayout apply the badge arithmetic
        // or leave the FrameLayout result.
        mRedBubble.setVisibility(View.VISIBLE);
    }

    public void hideRedView() {
        mRedBubble.setVisibility(View.GONE);
    }
}
