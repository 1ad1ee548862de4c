/*
 * A single-row list item with a checkbox and a caption. bindView inflates the selector layout,
 * fills the inherited title, avatar and divider fields, and makes a click anywhere on the row
 * toggle the checkbox. onCreateView reads the caption text and initial selection from XML.
 * setSelected and the listener setter both act on the checkbox, so selection state lives in the
 * checkbox rather than in the view's own selected flag.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleListItemView;

import unnamed.ResourceIds3;

public class DtL1SelectorItemView extends AbsSingleListItemView {

    private CheckBox selectorCheck;
    private TextView captionView;

    public DtL1SelectorItemView(Context context) {
        super(context);
    }

    public DtL1SelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1SelectorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        View thisView = LayoutInflater.from(getContext()).inflate(ResourceIds3.layout._ui_private_list_single_selector, this, true);
        titleView = (TextView) thisView.findViewById(ResourceIds3.id.text_title);
        imgAvatarView = (ImageView) thisView.findViewById(ResourceIds3.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) thisView.findViewById(ResourceIds3.id.iconfont_avatar);
        dividerView = thisView.findViewById(ResourceIds3.id.bottom_divider);

        captionView = (TextView) thisView.findViewById(ResourceIds3.id.text_caption);
        selectorCheck = (CheckBox) thisView.findViewById(ResourceIds3.id.btn_check);

        // Clicking the row flips the checkbox, and CompoundButton then notifies any listener set
        // through setOnSelectChangedListener when the state changes.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean nowSelected = selectorCheck.isChecked();
                selectorCheck.setChecked(!nowSelected);
            }
        });
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds3.styleable.DtL1SelectorItemView);
            if (a != null) {
                setCaptionText(a.getString(ResourceIds3.styleable.DtL1SelectorItemView_list_caption_text));

                boolean selected = a.getBoolean(ResourceIds3.styleable.DtL1SelectorItemView_list_selected, false);
                // This goes through the overridden setSelected below, so the XML value checks the
                // box.
                setSelected(selected);

                a.recycle();
            }
        }
    }

    public void setCaptionText(String caption) {
        if (captionView != null) {
            captionView.setText(caption);
        }
    }

    public void setCaptionText(int captionResId) {
        if (captionView != null) {
            captionView.setText(captionResId);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (selectorCheck != null) {
            selectorCheck.setChecked(selected);
        }
    }

    /**
     * The listener fires for row clicks, direct checkbox taps and setSelected calls alike,
     * whenever the checked state actually changes.
     */
    public void setOnSelectChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        if (selectorCheck != null) {
            selectorCheck.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Unlike the setters, these lines have no null checks, so setEnabled assumes bindView has
        // already filled both views.
        selectorCheck.setEnabled(enabled);
        captionView.setEnabled(enabled);
    }
}
