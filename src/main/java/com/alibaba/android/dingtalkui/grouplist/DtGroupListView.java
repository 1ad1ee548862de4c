/*
 * Shows divider views of DividerHost children in a LinearLayoutCompat according to an XML bit
 * mask: 1 begins a run, 2 separates items within a run, and 4 ends a run. A run is a sequence of
 * consecutive DividerHost children, broken by any child that is not a host. Hosts whose item
 * visibility is GONE are skipped when looking for the next item. The work happens in onDraw, so it
 * is repeated on every draw; after a divider is made visible, applyDividerAlignment sets or tracks
 * its left margin according to dividerAlign. This class only ever makes dividers visible and never
 * hides them.
 */
package com.alibaba.android.dingtalkui.grouplist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.IntDef;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.DividerHost;
import unnamed.R;

/**
 * group列表, 根据 dt_group_list_showDividers 为连续的列表项显示开头、中间和结尾的分割线
 */

public class DtGroupListView extends LinearLayoutCompat {

    /**
     * 分割线显示标志: 1 开头, 2 中间, 4 结尾
     */
    private int dividerFlags;


    /**
     * Source-only flag annotation whose allowed values are the divider bits 1, 2 and 4, which can
     * be combined with a bitwise or.
     */
    @IntDef(flag = true, value = {1, 2, 4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DTCommonListItemContentType {
    }

    /**
     * divider 对齐方式
     */
    public int dividerAlign;


    public DtGroupListView(Context context) {
        this(context, null);
    }

    public DtGroupListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtGroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DtGroupListView);

        // Defaults to 0, meaning no dividers; for example 6 (2 or 4) shows the dividers between
        // items and at the end of runs, but not at the start.
        dividerFlags = a.getInt(R.styleable.DtGroupListView_dt_group_list_showDividers, 0);
        // Defaults to 0, which resets the divider's left margin to zero.
        dividerAlign = a.getInt(R.styleable.DtGroupListView_dt_group_list_divider_align, 0);
        a.recycle();
        // enable onDraw so that the dividers get updated
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof DividerHost && ((DividerHost) child).getItemVisibility() != GONE) {
                // GONE hosts are skipped. Past the last child getChildAt returns null, and the
                // item is then treated as the last one and can get an end divider.
                View child1 = getChildAt(i + 1);
                // Scans forward past GONE hosts to the first visible host, a non-host view or
                // null; for children A, B (GONE), C, starting at A gives C.
                for (int k = i + 2; child1 instanceof DividerHost
                        && ((DividerHost) child1).getItemVisibility() == GONE; k++) {
                    child1 = getChildAt(k);
                }
                DividerHost item = (DividerHost) child;
                boolean isLastVisibleChild;
                // Any following view that is not a host, including null past the end, makes this
                // item the last of its run.
                if (child1 instanceof DividerHost) {
                    isLastVisibleChild = false;
                } else {
                    isLastVisibleChild = true;
                }
                // 如果为最后一个视图，且支持结束位置分割线，则显示分割线
                if (isLastVisibleChild && ((dividerFlags & 4) != 0)) {
                    showEdgeDivider(item, false);
                } else if (!isLastVisibleChild && (dividerFlags & 2) != 0) {
                    // 不是最后一个
                    boolean next = false;
                    // A middle divider is drawn as the item's own end divider, and only if a
                    // visible host follows before any non-host view; for hosts A and B with flags
                    // 2, A gets its end divider and B gets one only if bit 4 is also set.
                    for (int j = i + 1; j < getChildCount(); j++) {
                        View subChild = getChildAt(j);
                        if (subChild instanceof DividerHost) {
                            if (((DividerHost) subChild).getItemVisibility() != GONE) {
                                next = true;
                                break;
                            }
                        } else {
                            // there is content in next
                            next = false;
                            break;
                        }
                    }

                    if (next) {
                        showEdgeDivider(item, false);
                    }

                }
                // For the first child getChildAt(-1) returns null, so it counts as a run start; a
                // preceding host that is GONE still counts as a host and gives no begin divider.
                View beforeView = getChildAt(i - 1);
                if (!(beforeView instanceof DividerHost)) {
                    // 前一个视图不是列表项
                    if ((dividerFlags & 1) != 0) {
                        showEdgeDivider(item, true);
                    }
                }


            }

        }

    }

    /**
     * A null divider is ignored.
     */
    private static void setDividerVisibility(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示分割线
     *
     * @param item
     * @param beginDivider
     */
    private void showEdgeDivider(final DividerHost item, boolean beginDivider) {
        if (beginDivider) {
            setDividerVisibility(item.getBeginDivider());
            applyDividerAlignment(item, item.getBeginDivider());
        } else {
            setDividerVisibility(item.getEndDivider());
            applyDividerAlignment(item, item.getEndDivider());
        }
    }


    /**
     * 根据 dividerAlign 设置分割线左边距: 0 为无边距, 1 和 2 使用 item 回调的偏移量
     *
     * @param item
     * @param divider
     */
    private void applyDividerAlignment(final DividerHost item, final View divider) {
        // A null divider is skipped, and the cast requires the divider to sit in a
        // ConstraintLayout.
        if (divider != null) {
            // 根据item本身的状态变换进行衔接
            switch (dividerAlign) {
                // Value 2 passes a newly created listener to removeOffsetListener and sets no
                // margin itself; any value other than 0, 1 and 2 leaves the divider unchanged.
                case 2:
                    final ConstraintLayout.LayoutParams lp3 = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
                    item.removeOffsetListener(new DividerHost.OffsetListener() {

                        @Override
                        public void onOffsetChanged(float value) {
                            lp3.leftMargin = (int) value;
                            divider.setLayoutParams(lp3);
                        }
                    });
                    break;
                case 1:
                    final ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
                    // Value 1 registers a listener that copies each reported offset into the left
                    // margin, truncated to an int, so an offset of 12.7 gives a 12 px margin.
                    item.addOffsetListener(new DividerHost.OffsetListener() {

                        @Override
                        public void onOffsetChanged(float value) {
                            lp2.leftMargin = (int) value;
                            divider.setLayoutParams(lp2);
                        }
                    });
                    break;
                case 0:
                    // Value 0 resets the left margin so the divider starts flush with the item's
                    // left edge.
                    ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
                    lp1.leftMargin = 0;
                    divider.setLayoutParams(lp1);
                    break;

            }
        }
    }

}
