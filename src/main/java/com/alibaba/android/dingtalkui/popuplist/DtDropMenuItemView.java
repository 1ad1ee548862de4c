/*
 * Renders one menu row: an inflated layout holding a text label and a DtAdsViewLayout that wraps
 * an icon view and a red badge. initViews runs from every constructor, so the setters can be used
 * right after construction. The icon is drawn as the left compound drawable of a 24dp
 * DtActionTextView. It is filled either from a drawable resource (setIcon) or from an icon-font
 * string (setIconFont), and each of these replaces whatever the other set.
 */
package com.alibaba.android.dingtalkui.popuplist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtAdsViewLayout;
import com.alibaba.android.dingtalkui.widget.text.font.DtActionTextView;

import unnamed.ContextResources;
import unnamed.IconDrawable;
import unnamed.ResourceIds;
import unnamed.ResourceUtils;

public class DtDropMenuItemView extends FrameLayout {

    private Context mContext;

    private TextView mText;

    private TextView mIcon;

    private DtAdsViewLayout mAdsViewLayout;

    public DtDropMenuItemView(Context context) {
        this(context, null);
    }

    public DtDropMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtDropMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.layout._ui_private_drop_menu_item, this);
        mText = (TextView) findViewById(ResourceIds.id.item_text);
        mAdsViewLayout = (DtAdsViewLayout) findViewById(ResourceIds.id.ads_view_layout);

        // The icon is a text view created in code rather than inflated. It is sized 24dp square,
        // tinted with the action icon colour, and placed as the content of the badge layout.
        mIcon = new DtActionTextView(getContext());
        mIcon.setWidth((int) getContext().getResources().getDimension(ResourceIds.dimen.dp24));
        mIcon.setHeight((int) getContext().getResources().getDimension(ResourceIds.dimen.dp24));
        mIcon.setTextColor(ContextResources.getColor(getContext(), ResourceIds.color.ui_common_action_icon_color));
        mAdsViewLayout.addContentView(mIcon);
        mAdsViewLayout.getRedView().setTextType(0);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    /**
     * Zero or negative ids clear the icon; the adapter relies on this to blank rows that have no
     * data.
     */
    public void setIcon(int drawableId) {
        if (drawableId > 0) {
            Drawable drawable = ContextResources.getDrawable(mContext, drawableId);
            mIcon.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }else{
            mIcon.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setIconFont(String iconFont){
        if (!TextUtils.isEmpty(iconFont)) {
            // The font glyph is wrapped in an IconDrawable with the same action icon colour and a
            // 24dp intrinsic size. setCompoundDrawablesWithIntrinsicBounds then gives it the same
            // 24dp square as the icon view.
            IconDrawable iconDrawable = new IconDrawable(iconFont, ResourceUtils.getColor(ResourceIds.color.ui_common_action_icon_color));
            iconDrawable.intrinsicWidth = ResourceUtils.getDimensionOffset(ResourceIds.dimen.dp24);
            iconDrawable.intrinsicHeight = ResourceUtils.getDimensionOffset(ResourceIds.dimen.dp24);
            mIcon.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        }else{
            mIcon.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Only whether count is zero matters: the badge is hidden for 0 and shown for any other value,
     * including negatives. The number itself is never displayed by this method.
     */
    public void setRedCount(int count){
        if(count == 0){
            mAdsViewLayout.hideRedView();
        }else{
            mAdsViewLayout.showRedView();
        }
    }
}
