package unnamed;

import android.text.TextUtils;

/**
 * 换肤基础属性类
 */
public class SkinAttr {

    /**
     * 属性名称
     */
    protected String attrName;

    /**
     * 换肤条目ID
     */
    protected String skinId;

    /**
     * key, 自动生成
     * key生成规则: prefix@skinId
     */
    protected String key;

    /**
     * 构造函数
     *
     * @param prefix   前缀
     * @param attrName 属性名称
     * @param skinId   换肤ID
     */
    public SkinAttr(String prefix, String attrName, String skinId) {
        this.attrName = attrName;
        this.skinId = skinId;
        // Key example: prefix "btn" and skinId "c1" give "btn@c1". An empty prefix gives just
        // "c1".
        StringBuilder skinKey = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            skinKey.append(prefix).append("@");
        }
        skinKey.append(skinId);
        this.key = skinKey.toString();
    }
}
