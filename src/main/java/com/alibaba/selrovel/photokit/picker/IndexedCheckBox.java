/*
 * Compound view that shows an album item's selection as either an empty checkbox or a numbered
 * circle, driven by the CheckedListener callbacks check and unCheck. The number text also serves
 * as the state: isChecked is true exactly when that text is non-empty.
 */
package com.alibaba.selrovel.photokit.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.laiwang.photokit.picker.AlbumAdapter;

import unnamed.ResourceIds;

public class IndexedCheckBox extends FrameLayout implements AlbumAdapter.SelectListener.CheckedListener {
    private ImageView mCheckBox;
    private TextView mNum;

    public IndexedCheckBox(Context context) {
        super(context);
        init();
    }

    public IndexedCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.num_checkbox_layout, this);
        mCheckBox = (ImageView) findViewById(ResourceIds.Id.checkbox);
        mNum = (TextView) findViewById(ResourceIds.Id.check_num);
    }

    /**
     * Shows the circle with num as its label. Even num 0 reads as checked afterwards, because "0"
     * is non-empty text.
     */
    @Override
    public void check(int num) {
        mCheckBox.setImageResource(ResourceIds.Drawable.num_circle);
        mNum.setText(String.valueOf(num));
    }

    @Override
    public void unCheck() {
        mCheckBox.setImageResource(ResourceIds.Drawable.checkbox_album_normal);
        mNum.setText("");
    }

    public boolean isChecked() {
        return !"".equals(mNum.getText().toString());
    }
}
