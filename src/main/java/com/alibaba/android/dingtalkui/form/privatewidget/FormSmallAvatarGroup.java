/*
 * Defines a horizontal RecyclerView that shows selected contact avatars as an overlapping row. A
 * reversed LinearLayoutManager lays items out from the end. An item decoration pulls every item
 * except position 0 over its neighbour, and all touch input is refused.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkui.widget.base.AbstractRecyclerView;

import unnamed.AvatarAdapter;
import unnamed.ResourceIds3;

/**
 * 在选择联系人场景中，展示已选的联系人头像的小组件
 */
public class FormSmallAvatarGroup extends AbstractRecyclerView {

    public FormSmallAvatarGroup(Context context) {
        super(context);
        initLayout();
    }

    public FormSmallAvatarGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public FormSmallAvatarGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // The third argument, reverseLayout = true, places adapter position 0 at the right end and
        // lays later items out to its left.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, true);
        setLayoutManager(layoutManager);

        addItemDecoration(new AvatarSpacingDecoration());
    }

    // 不响应任何用户手势
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Always returning false means the list never scrolls or handles taps, and events pass to
        // the parent.
        return false;
    }

    /**
     * Wraps setAdapter so callers must supply an AvatarAdapter rather than an arbitrary adapter.
     */
    public void setAvatarAdapter(AvatarAdapter adapter) {
        setAdapter(adapter);
    }

    /**
     * Avatar之间的间距是负值（半个小头像的边长），使相邻头像部分重叠。
     * 第一项不做偏移。
     */
    final class AvatarSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 keeps a zero offset. Every other item gets a negative right offset, which
            // pulls it under or over its neighbour.
            if (parent.getChildAdapterPosition(view) != 0) {
                // Integer division runs before negation. A 36px side gives 36 / 2 = 18, so the
                // offset is -18; a 35px side gives -17.
                outRect.right =
                        getResources().getDimensionPixelOffset(
                                ResourceIds3.Dimens.ui_common_image_avatar_item_small_side_length) / 2 * -1;
            }
        }
    }
}
