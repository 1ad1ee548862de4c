/*
 * Holds a card's verification flags, organisation token, logo and auth level, and copies them
 * field by field to and from CardExtensionModel. toIdl assigns every field directly. fromIdl
 * passes each boolean through ConvertVoUtil.convertBoolean and the level through convertInteger
 * before storing them in primitive fields, and copies strings as they are. CardProfileObject calls
 * both methods for its extension sub-object.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardExtensionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CardExtensionObject implements Serializable {

    private static final long serialVersionUID = -8505482564329297960L;

    /**
     * Corporation id, passed through unchanged in both directions.
     */
    @Expose
    public String corpId;
    /**
     * 姓名是否认证
     */
    @Expose
    public boolean nameAuthed;
    /**
     * 组织是否认证
     */
    @Expose
    public boolean orgAuthed;
    /**
     * 组织标识
     */
    @Expose
    public String orgToken;

    /**
     * icon认证级别
     */
    @Expose
    public int orgAuthLevel;

    /**
     * 职位是否认证
     */
    @Expose
    public boolean titleAuthed;

    /**
     * 是否已经初始化过名片
     */
    @Expose
    public boolean initedCard;

    /**
     * 组织logo
     */
    @Expose
    public String orgLogo;

    /**
     * 名片是否认证
     */
    @Expose
    public boolean cardAuthed;

    /**
     * 名片扩展项数据object转idl model
     *
     * @return {@link CardExtensionModel}
     */
    public CardExtensionModel toIdl() {
        // Every one of the nine fields is set here, so a new field needs a line both here and in
        // fromIdl.
        CardExtensionModel extensionModel = new CardExtensionModel();

        extensionModel.corpId = corpId;
        extensionModel.nameAuthed = nameAuthed;
        extensionModel.orgAuthed = orgAuthed;
        extensionModel.orgToken = orgToken;
        extensionModel.titleAuthed = titleAuthed;
        extensionModel.initedCard = initedCard;
        extensionModel.orgLogo = orgLogo;
        extensionModel.orgAuthLevel = orgAuthLevel;
        extensionModel.cardAuthed = cardAuthed;

        return extensionModel;
    }

    /**
     * 名片扩展项数据idl model转object
     *
     * @param extensionModel 名片扩展项数据model
     * @return {@link CardExtensionObject}
     */
    public static CardExtensionObject fromIdl(CardExtensionModel extensionModel) {
        // Null in gives null out; a partially filled object is never returned.
        CardExtensionObject extensionObject = extensionModel == null ? null : new CardExtensionObject();
        if (null == extensionObject) {
            return null;
        }

        extensionObject.corpId = extensionModel.corpId;
        // Each boolean from the model passes through ConvertVoUtil.convertBoolean before it is
        // stored in the primitive field; string fields below are assigned directly.
        extensionObject.nameAuthed = ConvertVoUtil.convertBoolean(extensionModel.nameAuthed);
        extensionObject.orgAuthed = ConvertVoUtil.convertBoolean(extensionModel.orgAuthed);
        extensionObject.orgToken = extensionModel.orgToken;
        extensionObject.titleAuthed = ConvertVoUtil.convertBoolean(extensionModel.titleAuthed);
        extensionObject.initedCard = ConvertVoUtil.convertBoolean(extensionModel.initedCard);
        extensionObject.orgLogo = extensionModel.orgLogo;
        // The auth level passes through convertInteger in the same way.
        extensionObject.orgAuthLevel = ConvertVoUtil.convertInteger(extensionModel.orgAuthLevel);
        extensionObject.cardAuthed = ConvertVoUtil.convertBoolean(extensionModel.cardAuthed);

        return extensionObject;
    }
}
