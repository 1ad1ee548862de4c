/*
 * Maps authenticated-organization data between the server IDL type AuthOrgModel and this
 * serializable value object, one item or a whole list at a time. Inbound conversion passes the
 * numeric and flag fields through ConvertVoUtil. It also rewrites a logo media id into an HTTP URL
 * when MediaIdManager recognizes it. The VO field orgId carries the IDL encryptedOrgId, while the
 * IDL orgId lands in originalOrgId. Outbound conversion copies fields back as stored.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.study.idl.user.models.AuthOrgModel;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthOrgObject implements Serializable {

    /**
     * 加密后orgId
     */
    @Expose
    public String orgId;

    /**
     * 企业名称
     */
    @Expose
    public String orgName;

    /**
     * logo media id
     */
    @Expose
    public String logoMediaId;

    /**
     * vip 等级
     */
    @Expose
    public int vipLevel;

    @Expose
    public boolean authFromB2b;

    @Expose
    public int authLevel;

    @Expose
    public String corpId;

    /**
     * 第三方加密的标志位
     */
    @Expose
    public boolean thirdPartyEncrypt;

    @Expose
    public String token;

    /**
     * 未解密的orgId
     */
    @Expose
    public long originalOrgId;

    /**
     * Fixed so that serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 6446666412014803901L;

    /**
     * 从IDL对象实例化为VO
     *
     * @param idlModel IDL对象
     */
    public static AuthOrgObject fromIdl(AuthOrgModel idlModel) {
        // Never returns null: a null model yields an object with every field at its default (null,
        // 0 or false).
        AuthOrgObject authOrgObject = new AuthOrgObject();
        if (idlModel != null) {
            authOrgObject.orgId = idlModel.encryptedOrgId;
            authOrgObject.orgName = idlModel.orgName;
            authOrgObject.logoMediaId = idlModel.logoMediaId;
            authOrgObject.vipLevel = ConvertVoUtil.convertInteger(idlModel.vipLevel);
            authOrgObject.authFromB2b = ConvertVoUtil.convertBoolean(idlModel.authFromB2b);
            authOrgObject.authLevel = ConvertVoUtil.convertInteger(idlModel.authLevel);
            authOrgObject.corpId = idlModel.corpId;
            authOrgObject.thirdPartyEncrypt = ConvertVoUtil.convertBoolean(idlModel.thirdPartyEncrypt);

            // Only a non-empty value that MediaIdManager accepts as a media id URI is rewritten.
            // If transferToHttpUrl throws, the stack trace is printed and the original media id is
            // kept, because the assignment never runs.
            if (!TextUtils.isEmpty(authOrgObject.logoMediaId) && MediaIdManager.isMediaIdUri(authOrgObject.logoMediaId)) {
                try {
                    authOrgObject.logoMediaId = MediaIdManager.transferToHttpUrl(authOrgObject.logoMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }

            authOrgObject.token = idlModel.token;
            // Note the name swap: the IDL orgId becomes originalOrgId, while the VO's orgId holds
            // the encrypted id set above.
            authOrgObject.originalOrgId = ConvertVoUtil.convertLong(idlModel.orgId);
        }
        return authOrgObject;
    }

    /**
     * 从VO实例化为IDL对象
     *
     * @param authOrgObject VO对象
     */
    public static AuthOrgModel toIdl(AuthOrgObject authOrgObject) {
        // Also never null; a null VO gives an AuthOrgModel holding only its own defaults.
        AuthOrgModel authOrgModel = new AuthOrgModel();
        if (authOrgObject != null) {
            authOrgModel.encryptedOrgId = authOrgObject.orgId;
            authOrgModel.orgName = authOrgObject.orgName;
            // Copied as stored, so an object made by fromIdl may send back an HTTP URL instead of
            // the media id it received.
            authOrgModel.logoMediaId = authOrgObject.logoMediaId;
            authOrgModel.vipLevel = authOrgObject.vipLevel;
            authOrgModel.authFromB2b = authOrgObject.authFromB2b;
            authOrgModel.authLevel = authOrgObject.authLevel;
            authOrgModel.corpId = authOrgObject.corpId;
            authOrgModel.thirdPartyEncrypt = authOrgObject.thirdPartyEncrypt;
            authOrgModel.token = authOrgObject.token;
            authOrgModel.orgId = authOrgObject.originalOrgId;
        }
        return authOrgModel;
    }


    /**
     * 将从从服务端取得的对象转换为VO对象
     *
     * @param idlAuthOrgInfos 从IDL实例化的 {@link AuthOrgModel} 集合
     * @return 转换获得的 {@link AuthOrgObject} 集合
     */
    public static List<AuthOrgObject> fromIdlList(List<AuthOrgModel> idlAuthOrgInfos) {
        // Null or an empty list returns null, not an empty list, so callers must check. For a list
        // of three models the result has three objects in the same order, and a null element
        // becomes a default object via fromIdl.
        List<AuthOrgObject> authOrgObjects = null;
        if (idlAuthOrgInfos != null && idlAuthOrgInfos.size() > 0) {
            authOrgObjects = new ArrayList<AuthOrgObject>();
            for (AuthOrgModel idlAuthOrg : idlAuthOrgInfos) {
                AuthOrgObject orgInfo = AuthOrgObject.fromIdl(idlAuthOrg);
                authOrgObjects.add(orgInfo);
            }
        }
        return authOrgObjects;
    }

    /**
     * 将VO对象转换为IDL对象列表
     *
     * @param authOrgObjects VO集合
     * @return IDL集合
     */
    public static List<AuthOrgModel> toIdlList(List<AuthOrgObject> authOrgObjects) {
        // Same contract outward: null or empty gives null, and each element, including a null one,
        // maps through toIdl to a non-null model.
        List<AuthOrgModel> idlAuthOrgs = null;
        if (authOrgObjects != null && authOrgObjects.size() > 0) {
            idlAuthOrgs = new ArrayList<AuthOrgModel>();
            for (AuthOrgObject org : authOrgObjects) {
                AuthOrgModel idlOrg = AuthOrgObject.toIdl(org);
                idlAuthOrgs.add(idlOrg);
            }
        }
        return idlAuthOrgs;
    }
}
