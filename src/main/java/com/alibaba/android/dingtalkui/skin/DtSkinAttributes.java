package com.alibaba.android.dingtalkui.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import java.util.HashMap;

import unnamed.ColorSkinAttr;

/**
 * The skinnable colour attributes of one view: each attribute name maps to a skin id in the
 * view's skin group, with the colour it has without a skin.
 */
public class DtSkinAttributes {

    /**
     * 换肤分组, the prefix of every skin key of this view
     */
    public String skinGroup;

    private final HashMap<String, String> skinIds = new HashMap<>();

    private final HashMap<String, ColorStateList> defaultColors = new HashMap<>();

    private boolean support;

    public DtSkinAttributes(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public DtSkinAttributes(Context context, AttributeSet attrs, boolean support) {
        this.support = support;
    }

    /**
     * Adds an attribute whose skin id is its own name.
     */
    public void addAttr(String attrName, ColorStateList defaultColor) {
        addAttr(attrName, attrName, defaultColor);
    }

    public void addAttr(String attrName, String skinId, ColorStateList defaultColor) {
        skinIds.put(attrName, skinId);
        defaultColors.put(attrName, defaultColor);
    }

    /**
     * The attribute under the skin group set now, or null when it was never added.
     */
    public ColorSkinAttr getAttr(String attrName) {
        String skinId = skinIds.get(attrName);
        if (skinId == null) {
            return null;
        }
        return new ColorSkinAttr(skinGroup, attrName, skinId, defaultColors.get(attrName));
    }

    public boolean hasAttrs() {
        return !skinIds.isEmpty();
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}
