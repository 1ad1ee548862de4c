/*
 * A modal ListPopupWindow in the app's popup style whose content width follows its adapter.
 * setAdapter measures every row the adapter produces and sets the content width to the larger of
 * that width and a minimum dimension. show then disables the scroll bar and fast scroll and sets
 * the divider on the list view. That list view is only touched when getListView is non-null.
 */
package com.alibaba.android.dingtalkui.popuplist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import unnamed.ContextResources;
import unnamed.ResourceIds;

public class DtListPopupWindow extends ListPopupWindow {

    private Context mContext;

    public DtListPopupWindow(@NonNull Context context) {
        this(context, null);
    }

    public DtListPopupWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs and defStyleAttr arguments are not passed on. The superclass always receives null
     * attributes, the appcompat listPopupWindowStyle attribute and the fixed DtTheme style
     * resource.
     */
    public DtListPopupWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, null, R.attr.listPopupWindowStyle,
                ResourceIds.style.DtTheme_Widget_ListPopupWindow);
        mContext = context;
        setModal(true);
    }

    @Override
    public void setAdapter(@Nullable ListAdapter adapter) {
        super.setAdapter(adapter);
        // Example: with a 200px minimum and a widest row of 150px, the content is 200px wide; a
        // 260px row gives 260px. A null adapter measures as 0, so the minimum applies.
        int minWidth = (int) mContext.getResources().getDimension(ResourceIds.dimen.DtListPopupWindowMinWidth);
        int adapterWidth = measureContentWidth(adapter);
        if(minWidth>adapterWidth){
            setContentWidth(minWidth);
        }else{
            setContentWidth(adapterWidth);
        }
    }

    /**
     * 测量子view最大宽度
     */
    private int measureContentWidth(ListAdapter dropMenuAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        if (dropMenuAdapter != null) {
            // UNSPECIFIED specs let each row report its natural width, unconstrained by the screen
            // or the popup.
            final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final int count = dropMenuAdapter.getCount();
            for (int i = 0; i < count; i++) {
                int positionType = dropMenuAdapter.getItemViewType(i);
                // A view is reused only for rows of the same view type; when the type changes,
                // null is passed so the adapter creates a fresh view. itemType starts at 0, so a
                // first row of type 0 also receives null, since itemView is still null.
                if (positionType != itemType) {
                    itemType = positionType;
                    itemView = null;
                }
                // A FrameLayout is created once and serves only as the parent argument to getView;
                // it is never attached to a window.
                if (mMeasureParent == null) {
                    mMeasureParent = new FrameLayout(mContext);
                }
                // Calling getView here also runs the adapter's binding. With DtDropMenuAdapter,
                // the measuring views are recorded in its per-position cache just as when the list
                // itself is drawn.
                itemView = dropMenuAdapter.getView(i, itemView, mMeasureParent);
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                final int itemWidth = itemView.getMeasuredWidth();
                if (itemWidth > maxWidth) {
                    maxWidth = itemWidth;
                }
            }
        }
        return maxWidth;
    }

    @Override
    public void show() {
        super.show();
        if (getListView() != null) {
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setFastScrollEnabled(false);
            getListView().setDivider(ContextResources.getDrawable(mContext, ResourceIds.drawable.ui_private_list_popwindow_divider));
        }
    }

}
