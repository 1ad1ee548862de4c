/*
 * Renders a toolbar menu item that has a title but no icon or submenu as a padded text view. The
 * text uses the skin foreground color, or the theme's toolbar foreground color when none is given.
 * Taps on that view are forwarded to clickListener with the wrapped item. Items it cannot render
 * get no custom view.
 */
package com.alibaba.android.dingtalkui.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.ActionProvider;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import unnamed.DensityUtils2;
import unnamed.ResourceIds3;

public class ToolbarMenuActionProvider extends ActionProvider {

    Toolbar.OnMenuItemClickListener clickListener;
    private MenuItem menuItem;
    private ColorStateList textColor;
    /**
     * Held in dp, converted from pixels in the constructor.
     */
    private float textSize;

    public ToolbarMenuActionProvider(Context context, MenuItem menuItem, ColorStateList foregroundColor) {
        super(context);

        this.menuItem = menuItem;
        // The dimension comes back in pixels and is divided by densityDpi/160 to get dp, which
        // setTextSize later turns back into pixels. Example: 48 px at 480 dpi gives 48 / 3 = 16
        // dp.
        int textSize = context.getResources().getDimensionPixelSize(
                ResourceIds3.Dimens._ui_toolbar_action_text_size);
        this.textSize = context != null &&
                context.getResources() != null &&
                context.getResources().getDisplayMetrics() != null ?
                textSize / ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F) :
                (float) textSize;
        // A null foregroundColor means there is no skin color, so the theme attribute supplies the
        // text color. It stays null if the attribute is missing.
        if (foregroundColor == null) {
            TypedArray resAttr = context.getTheme().obtainStyledAttributes(
                    new int[]{ResourceIds3.Attrs.ui_common_base_ui_attr_toolbarForegroundColor});
            if (resAttr != null) {
                this.textColor = resAttr.getColorStateList(0);
                resAttr.recycle();
            }
        } else {
            this.textColor = foregroundColor;
        }
    }

    @Override
    public View onCreateActionView() {
        AppCompatTextView actionView = null;
        // Returns null for items with a submenu, a null or empty title, or an icon, so those keep
        // the toolbar's default rendering.
        if (this.menuItem != null && !this.menuItem.hasSubMenu()) {
            CharSequence title = this.menuItem.getTitle();
            if (title != null && title.length() != 0 && this.menuItem.getIcon() == null) {
                // Ten dp of padding on every side, converted to pixels for this context.
                int padding = DensityUtils2.dpToPx(ToolbarMenuActionProvider.this.getContext(), 10.0F);
                actionView = new AppCompatTextView(ToolbarMenuActionProvider.super.getContext());
                actionView.setText(title);
                actionView.setTextColor(ToolbarMenuActionProvider.this.textColor);
                actionView.setBackgroundResource(ResourceIds3.Drawables.ui_common_toolbar_bg);
                actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToolbarMenuActionProvider.this.textSize);
                actionView.setPadding(padding, padding, padding, padding);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The activity sets clickListener after construction; until then taps do
                        // nothing.
                        if (ToolbarMenuActionProvider.this.clickListener != null) {
                            ToolbarMenuActionProvider.this.clickListener.onMenuItemClick(ToolbarMenuActionProvider.this.menuItem);
                        }
                    }
                });
            }
        }

        return actionView;
    }
}
