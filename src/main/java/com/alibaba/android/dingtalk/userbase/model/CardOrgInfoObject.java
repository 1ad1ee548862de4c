/*
 * Describes one organisation on a card (id, name, logo media id, job title and verification state)
 * and copies it to and from CardOrgInfoModel. toIdl assigns every field as it is. fromIdl passes
 * the numeric and boolean model values through ConvertVoUtil before storing them in primitive
 * fields, copies strings directly, and returns null for a null model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardOrgInfoModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CardOrgInfoObject implements Serializable {
    private static final long serialVersionUID = 6805032290666824087L;

    /**
     * 组织id
     */
    @Expose
    public long orgId;

    /**
     * 任职的职位
     */
    @Expose
    public String title;

    /**
     * 组织logo的id
     */
    @Expose
    public String orgMediaId;

    /**
     * 组织名称
     */
    @Expose
    public String orgName;

    /**
     * 组织是否认证
     */
    @Expose
    public boolean orgAuthed;

    /**
     * Whether the job title is verified; read back with convertBoolean like orgAuthed.
     */
    @Expose
    public boolean titleAuthed;

    /**
     * icon认证级别
     */
    @Expose
    public int orgAuthLevel;

    /**
     * 组织信息的object转idl model
     *
     * @return {@link CardOrgInfoModel}
     */
    public CardOrgInfoModel toIdl() {
        // All seven fields are set; keep this list aligned with fromIdl when fields change.
        CardOrgInfoModel orgInfoModel = new CardOrgInfoModel();

        orgInfoModel.orgId = orgId;
        orgInfoModel.title = title;
        orgInfoModel.orgMediaId = orgMediaId;
        orgInfoModel.orgName = orgName;
        orgInfoModel.orgAuthed = orgAuthed;
        orgInfoModel.titleAuthed = titleAuthed;
        orgInfoModel.orgAuthLevel = orgAuthLevel;

        return orgInfoModel;
    }

    /**
     * 组织信息的idl model转object
     *
     * @param orgInfoModel {@link CardOrgInfoModel}
     * @return {@link CardOrgInfoObject}
     */
    public static CardOrgInfoObject fromIdl(CardOrgInfoModel orgInfoModel) {
        // Null in gives null out.
        CardOrgInfoObject cardOrgInfoObject = orgInfoModel == null ? null : new CardOrgInfoObject();
        if (null == cardOrgInfoObject) {
            return null;
        }

        // orgId, the two flags and orgAuthLevel pass through ConvertVoUtil before landing in
        // primitive fields; the three strings are copied as they are.
        cardOrgInfoObject.orgId = ConvertVoUtil.convertLong(orgInfoModel.orgId);
        cardOrgInfoObject.orgName = orgInfoModel.orgName;
        cardOrgInfoObject.orgMediaId = orgInfoModel.orgMediaId;
        cardOrgInfoObject.title = orgInfoModel.title;
        cardOrgInfoObject.orgAuthed = ConvertVoUtil.convertBoolean(orgInfoModel.orgAuthed);
        cardOrgInfoObject.titleAuthed = ConvertVoUtil.convertBoolean(orgInfoModel.titleAuthed);
        cardOrgInfoObject.orgAuthLevel = ConvertVoUtil.convertInteger(orgInfoModel.orgAuthLevel);

        return cardOrgInfoObject;
    }
}
