/*
 * Holds an organization's boolean settings and converts them between the IDL settings model and a
 * serializable object. Each of the 30 flags is declared here, read in fromIDLModel and written in
 * toIDLModel, so adding a setting means touching all three places. A flag left out of one method
 * silently stays at its default on that side. The two directions differ on null: fromIDLModel
 * returns null for a null model, while toIDLModel requires a non-null object.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationSettingsModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrganizationSettingsObject implements Serializable {
    /**
     * Java serialization checks this value only against streams of this same class, so another
     * class using the same number does not affect it.
     */
    private static final long serialVersionUID = -4494231490934452399L;

    /**
     * @Desc acl是否可配置
     */
    @Expose
    public boolean aclEnabled;

    /**
     * @Desc 通讯录水印
     */
    @Expose
    public boolean contactWaterMark;
    
    /**
     * @Desc 群组水印
     */
    @Expose
    public boolean groupWaterMark;

    /**
     * Desc 是否开放公共号
     */
    @Expose
    public boolean isOpenPublicAccount;

    /**
     * Desc 是否是试用组织
     */
    @Expose
    public boolean isTemp;

    /**
     * Desc 是否开放邀请功能
     */
    @Expose
    public boolean openInvite;

    /**
     * Desc 是否显示手机号
     */
    @Expose
    public boolean showMobile;

    /**
     * 是否是企业体验组织
     */
    @Expose
    public boolean experience;

    /**
     * 是否来源 h5微应用激活
     */
    @Expose
    public boolean fromH5;

    /**
     * 认证来源是否来自 B2B
     */
    @Expose
    public boolean authFromB2b;

    /**
     * @Desc 群聊实名
     */
    @Expose
    public boolean groupRealName;

    /**
     * Spelled "Ecrypt" both here and in the model; both conversion methods use this exact name.
     */
    @Expose
    public boolean thirdPartyEcryptPriority;

    /**
     * @Desc 是否全员使用安全口令
     */
    @Expose
    public boolean allStaffSecurityPasscode;

    /**
     * 手机号是否脱敏
     */
    @Expose
    public boolean desensitizeMobile;

    /**
     * 关闭外部联系人
     */
    @Expose
    public boolean closeExtContact;

    /**
     * 阅后即焚
     */
    @Expose
    public boolean thirdPartyEncryptBurn;

    /**
     * 文件、语音、图片加密
     */
    @Expose
    public boolean thirdPartyEncryptFileAudioImage;

    /**
     * The flags from here down to virtualOrg carry no description. Each maps one to one to the
     * model field of the same name in both conversion methods and is false until set.
     */
    @Expose
    public boolean devOnly;

    @Expose
    public boolean groupCreated;

    @Expose
    public boolean enterpriseEncryption;

    @Expose
    public boolean hideLabelBanner;

    @Expose
    public boolean newRetail;

    @Expose
    public boolean hideMedal;

    /**
     * 企业招聘
     */
    @Expose
    public boolean recruitmentOrg;

    /**
     * isCcp and isCcpAuth are copied independently; neither is derived from the other.
     */
    @Expose
    public boolean isCcp;

    @Expose
    public boolean isCcpAuth;

    /**
     * eduIndustry and canEnableEduIndustry are also copied independently, so one can be true while
     * the other is false.
     */
    @Expose
    public boolean eduIndustry;

    @Expose
    public boolean canEnableEduIndustry;

    @Expose
    public boolean commonDeptManager;

    @Expose
    public boolean virtualOrg;

    /**
     * Unlike the other converters in this package that fall back to an empty object, this returns
     * null for a null model, so callers must check before reading any flag.
     */
    public static OrganizationSettingsObject fromIDLModel(OrganizationSettingsModel orgSettingsModel){
        OrganizationSettingsObject organizationSettingsObject =null;
        if (orgSettingsModel != null){
            organizationSettingsObject = new OrganizationSettingsObject();
            // The assignments follow field declaration order, which makes a missing flag easy to
            // spot against the list above.
            organizationSettingsObject.aclEnabled = ConvertVoUtil.convertBoolean(orgSettingsModel.aclEnabled);
            organizationSettingsObject.contactWaterMark = ConvertVoUtil.convertBoolean(orgSettingsModel.contactWaterMark);
            organizationSettingsObject.groupWaterMark = ConvertVoUtil.convertBoolean(orgSettingsModel.groupWaterMark);
            organizationSettingsObject.isOpenPublicAccount = ConvertVoUtil.convertBoolean(orgSettingsModel.isOpenPublicAccount);
            organizationSettingsObject.isTemp = ConvertVoUtil.convertBoolean(orgSettingsModel.isTemp);
            organizationSettingsObject.openInvite = ConvertVoUtil.convertBoolean(orgSettingsModel.openInvite);
            organizationSettingsObject.showMobile = ConvertVoUtil.convertBoolean(orgSettingsModel.showMobile);
            organizationSettingsObject.experience = ConvertVoUtil.convertBoolean(orgSettingsModel.experience);
            organizationSettingsObject.fromH5 = ConvertVoUtil.convertBoolean(orgSettingsModel.fromH5);
            organizationSettingsObject.authFromB2b = ConvertVoUtil.convertBoolean(orgSettingsModel.authFromB2b);
            organizationSettingsObject.groupRealName = ConvertVoUtil.convertBoolean(orgSettingsModel.groupRealName);
            organizationSettingsObject.thirdPartyEcryptPriority = ConvertVoUtil.convertBoolean(orgSettingsModel.thirdPartyEcryptPriority);
            organizationSettingsObject.allStaffSecurityPasscode = ConvertVoUtil.convertBoolean(orgSettingsModel.allStaffSecurityPasscode);
            organizationSettingsObject.desensitizeMobile = ConvertVoUtil.convertBoolean(orgSettingsModel.desensitizeMobile);
            organizationSettingsObject.closeExtContact = ConvertVoUtil.convertBoolean(orgSettingsModel.closeExtContact);
            organizationSettingsObject.thirdPartyEncryptBurn = ConvertVoUtil.convertBoolean(orgSettingsModel.thirdPartyEncryptBurn);
            organizationSettingsObject.thirdPartyEncryptFileAudioImage = ConvertVoUtil.convertBoolean(orgSettingsModel.thirdPartyEncryptFileAudioImage);
            organizationSettingsObject.devOnly = ConvertVoUtil.convertBoolean(orgSettingsModel.devOnly);
            organizationSettingsObject.groupCreated = ConvertVoUtil.convertBoolean(orgSettingsModel.groupCreated);
            organizationSettingsObject.enterpriseEncryption = ConvertVoUtil.convertBoolean(orgSettingsModel.enterpriseEncryption);
            organizationSettingsObject.hideLabelBanner = ConvertVoUtil.convertBoolean(orgSettingsModel.hideLabelBanner);
            organizationSettingsObject.newRetail = ConvertVoUtil.convertBoolean(orgSettingsModel.newRetail);
            organizationSettingsObject.hideMedal = ConvertVoUtil.convertBoolean(orgSettingsModel.hideMedal);
            organizationSettingsObject.recruitmentOrg = ConvertVoUtil.convertBoolean(orgSettingsModel.recruitmentOrg);
            organizationSettingsObject.isCcp = ConvertVoUtil.convertBoolean(orgSettingsModel.isCcp);
            organizationSettingsObject.isCcpAuth = ConvertVoUtil.convertBoolean(orgSettingsModel.isCcpAuth);
            organizationSettingsObject.eduIndustry = ConvertVoUtil.convertBoolean(orgSettingsModel.eduIndustry);
            organizationSettingsObject.canEnableEduIndustry = ConvertVoUtil.convertBoolean(orgSettingsModel.canEnableEduIndustry);
            organizationSettingsObject.commonDeptManager = ConvertVoUtil.convertBoolean(orgSettingsModel.commonDeptManager);
            organizationSettingsObject.virtualOrg = ConvertVoUtil.convertBoolean(orgSettingsModel.virtualOrg);
        }
        
        // Null here only when the input model was null.
        return organizationSettingsObject;
    }

    /**
     * The object must be non-null, since its first field read would throw NullPointerException. A
     * fresh model is built on every call, and the object is only read.
     */
    public static OrganizationSettingsModel toIDLModel(OrganizationSettingsObject organizationSettingsObject){
        OrganizationSettingsModel orgSettingsModel = new OrganizationSettingsModel();
        orgSettingsModel.aclEnabled = ConvertVoUtil.convertBoolean(organizationSettingsObject.aclEnabled);
        orgSettingsModel.contactWaterMark = ConvertVoUtil.convertBoolean(organizationSettingsObject.contactWaterMark);
        orgSettingsModel.groupWaterMark = ConvertVoUtil.convertBoolean(organizationSettingsObject.groupWaterMark);
        orgSettingsModel.isOpenPublicAccount = ConvertVoUtil.convertBoolean(organizationSettingsObject.isOpenPublicAccount);
        orgSettingsModel.isTemp = ConvertVoUtil.convertBoolean(organizationSettingsObject.isTemp);
        orgSettingsModel.openInvite = ConvertVoUtil.convertBoolean(organizationSettingsObject.openInvite);
        orgSettingsModel.showMobile = ConvertVoUtil.convertBoolean(organizationSettingsObject.showMobile);
        orgSettingsModel.experience = ConvertVoUtil.convertBoolean(organizationSettingsObject.experience);
        orgSettingsModel.fromH5 = ConvertVoUtil.convertBoolean(organizationSettingsObject.fromH5);
        orgSettingsModel.authFromB2b = ConvertVoUtil.convertBoolean(organizationSettingsObject.authFromB2b);
        orgSettingsModel.groupRealName = ConvertVoUtil.convertBoolean(organizationSettingsObject.groupRealName);
        orgSettingsModel.thirdPartyEcryptPriority = ConvertVoUtil.convertBoolean(organizationSettingsObject.thirdPartyEcryptPriority);
        orgSettingsModel.allStaffSecurityPasscode = ConvertVoUtil.convertBoolean(organizationSettingsObject.allStaffSecurityPasscode);
        orgSettingsModel.desensitizeMobile = organizationSettingsObject.desensitizeMobile;
        orgSettingsModel.closeExtContact = organizationSettingsObject.closeExtContact;
        orgSettingsModel.thirdPartyEncryptBurn = organizationSettingsObject.thirdPartyEncryptBurn;
        orgSettingsModel.thirdPartyEncryptFileAudioImage = organizationSettingsObject.thirdPartyEncryptFileAudioImage;
        orgSettingsModel.devOnly = organizationSettingsObject.devOnly;
        orgSettingsModel.groupCreated = organizationSettingsObject.groupCreated;
        orgSettingsModel.enterpriseEncryption = organizationSettingsObject.enterpriseEncryption;
        orgSettingsModel.hideLabelBanner = organizationSettingsObject.hideLabelBanner;
        orgSettingsModel.newRetail = organizationSettingsObject.newRetail;
        orgSettingsModel.hideMedal = organizationSettingsObject.hideMedal;
        orgSettingsModel.recruitmentOrg = organizationSettingsObject.recruitmentOrg;
        orgSettingsModel.isCcp = organizationSettingsObject.isCcp;
        orgSettingsModel.isCcpAuth = organizationSettingsObject.isCcpAuth;
        orgSettingsModel.eduIndustry = organizationSettingsObject.eduIndustry;
        orgSettingsModel.canEnableEduIndustry = organizationSettingsObject.canEnableEduIndustry;
        orgSettingsModel.commonDeptManager = organizationSettingsObject.commonDeptManager;
        orgSettingsModel.virtualOrg = organizationSettingsObject.virtualOrg;
        return orgSettingsModel;
    }
}
