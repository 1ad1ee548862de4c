/*
 * Lays out two to five text segments in a row and keeps one of them marked selected. setItems
 * checks the list size, stores the list and rebuilds the children through showItemViews.
 * showItemViews gives the first, middle and last entries different item types and selects index 0.
 * A tap on an item, or a call to select, moves the selected flag from the child at mSelectedIndex
 * to the new index, and getChecked reports that index. setEnabled dims the whole row and passes
 * the enabled state down to every child.
 */
package com.alibaba.android.dingtalkui.widget.segment;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkui.widget.base.AbstractLinearLayout;

import java.util.List;

import unnamed.ResourceIds3;

/**
 * Segment 分段选择器
 */
public class DtSegmentView extends AbstractLinearLayout {

    private final static String TAG = "SegmentView";

    /**
     * 支持最大分段数
     */
    public static final int MAX_ITEM_COUNT = 5;
    /**
     * 支持最小分段数
     */
    public static final int MIN_ITEM_COUNT = 2;

    @Nullable
    private List<String> mItems;

    /**
     * This initializer runs after the superclass constructor, so getResources is usable here;
     * initView applies the value as the minimum height.
     */
    private final int MIN_HEIGHT = getResources().getDimensionPixelOffset(ResourceIds3.dimen.dp28);
    /**
     * Index of the child that currently shows the selected state; selectItem uses it to find the
     * child to clear, so it has to match the children.
     */
    private int mSelectedIndex = 0;
    @Nullable
    private OnSelectListener mOnSelectListener = null;

    public DtSegmentView(Context context) {
        super(context);
        initView(null);
    }

    public DtSegmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DtSegmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


    @Override
    protected int getOrientationInParent() {
        return LinearLayout.HORIZONTAL;
    }

    private void initView(AttributeSet attrs) {
        setMinimumHeight(MIN_HEIGHT);
        initStyleable(attrs);
    }


    private void initStyleable(AttributeSet attrs) {
        // Only android:enabled is read, defaulting to true; setEnabled then applies the matching
        // alpha before any items exist.
        TypedArray tArray = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.DtSegmentView);
        boolean enabled = tArray.getBoolean(ResourceIds3.styleable.DtSegmentView_android_enabled, true);
        tArray.recycle();
        setEnabled(enabled);
    }

    private void showItemViews() {
        List<String> items = mItems;
        // Old items are dropped first, so calling this twice never stacks two sets of segments.
        removeAllViews();
        if (items != null) {
            boolean isEnabled = isEnabled();
            // the first item is created selected
            mSelectedIndex = 0;
            // left
            SegmentItem segmentItem = createSegmentItem(0, items.get(0), SegmentItem.TYPE_LEFT, true);
            segmentItem.setEnabled(isEnabled);
            addView(segmentItem);

            // middle
            for (int i = 1; i < items.size() - 1; i++) {
                segmentItem = createSegmentItem(i, items.get(i), SegmentItem.TYPE_MIDDLE, false);
                segmentItem.setEnabled(isEnabled);
                addView(segmentItem);
            }
            // right
            segmentItem = createSegmentItem(items.size() - 1,
                items.get(items.size() - 1), SegmentItem.TYPE_RIGHT, false);
            segmentItem.setEnabled(isEnabled);
            addView(segmentItem);
        }
    }

    /**
     * 创建一个item
     * @param index item的索引
     * @param content 设置显示的字符串
     * @param type 显示类型SegmentItem.TYPE_XXX
     * @param selected 是否选中
     * @return 创建的 SegmentItem对象
     */
    private SegmentItem createSegmentItem(final int index,
        String content, @SegmentItem.ViewType int type, boolean selected) {
        // Width 0 with weight 1 gives every segment an equal share of the row, for example a third
        // each for three items.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        SegmentItem segmentItem = new SegmentItem(getContext(), type);
        segmentItem.setLayoutParams(layoutParams);
        segmentItem.setMaxLines(1);
        segmentItem.setSelected(selected);
        segmentItem.setText(content);
        // The index is captured when the item is built, so taps keep addressing this position
        // until the next rebuild.
        segmentItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(index);
            }
        });
        return segmentItem;
    }

    /**
     * 设置来开选中的状态
     * @param index 设置index指定的item为选中， 取消已经选中的item
     */
    private void selectItem(final int index) {

        // 前一个和新选中的位置
        {
            ((SegmentItem) getChildAt(mSelectedIndex)).setSelected(false);
            ((SegmentItem) getChildAt(index)).setSelected(true);
            // Stored only after both children are updated. Because the old flag is cleared before
            // the new one is set, selecting the current index leaves it selected. The casts assume
            // every child is a SegmentItem, as showItemViews builds them.
            mSelectedIndex = index;
        }

    }


    /**
     * 设置分段条目数据
     * @param items List<String> 至少要提供2个类型数据， 至多5个类型数据
     */
    public void setItems(@NonNull List<String> items) {
        // A null list changes nothing. A list of the wrong size is not stored and the views are
        // not rebuilt; only an error is logged.
        if (items != null) {
            // 判断items是否可用- 符合最大最小范围
            int size = items.size();
            // For example, three items pass and the views are rebuilt, while one or six items
            // leave both the stored list and the current children as they were.
            if (size >= MIN_ITEM_COUNT && size <= MAX_ITEM_COUNT) {
                // The caller's list is kept by reference, not copied.
                mItems = items;
                showItemViews();
            } else {
                Log.e(TAG, "setItems: ItemList's size must be less than ["
                    + MAX_ITEM_COUNT + "] and more than [" + MIN_ITEM_COUNT + "]!");
            }
        }
    }


    /**
     * 选中指定的索引条目
     * @param index  条目索引
     */
    public void select(int index) {
        // 先判断index是从小于当前条目个数
        if (mItems == null || index < 0 || index >= mItems.size()) {
            return;
        }

        selectItem(index);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The row as a whole drops to 0.4 alpha; SegmentItem.setEnabled keeps each item opaque, so
        // the dimming is not applied twice.
        if (!enabled) {
            setAlpha(0.4f); // 不可用状态透明度0.4
        } else {
            setAlpha(1.0f); // 恢复正常
        }

        // Children are updated too, so a change made after setItems reaches the existing items;
        // items built later copy isEnabled in showItemViews.
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView != null) {
                itemView.setEnabled(enabled);
            }
        }
    }


    /**
     * 获取当前选择的索引
     * @return 选择的索引值，从0开始
     */
    public int getChecked() {
        // Reset to 0 by each successful setItems, and 0 before any items are set.
        return mSelectedIndex;
    }


    /**
     * 设置选择监听事件
     * @param listener 监听事件
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }



    /**
     * item选中后的监听接口
     */
    public interface OnSelectListener {

    }

}
