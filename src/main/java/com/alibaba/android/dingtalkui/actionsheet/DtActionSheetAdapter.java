/*
 * Binds a list of DtActionSheetItemBuilder entries to the rows of an action sheet list, one row
 * per entry in list order. Each row is inflated once and its child views are cached in a
 * ViewHolder stored as the row's tag, so a recycled row is rebound: colours and sizes from the
 * item's style, the title, an optional footnote and icon, then an optional colour override. Each
 * item's enabled flag decides whether its row accepts clicks, and the divider is hidden on the
 * final row.
 */
package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import java.util.List;

import unnamed.ActionSheetStyle;
import unnamed.ResourceIds3;

/**
 * The adapter of {@link android.widget.ListView} in action sheet dialog.
 */

public class DtActionSheetAdapter extends BaseAdapter {

    private static final String TAG = "DtActionSheetAdapter";
    /**
     * context
     */
    private Context mContext;

    /**
     * the items builders
     */
    private List<DtActionSheetItemBuilder> mItemBuilders;

    /**
     * The list is stored, not copied; getCount and getView read it on every call.
     */
    public DtActionSheetAdapter(@NonNull Context context, @NonNull List<DtActionSheetItemBuilder> itemBuilders) {
        this.mContext = context;
        this.mItemBuilders = itemBuilders;
    }

    @Override
    public int getCount() {
        return mItemBuilders.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemBuilders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the position rather than the item when the list
        // changes.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        DtActionSheetItemBuilder itemBuilder = mItemBuilders.get(position);
        // A null entry counts as enabled.
        return itemBuilder != null ? itemBuilder.enabled : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached to it; the list attaches
            // the row itself.
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds3.Layout._ui_private_action_sheet_item_layout,
                    parent, false);
            holder = new ViewHolder();
            holder.rootLayout = (FrameLayout) convertView.findViewById(ResourceIds3.Id.fl_item_root);
            holder.iconView = (DtIconFontTextView) convertView.findViewById(ResourceIds3.Id.if_icon);
            holder.contentView = (TextView) convertView.findViewById(ResourceIds3.Id.tv_content);
            holder.footnoteView = (TextView) convertView.findViewById(ResourceIds3.Id.tv_footnote);
            holder.dividerView = convertView.findViewById(ResourceIds3.Id.v_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DtActionSheetItemBuilder thisItemBuilder = mItemBuilders.get(position);

        if (thisItemBuilder != null) {
            ActionSheetStyle style = thisItemBuilder.getStyle();
            if (mContext != null) {
                Resources res = mContext.getResources();
                // Style values are resource ids resolved here; they are reapplied on every bind
                // because a recycled row still carries the previous item's colours and sizes.
                holder.iconView.setTextColor(res.getColor(style.getIconColor()));
                holder.contentView.setTextColor(res.getColor(style.getContentTextColor()));
                holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(style.getContentTextSize()));
                holder.footnoteView.setTextColor(res.getColor(style.getFootnoteTextColor()));
                holder.footnoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(style.getFootnoteTextSize()));
            }

            holder.contentView.setText(thisItemBuilder.title);
            // Visibility is set in both branches so a recycled row never shows a footnote or icon
            // left over from another item.
            if (thisItemBuilder.hasFootnote) {
                holder.footnoteView.setText(thisItemBuilder.footnote);
                holder.footnoteView.setVisibility(View.VISIBLE);
            } else {
                holder.footnoteView.setVisibility(View.GONE);
            }

            if (thisItemBuilder.hasIcon) {
                holder.iconView.setText(thisItemBuilder.iconText);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            // Runs after the style colours, so when useDefaultColor is false one shared colour
            // replaces the icon, title and footnote colours.
            if (!thisItemBuilder.useDefaultColor && mContext != null) {
                Resources res = mContext.getResources();
                int colorC1 = res.getColor(ResourceIds3.Color.ui_common_level6_base_color);
                holder.iconView.setTextColor(colorC1);
                holder.contentView.setTextColor(colorC1);
                holder.footnoteView.setTextColor(colorC1);
            }
        }
        // 隐藏最后一个item的divider
        if (position == mItemBuilders.size() - 1) {
            // Only the row at the final position loses its divider; with 3 items, position 2 hides
            // it while positions 0 and 1 show it.
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    final class ViewHolder {
        FrameLayout rootLayout;
        DtIconFontTextView iconView;
        TextView contentView;
        TextView footnoteView;
        View dividerView;
    }
}
