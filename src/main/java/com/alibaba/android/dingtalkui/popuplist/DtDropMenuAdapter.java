/*
 * Supplies the rows of a drop-down menu list: each MenuItemData at a position is bound onto a
 * DtDropMenuItemView, which is either newly created or the reused convertView. Every view handed
 * out by getView is also recorded by position in a SparseArray, so getMenuItem can return the view
 * last bound to that position. getMenuItem returns null before the first getView call.
 */
package com.alibaba.android.dingtalkui.popuplist;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表弹窗的Adapter
 */
public class DtDropMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<MenuItemData> mDatas;
    private SparseArray<DtDropMenuItemView> mMemuItems;

    public DtDropMenuAdapter(Context context, List<MenuItemData> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public DtDropMenuItemView getMenuItem(int position) {
        return mMemuItems != null ? mMemuItems.get(position) : null;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DtDropMenuItemView menuItem;
        if (convertView == null) {
            menuItem = new DtDropMenuItemView(mContext);
        } else {
            menuItem = (DtDropMenuItemView) convertView;
        }
        // The cache is created on the first getView call. append replaces an existing entry for
        // the same position, so a recycled view ends up recorded under each position it has
        // served.
        if (mMemuItems == null) {
            mMemuItems = new SparseArray<>();
        }
        mMemuItems.append(position, menuItem);

        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            MenuItemData data = mDatas.get(position);
            // A positive drawable id takes priority; otherwise the icon font string is used, and
            // setIconFont clears the icon when that string is null or empty.
            if(data.iconRes > 0){
                menuItem.setIcon(data.iconRes);
            }else{
                menuItem.setIconFont(data.iconFont);
            }
            menuItem.setText(data.title);
            menuItem.setRedCount(data.redCount);
        } else {
            menuItem.setIcon(0);
            menuItem.setText("");
            menuItem.setRedCount(0);
        }
        return menuItem;
    }

    public static final class MenuItemData {
        public String title;
        public int iconRes;
        public String iconFont;
        public int redCount;
    }
}
