/*
 * Represents one card theme's colours, media ids and button link, and moves it to and from JSON
 * text through FastJsonProxy. getObject parses a string and fills any empty colour with the
 * default for the object's theme id, taken from CardStyleObject. It falls back to a whole white
 * default object when the string is empty or parses to null. getObjects and the list form of
 * toJsonString apply the same steps over lists, and CardDynamicObject uses them to store themes as
 * strings in its IDL model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 普通名片新样式数据
 *
 */
public class CardNewStyleObject implements Serializable {
    private static final long serialVersionUID = -2834306715300334400L;

    // 主题色id
    @Expose
    public String orgThemeId;
    // 背景色
    @Expose
    public String bgColor;
    // 背景蒙层色
    @Expose
    public String bgMaskColor;
    // 姓名&部门区域块背景色
    @Expose
    public String nameBlockColor;
    // 职位&邮箱&地址区域块背景色
    @Expose
    public String titleBlockColor;
    // 电话区域块背景色
    @Expose
    public String telBlockColor;
    // 按钮区域块背景色
    @Expose
    public String btnBlockColor;
    // 二维码颜色
    @Expose
    public String qrColor;
    // 背景图片id
    @Expose
    public String bgMediaId;
    // icon图片id
    @Expose
    public String iconMediaId;
    // 按钮外链地址
    @Expose
    public String btnEURL;

    //默认white主题
    public static CardNewStyleObject getDefaultObject() {
        // The white theme supplies seven values; bgMaskColor, bgMediaId, iconMediaId and btnEURL
        // stay null in the default object.
        CardStyleObject defaultStyleObject = new CardStyleObject("white");

        CardNewStyleObject defaultNewStyleObject = new CardNewStyleObject();
        defaultNewStyleObject.orgThemeId = defaultStyleObject.orgThemeId;
        defaultNewStyleObject.bgColor = defaultStyleObject.bgColor;
        defaultNewStyleObject.nameBlockColor = defaultStyleObject.nameBlockColor;
        defaultNewStyleObject.titleBlockColor = defaultStyleObject.titleBlockColor;
        defaultNewStyleObject.btnBlockColor = defaultStyleObject.btnBlockColor;
        defaultNewStyleObject.telBlockColor = defaultStyleObject.telBlockColor;
        defaultNewStyleObject.qrColor = defaultStyleObject.qrColor;
        return defaultNewStyleObject;
    }

    // 解析主题数据，如果缺少对应的颜色（其中可能是空字符串），使用该主题的默认颜色替换掉该颜色
    public static CardNewStyleObject getObject(String jsonStr) {
        // Null or empty input never reaches the parser and gets the white default.
        if (TextUtils.isEmpty(jsonStr)) {
            return getDefaultObject();
        }

        CardNewStyleObject object = FastJsonProxy.parseObject(jsonStr, CardNewStyleObject.class);
        // A null parse result also falls back to the full default, so this method never returns
        // null.
        if (null == object) {
            object = getDefaultObject();
        } else {
            // The theme id is settled first because every colour fallback below is looked up by
            // it; for JSON {"bgColor":""} the id becomes white and bgColor then takes
            // getDefaultColor("white", TYPE_BG).
            if (TextUtils.isEmpty(object.orgThemeId)) {
                object.orgThemeId = "white";
            }
            if (TextUtils.isEmpty(object.bgColor)) {
                object.bgColor = CardStyleObject.getDefaultColor(object.orgThemeId, CardStyleObject.TYPE_BG);
            }
            if (TextUtils.isEmpty(object.nameBlockColor)) {
                object.nameBlockColor = CardStyleObject.getDefaultColor(object.orgThemeId, CardStyleObject.TYPE_NAME);
            }
            if (TextUtils.isEmpty(object.titleBlockColor)) {
                object.titleBlockColor = CardStyleObject.getDefaultColor(object.orgThemeId, CardStyleObject.TYPE_TITLE);
            }
            if (TextUtils.isEmpty(object.telBlockColor)) {
                object.telBlockColor = CardStyleObject.getDefaultColor(object.orgThemeId, CardStyleObject.TYPE_TEL);
            }
            if (TextUtils.isEmpty(object.btnBlockColor)) {
                object.btnBlockColor = CardStyleObject.getDefaultColor(object.orgThemeId, CardStyleObject.TYPE_BTN);
            }
            // Only these six colours are filled; bgMaskColor, the media ids and btnEURL keep
            // whatever the JSON held, including null.
            if (TextUtils.isEmpty(object.qrColor)) {
                object.qrColor = CardStyleObject.getDefaultColor(object.orgThemeId, CardStyleObject.TYPE_QR);
            }
        }
        return object;
    }

    public static List<CardNewStyleObject> getObjects(List<String> jsonStrings) {
        // Null or empty input gives null rather than an empty list.
        if (Lists.isNullOrEmpty(jsonStrings)) {
            return null;
        }

        List<CardNewStyleObject> objectVos = new ArrayList<>();
        for (String jsonString : jsonStrings) {
            // Empty strings are skipped instead of becoming default objects, so three strings with
            // one empty give a list of two.
            if (!TextUtils.isEmpty(jsonString)) {
                objectVos.add(getObject(jsonString));
            }
        }
        return objectVos;
    }

    public String toJsonString() {
        // Serialises this instance with FastJsonProxy; getObject is the matching reader.
        return FastJsonProxy.toJSONString(this);
    }

    public static String toJsonString(CardNewStyleObject vo) {
        return FastJsonProxy.toJSONString(vo);
    }

    public static List<String> toJsonString(List<CardNewStyleObject> objectVos) {
        // As in getObjects, an absent or empty list maps to null.
        if (Lists.isNullOrEmpty(objectVos)) {
            return null;
        }

        List<String> jsonStrings = new ArrayList<>();
        for (CardNewStyleObject vo : objectVos) {
            // Null entries are dropped, so the string list may be shorter than the input.
            if (vo != null) {
                jsonStrings.add(toJsonString(vo));
            }
        }
        return jsonStrings;
    }
}
