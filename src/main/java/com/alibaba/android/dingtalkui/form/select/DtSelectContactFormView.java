/*
 * Defines a contact-picker form row made of a label, a must-fill asterisk, an avatar strip, a
 * count text, and an arrow. findViews extends the parent's lookup to locate the avatar group and
 * count text in the row's layout. The avatar strip is filled by handing over an AvatarAdapter. The
 * count is set separately, stored in a field, and rendered as text. Enabling or disabling the row
 * also reaches the avatar strip and, through the parent class, the arrow.
 */
package com.alibaba.android.dingtalkui.form.select;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;

import com.alibaba.android.dingtalkui.form.privatewidget.FormContentTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormSmallAvatarGroup;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import unnamed.AvatarAdapter;
import unnamed.ResourceIds3;

/**
 * 选择联系人单项
 * <p/>
 * 布局为 标签+必填星号+已选联系人头像+计数+箭头
 * <p/>
 * 可以通过{@link #setAvatarAdapter(AvatarAdapter)}设置已选Avatar的适配器。
 * 如果适配器给的Count值大于阀值（5），会打印警告Log
 */
public class DtSelectContactFormView extends AbstractSelectFormView {

    private static final String TAG = "SelectContactFormView";

    private FormContentTextView mFormContentTextView;

    private FormSmallAvatarGroup mAvatarGroup;

    /**
     * The adapter size limit above which setAvatarAdapter logs. Six avatars log an error; five do
     * not.
     */
    public static final int MAX_AVATAR_COUNT = 5;

    /**
     * Returned by getCount. It is not derived from the adapter, so it can differ from the number
     * of avatars shown.
     */
    private int mCount = 0;

    public DtSelectContactFormView(@NonNull Context context) {
        super(context);
    }

    public DtSelectContactFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSelectContactFormView(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mAvatarGroup and mFormContentTextView stay null until this runs, so setAvatarAdapter,
     * setCount, and setEnabled depend on it.
     */
    @Override
    protected void findViews() {
        super.findViews();

        mAvatarGroup = (FormSmallAvatarGroup) findViewById(ResourceIds3.Ids.sag_smallAvatars);
        mFormContentTextView = (FormContentTextView) findViewById(ResourceIds3.Ids.stv_count);
    }


    @Override
    protected AbstractImageView getIndicatorInParent() {
        return (AbstractImageView) findViewById(ResourceIds3.Ids.av_arrow);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.Layouts._ui_private_form_select_contact_layout;
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(ResourceIds3.Ids.label_float);
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(ResourceIds3.Ids.rav_must_fill);
    }

    /**
     * 对{@link FormSmallAvatarGroup#setAvatarAdapter(AvatarAdapter)}做的一次封装
     * <p/>
     * 会对Count值作检查，如果Count值大于阀值，会打印一条警告Log。
     */
    public void setAvatarAdapter(AvatarAdapter adapter) {
        // A null adapter throws here. An oversized adapter only triggers an error-level log and is
        // still installed below.
        if (adapter.getItemCount() > MAX_AVATAR_COUNT) {
            Log.e(TAG,
                    "setAvatars: Avatar size is larger than THRESHOLD, which is "
                            + MAX_AVATAR_COUNT + "! It's unnecessary and will cause memory waste!");
        }

        mAvatarGroup.setAvatarAdapter(adapter);
    }

    public void setCount(int count) {
        mCount = count;

        // Zero clears the text entirely instead of showing 0. Any other value, including a
        // negative one, is shown: 3 becomes "3人".
        if (count == 0) {
            mFormContentTextView.setText("");
        } else {
            String text = count + "人";
            mFormContentTextView.setText(text);
        }
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The parent call also updates the arrow. The avatar group then gets the same state,
        // though it ignores touches either way.
        super.setEnabled(enabled);
        mAvatarGroup.setEnabled(enabled);
    }
}
