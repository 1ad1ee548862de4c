/*
 * Supplies DtDialogItemBuilder entries to a list for the common dialog, one row per builder.
 * getView inflates the row layout only for new rows and caches its views in a ViewHolder tag. It
 * then applies the item's text style, title and grey colour, and hides the divider on the last
 * row. isEnabled follows each builder's enabled flag. Every accessor guards against a null list
 * and out-of-range positions.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.ContextResources;
import unnamed.DefaultTextStyle;
import unnamed.ResourceIds3;
import unnamed.TextStyle;

/**
 * Description: 通用弹窗列表Adapter
 */
public class DtCommonDialogListAdapter extends BaseAdapter {

    private static final String TAG = "DtCommonDialogListAdapter";

    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private List<DtDialogItemBuilder> mItemBuilders;

    private Context mContext;

    public DtCommonDialogListAdapter(@NonNull Context ctx, @NonNull List<DtDialogItemBuilder> itemBuilder) {
        mContext = ctx;
        mItemBuilders = itemBuilder;
    }

    @Override
    public int getCount() {
        return mItemBuilders != null ? mItemBuilders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an out-of-range position instead of throwing.
        return mItemBuilders != null && position >= 0 && position < mItemBuilders.size() ? mItemBuilders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (mItemBuilders != null && position >= 0 && position < mItemBuilders.size()) {
            DtDialogItemBuilder itemBuilder = mItemBuilders.get(position);
            if (itemBuilder != null) {
                return itemBuilder.enabled;
            }
        }
        // A missing position or null builder counts as enabled, matching the builder's own
        // default.
        return true;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the row gets the parent's
            // layout params and the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds3.Layouts._ui_private_common_dialog_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.rootView = (FrameLayout) convertView.findViewById(ResourceIds3.Ids.fl_item_root);
            holder.contentView = (TextView) convertView.findViewById(ResourceIds3.Ids.tv_content);
            holder.dividerView = convertView.findViewById(ResourceIds3.Ids.v_divider);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder stored when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        if (mItemBuilders != null && position >= 0 && position < mItemBuilders.size()) {
            DtDialogItemBuilder commonDialogItem = mItemBuilders.get(position);

            // 设置文字样式
            if (commonDialogItem != null) {
                if (commonDialogItem.textStyle == null) {
                    // The replacement is stored in the builder itself, so later binds reuse the
                    // same default style.
                    commonDialogItem.textStyle = new DefaultTextStyle();
                }

                TextStyle textStyle = commonDialogItem.textStyle;
                if (mContext != null) {
                    // 设置文字颜色
                    holder.contentView.setTextColor(ContextResources.getColor(mContext, textStyle.getTextColorRes()));
                    // 设置文字字体库
                    holder.contentView.setTypeface(textStyle.getTypeface());
                }
                holder.contentView.setText(commonDialogItem.title);

                // 是否需要高亮
                if (!commonDialogItem.highlighted) {
                    if (mContext != null) {
                        holder.contentView.setTextColor(ContextResources.getColor(mContext, ResourceIds3.Colors.ui_common_level6_base_color));
                    }
                }
            }

            // 如果是弹窗项的最后一项，则不显示底部分割线
            if (position == mItemBuilders.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Stored in each row's tag so findViewById runs only when a row is inflated.
     */
    final class ViewHolder {
        FrameLayout rootView; // 内容项
        TextView contentView; // 内容文本
        View dividerView; // 分割线
    }

}
