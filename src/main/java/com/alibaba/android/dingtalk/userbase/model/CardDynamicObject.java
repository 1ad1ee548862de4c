/*
 * Carries a card's dynamic data (completion degree, brand title, QR code, token and themes) and
 * converts it to and from CardDynamicModel. toIdl flattens the theme list into JSON strings
 * through CardNewStyleObject and hands the theme model to CardOrgThemeObject. fromIdl reverses
 * both steps, and parsed themes get their empty colours filled with theme defaults, so a round
 * trip need not return identical theme values.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardDynamicModel;
import com.alibaba.android.dingtalk.userbase.model.bizcard.CardOrgThemeObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 圈人圈场数据实体
 *
 */
public class CardDynamicObject implements Serializable {

    private static final long serialVersionUID = -6332042173285716914L;
    /**
     * 完成度
     */
    @Expose
    public int completeDegree;
    /**
     * 动态品牌名称
     */
    @Expose
    public String orgTitle;
    /**
     * 二维码id
     */
    @Expose
    public String qrCode;
    /**
     * 动态卡包key
     */
    @Expose
    public String cardToken;
    /**
     * 动态卡包主题数据
     * <br/>  {@link #orgThemeModel}
     */
    @Expose
    public List<CardNewStyleObject> orgThemes;

    /**
     *
     * 动态卡包主题模型
     *
     */
    @Expose
    public CardOrgThemeObject orgThemeModel;

    /**
     * 动态数据object转idl model
     *
     * @return {@link CardDynamicModel}
     */
    public CardDynamicModel toIdl() {
        CardDynamicModel dynamicModel = new CardDynamicModel();

        dynamicModel.qrCode = qrCode;
        dynamicModel.completeDegree = completeDegree;
        dynamicModel.cardToken = cardToken;
        dynamicModel.orgTitle = orgTitle;
        // A null or empty orgThemes list becomes null, and null entries are dropped, so the model
        // list can be shorter than the object list.
        dynamicModel.orgThemes = CardNewStyleObject.toJsonString(orgThemes);
        // Guarded because toIdl is an instance method; a null theme model stays null in the IDL.
        dynamicModel.orgThemeModel = orgThemeModel != null ? orgThemeModel.toIdl() : null;

        return dynamicModel;
    }

    /**
     * 动态数据idl model转object
     *
     * @param dynamicModel 动态数据model
     * @return {@link CardDynamicObject}
     */
    public static CardDynamicObject fromIdl(CardDynamicModel dynamicModel) {
        // A null model yields null rather than an empty object, so CardProfileObject.fromIdl can
        // pass an absent sub-model straight through.
        CardDynamicObject wordDynamicObject = dynamicModel == null ? null : new CardDynamicObject();
        if (null == wordDynamicObject) {
            return null;
        }

        wordDynamicObject.qrCode = dynamicModel.qrCode;
        // The model value passes through ConvertVoUtil.convertInteger before it lands in the
        // primitive int.
        wordDynamicObject.completeDegree = ConvertVoUtil.convertInteger(dynamicModel.completeDegree);
        wordDynamicObject.cardToken = dynamicModel.cardToken;
        wordDynamicObject.orgTitle = dynamicModel.orgTitle;
        // Empty strings in the model list are skipped, and a null or empty list yields null, not
        // an empty list.
        wordDynamicObject.orgThemes = CardNewStyleObject.getObjects(dynamicModel.orgThemes);
        // Passed without a null check, unlike the explicit guard used in toIdl.
        wordDynamicObject.orgThemeModel = CardOrgThemeObject.fromIdl(dynamicModel.orgThemeModel);

        return wordDynamicObject;
    }
}
