package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * 颜色换肤配置
 */
public final class ColorSkinAttr extends SkinAttr {
    /**
     * 换肤前默认颜色值
     */
    public ColorStateList defaultColor;

    /**
     * 构造函数
     *
     * @param prefix       前缀
     * @param attrName     属性名称
     * @param skinId       换肤ID
     * @param defaultColor 默认颜色
     */
    public ColorSkinAttr(String prefix, String attrName, String skinId, ColorStateList defaultColor) {
        super(prefix, attrName, skinId);
        this.defaultColor = defaultColor;
    }

    /**
     * 获取换肤后的ColorStateList
     *
     * @return ColorStateList
     */
    public final ColorStateList getColorStateList() {
        // A skinned color applies to every state, replacing any per-state colors in defaultColor.
        int color = SkinManager.Holder.INSTANCE.getColor(this.key);
        // 1 表示没有可用的换肤颜色
        if (color != 1) {
            return ColorStateList.valueOf(color);
        }
        // Falls back to the default list, and then to transparent, so the result is never null.
        return defaultColor != null ? defaultColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
