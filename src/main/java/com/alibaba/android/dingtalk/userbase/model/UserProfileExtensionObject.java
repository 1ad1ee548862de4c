/*
 * Extends the user profile value object with two account flags and a partial marker, and builds
 * instances from the server's UserProfileExtensionModel. fromIDLModel copies the nested profile
 * model field by field, applying defaults and conversions. It fills the extension flags from the
 * outer model whether or not the nested profile exists. Parceling writes the superclass state
 * first and then three flag bytes, which the Parcel constructor reads back in the same order
 * through CREATOR.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;

import unnamed.ProfileSyncHelper;

public class UserProfileExtensionObject extends UserProfileObject implements Parcelable, Serializable {
    /**
     * 是否允许修改钉钉号
     */
    @Expose
    public boolean mAllowChangeDingTalkId;
    /**
     * 是否绑定了邮箱
     */
    @Expose
    public boolean mIsEmailBind;

    public boolean partial;

    private static final long serialVersionUID = -190939260803744454L;

    /**
     * Copies only the two exposed flags; a null profile leaves this object unchanged.
     */
    public void copyExtensions(UserProfileExtensionObject profile) {
        if (profile != null) {
            mAllowChangeDingTalkId = profile.mAllowChangeDingTalkId;
            mIsEmailBind = profile.mIsEmailBind;
        }
    }

    public static UserProfileExtensionObject fromIDLModel(UserProfileExtensionModel idlObject) {
        // Unlike AuthOrgObject.fromIdl, a null model returns null rather than an empty object.
        if (idlObject == null) {
            return null;
        }
        UserProfileExtensionObject out = new UserProfileExtensionObject();
        out.partial = ConvertVoUtil.convertBoolean(idlObject.partial);
        if (idlObject.userProfileModel != null) {
            out.isActive = ConvertVoUtil.getModelBoolean(idlObject.userProfileModel.isActive);
            out.dob = idlObject.userProfileModel.dob;
            out.ver = ConvertVoUtil.convertInteger(idlObject.userProfileModel.ver);
            // latestVer starts equal to the version just read.
            out.latestVer = out.ver;
            out.uid = ConvertVoUtil.convertLong(idlObject.userProfileModel.uid);
            out.avatarMediaId = idlObject.userProfileModel.avatarMediaId;
            // Same rule as AuthOrgObject: a recognized media id URI becomes an HTTP URL, and on
            // MediaIdEncodingException the raw id stays.
            if (!TextUtils.isEmpty(out.avatarMediaId) && MediaIdManager.isMediaIdUri(out.avatarMediaId)) {
                try {
                    out.avatarMediaId = MediaIdManager.transferToHttpUrl(out.avatarMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            out.city = idlObject.userProfileModel.city;
            out.gender = idlObject.userProfileModel.gender;
            out.mobile = idlObject.userProfileModel.mobile;
            out.nick = idlObject.userProfileModel.nick;
            out.nickPinyin = idlObject.userProfileModel.nickPinyin;
            out.stateCode = idlObject.userProfileModel.stateCode;
            out.isDataComplete = ConvertVoUtil.convertBoolean(idlObject.userProfileModel.isDataComplete);

            // A missing type defaults to USER_TYPE_PERSON instead of staying null.
            if (idlObject.userProfileModel.type == null) {
                out.userType = USER_TYPE_PERSON;
            } else {
                out.userType = idlObject.userProfileModel.type;
            }

            out.extension = idlObject.userProfileModel.extension;
            processExtension(idlObject.userProfileModel.extension, out);
            out.realName = idlObject.userProfileModel.name;
            out.labels = idlObject.userProfileModel.labels;
            // authOrgs is null when the IDL list is null or empty, while orgInfo below is never
            // null because AuthOrgObject.fromIdl always returns an object.
            out.authOrgs = AuthOrgObject.fromIdlList(idlObject.userProfileModel.authOrgs);
            out.isOrgUser = ConvertVoUtil.convertBoolean(idlObject.userProfileModel.isOrgUser);
            out.dingTalkId = idlObject.userProfileModel.dingTalkId;
            out.email = idlObject.userProfileModel.email;
            out.activeTime = ConvertVoUtil.convertLong(idlObject.userProfileModel.activeTime);
            out.status = ConvertVoUtil.convertInteger(idlObject.userProfileModel.status);
            out.orgEmail = staticDataDecrypt(idlObject.userProfileModel.orgEmail);
            out.industryCode = ConvertVoUtil.convertInteger(idlObject.userProfileModel.industryCode);
            out.industry = idlObject.userProfileModel.industry;
            out.numberType = ConvertVoUtil.convertInteger(idlObject.userProfileModel.numberType);
            out.workMobile = idlObject.userProfileModel.workMobile;
            out.workMobileStateCode = idlObject.userProfileModel.workMobileStateCode;
            out.orgInfo = AuthOrgObject.fromIdl(idlObject.userProfileModel.orgInfo);
            out.orgIdList = idlObject.userProfileModel.orgIdList;
            out.settings = UserProfileSettingsObject.fromIDLModel(idlObject.userProfileModel.settings);
            out.orgInfoStr = idlObject.userProfileModel.orgInfoStr;

            // Runs only on this branch, once per profile converted with a nested model.
            ProfileSyncHelper.onProfileConverted();
        } else {
            // Without a nested profile the object is marked inactive with status 1; every other
            // profile field keeps its default.
            out.isActive = false;
            out.status = 1;
        }

        // These flags come from the outer model, so they are set on both branches above.
        out.mAllowChangeDingTalkId = ConvertVoUtil.convertBoolean(idlObject.allowChangeDingTalkId, false);
        out.mIsEmailBind = ConvertVoUtil.convertBoolean(idlObject.isEmailComplete, false);
        return out;
    }

    protected UserProfileExtensionObject(Parcel in) {
        super(in);
        // Reads must follow writeToParcel exactly: superclass data, then the allow-change,
        // email-bind and partial bytes. Any reordering shifts values between fields.
        this.mAllowChangeDingTalkId = in.readByte() != 0;
        this.mIsEmailBind = in.readByte() != 0;
        this.partial = in.readByte() != 0;
    }

    public UserProfileExtensionObject() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each boolean is one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.mAllowChangeDingTalkId ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsEmailBind ? (byte) 1 : (byte) 0);
        dest.writeByte(this.partial ? (byte) 1 : (byte) 0);
    }

    /**
     * Required by Parcelable for unmarshalling: createFromParcel hands the parcel to the protected
     * constructor, and newArray returns a typed array of the requested size.
     */
    public static final Parcelable.Creator<UserProfileExtensionObject> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new UserProfileExtensionObject(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new UserProfileExtensionObject[size];
        }
    };
}
