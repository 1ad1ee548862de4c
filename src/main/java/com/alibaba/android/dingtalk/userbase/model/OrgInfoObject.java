/*
 * Holds an organization's profile and converts it between this client object and the
 * OrganizationModel wire model. fromIDLModel copies each field, turns a media-id URI logo into an
 * HTTP URL, and takes isTemp from the nested settings model. toIDLModel copies the flat fields
 * back but writes neither settingsObject nor isTemp. getLocale and getNation read string keys out
 * of the ext JSON text and fall back to fixed defaults when a key cannot be read.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;

import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertBoolean;
import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertInteger;
import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertLong;

public class OrgInfoObject implements Serializable {
    /**
     * 企业id
     */
    @Expose
    public long orgId;
    /**
     * 企业名称
     */
    @Expose
    public String orgName;
    /**
     * Logo url
     */
    @Expose
    public String logoMediaId;
    /**
     * 简介
     */
    @Expose
    public String brief;
    /**
     * OA信息
     */
    @Expose
    public OrgOAObject orgOAObject;
    /**
     * 企业类型
     */
    @Expose
    public int authLevel;
    /**
     * 加盟创建者uid
     */
    @Expose
    public long uid;
    /**
     * 加盟者资产分配权限
     */
    @Expose
    public boolean managePermission;
    /**
     * 加盟者离职权限
     */
    @Expose
    public boolean leavePermission;
    /**
     * 空间id
     */
    @Expose
    public long spaceId;

    /*****  设置参数  *****/
    @Expose
    public OrganizationSettingsObject settingsObject;

    @Expose
    public boolean showCrm;

    /**
     * 邀请码
     */
    @Expose
    public String inviteCode;
    @Expose
    public int industryCode;
    @Expose
    public String industryDesc;

    /**
     * 辅助校验字段
     */
    @Expose
    public String corpId;
    @Expose
    public String region;
    @Expose
    public String ext;

    /**
     * 是否临时企业
     */
    @Expose
    public boolean isTemp;

    /**
     * 企业信息扩展字段
     * 专属钉用于标识来源
     */
    @Expose
    public int from;

    /**
     * 第三方企业认证等级
     */
    @Expose
    public int rightsLevel;

    /**
     * 创建企业时的弹窗提示内容
     */
    @Expose
    public String alertMsg;

    /**
     * Always returns a new object, never null; for a null idl every field keeps its Java default
     * (0, false or null). Boxed model values go through the ConvertVoUtil converters.
     */
    public static OrgInfoObject fromIDLModel(OrganizationModel idl){
        OrgInfoObject object = new OrgInfoObject();
        if (idl != null){
            object.orgId = convertLong(idl.orgId);
            object.orgName = idl.orgName;
            object.logoMediaId = idl.logoMediaId;
            // Only a non-empty value that MediaIdManager recognises as a media-id URI is
            // rewritten; any other value is stored as received.
            if (!TextUtils.isEmpty(object.logoMediaId) && MediaIdManager.isMediaIdUri(object.logoMediaId)) {
                try {
                    object.logoMediaId = MediaIdManager.transferToHttpUrl(object.logoMediaId);
                } catch (MediaIdEncodingException e) {
                    // When encoding fails, the stack trace is printed and logoMediaId keeps the
                    // raw media id, so this field can hold either form.
                    e.printStackTrace();
                }
            }
            object.brief = idl.brief;
            // idl.orgOA is passed on with no null check here; what a null yields depends on
            // OrgOAObject.fromIDLModel.
            object.orgOAObject = OrgOAObject.fromIDLModel(idl.orgOA);
            object.authLevel = convertInteger(idl.authLevel);
            object.uid = convertLong(idl.uid);
            object.managePermission = convertBoolean(idl.managePermission);
            object.leavePermission = convertBoolean(idl.leavePermission);
            object.spaceId = convertLong(idl.spaceId);
            // settingsObject and isTemp are set only when the nested settings model exists;
            // otherwise they stay null and false.
            if (idl.organizationSettingsModel != null){
                object.settingsObject = OrganizationSettingsObject.fromIDLModel(idl.organizationSettingsModel);
                object.isTemp = convertBoolean(idl.organizationSettingsModel.isTemp);
            }
            object.showCrm = convertBoolean(idl.showCrm);
            object.inviteCode = idl.inviteCode;
            object.industryCode = convertInteger(idl.industryCode);
            object.industryDesc = idl.industryDesc;
            object.corpId = idl.corpId;
            object.region = idl.region;
            object.ext = idl.ext;
            object.from = convertInteger(idl.from);
            object.rightsLevel = convertInteger(idl.rightsLevel);
            object.alertMsg = idl.alertMsg;
        }
        return object;
    }

    /**
     * Always returns a new model; for a null object it carries only the model's own defaults.
     */
    public static OrganizationModel toIDLModel(OrgInfoObject object){
        OrganizationModel idl = new OrganizationModel();
        if (object != null){
            idl.orgId = object.orgId;
            idl.orgName = object.orgName;
            // The logo goes back in whatever form fromIDLModel left it, which may be an HTTP URL
            // rather than a media id.
            idl.logoMediaId = object.logoMediaId;
            idl.brief = object.brief;
            idl.orgOA = OrgOAObject.toIDLModel(object.orgOAObject);
            idl.authLevel = object.authLevel;
            idl.uid = object.uid;
            idl.managePermission = object.managePermission;
            idl.leavePermission = object.leavePermission;
            idl.spaceId = object.spaceId;
            idl.showCrm = object.showCrm;
            idl.inviteCode = object.inviteCode;
            idl.industryCode = object.industryCode;
            idl.industryDesc = object.industryDesc;
            idl.corpId = object.corpId;
            idl.region = object.region;
            idl.ext = object.ext;
            idl.from = object.from;
            idl.rightsLevel = object.rightsLevel;
            idl.alertMsg = object.alertMsg;
        }
        return idl;
    }

    /**
     * Example: ext of {"locale":"en_US"} returns "en_US"; a null, empty or unparsable ext, or a
     * missing or empty "locale" value, returns "zh_CN".
     */
    public String getLocale() {
        return getLocale("locale", "zh_CN");
    }

    /**
     * Same lookup with the key "nation"; for example, an ext without that key returns "CN".
     */
    public String getNation() {
        return getLocale("nation", "CN");
    }

    /**
     * Parses ext again on every call. Any exception thrown while parsing or reading is swallowed,
     * so the caller gets the default instead. An empty key also returns the default without
     * parsing.
     */
    private String getLocale(String key, String defaultLocale) {
        String locale = defaultLocale;
        if (!TextUtils.isEmpty(key)) {
            try {
                if (!TextUtils.isEmpty(ext)) {
                    JSONObject extJson = FastJsonProxy.parseObject(ext);
                    if (extJson != null) {
                        String l = extJson.getString(key);
                        if (!TextUtils.isEmpty(l)) {
                            locale = l;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return locale;
    }

    /**
     * A fixed value keeps Java serialization from computing one from the class shape, so adding
     * fields does not by itself change it.
     */
    private static final long serialVersionUID = -4494231490934452399L;
}
