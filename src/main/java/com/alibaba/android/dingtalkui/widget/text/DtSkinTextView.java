/*
 * Keeps a text view's color in step with a global skin. At construction the view's current text
 * colors are stored under the key skin_color in a DtSkinAttributes built from the XML attributes;
 * while attached to a window the view is registered with the SkinManager singleton. renderSkin
 * reads the stored color attribute back and applies it, but only when isSupportSkin finds the
 * manager initialized and skinning enabled for this view.
 */
package com.alibaba.android.dingtalkui.widget.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;

import unnamed.ColorSkinAttr;
import unnamed.SkinManager;
import unnamed.SkinObserver;

public class DtSkinTextView extends AppCompatTextView implements SkinObserver {

    /**
     * Created in every constructor, so it is non-null once construction finishes.
     */
    private DtSkinAttributes mSkinAttributes;

    public DtSkinTextView(Context context) {
        super(context);
        createSkinAttribute(null);
    }

    public DtSkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSkinAttribute(attrs);
    }

    public DtSkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSkinAttribute(attrs);
    }

    private void createSkinAttribute(AttributeSet attrs) {
        mSkinAttributes = new DtSkinAttributes(getContext(), attrs);
        // Captures the colors left by the super constructor's XML handling; renderSkin looks them
        // up by this same key.
        mSkinAttributes.addAttr("skin_color", getTextColors());

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering first and rendering right after makes the view match the current skin on
        // attach, not only on the next skin change.
        SkinManager.Holder.INSTANCE.registerView(this);
        renderSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors the registration in onAttachedToWindow, done before the base detach runs.
        SkinManager.Holder.INSTANCE.unregisterView(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isSupportSkin() {
        // Returns false until the manager reports it is initialized, whatever the per-view flag
        // says.
        return SkinManager.Holder.INSTANCE.initialized.get() && mSkinAttributes != null && mSkinAttributes.isSupport();

    }

    public void setSupportSkin(boolean supportSkin) {
        // Only flips the flag; nothing is redrawn until renderSkin runs again.
        if (mSkinAttributes != null) mSkinAttributes.setSupport(supportSkin);
    }

    public void renderSkin() {
        if (isSupportSkin()) {
            ColorSkinAttr colorAttr = mSkinAttributes.getAttr("skin_color");
            // A missing attribute leaves the current text color as it is.
            if (colorAttr != null) setTextColor(colorAttr.getColorStateList());
        }
    }
}
