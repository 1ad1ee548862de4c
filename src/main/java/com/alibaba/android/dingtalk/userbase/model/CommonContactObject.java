/*
 * A merged view of a frequently used contact. It is filled from one of several sources (a user
 * profile, a local address-book entry, an organisation employee or a user identity) and passed
 * between Android components as a Parcelable. Each from* factory returns null for null input and
 * copies only the fields its source has, leaving the rest at their defaults. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. Any new field
 * belongs at the same position in both methods, or every later field is misread.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

/**
 * 常用联系人
 */
public class CommonContactObject implements Parcelable {

    public long uid;
    public String nick;
    public String nickPinyin;
    public String alias;
    public String aliasPinyin;
    public String avatarMediaId;

    /**
     * orgTitle, orgName, orgEmail, count, permission, orgUserName, orgNickName, isDataComplete,
     * localContactName, contactType, modifyTime and refreshTime are filled by none of the
     * factories in this class; they travel only through the parcel.
     */
    public String orgTitle;
    public String orgName;
    public String orgEmail;
    public long count;

    public String mobile;

    public boolean isDataComplete;//标示数据是否完善!

    //权限信息
    public String permission;

    public String orgUserName;
    public String orgNickName;

    public boolean isFriend;

    public String localContactName;

    public String contactType;

    public long modifyTime;
    public long refreshTime;

    public String email;
    public String dingTalkId;
    public boolean isActive;

    /**
     * isFriend starts false, matching the Parcel constructor, which resets it before reading the
     * stored value.
     */
    public CommonContactObject() {
        isFriend = false;
    }

    /**
     * Each boolean is read back from a single byte, where any non-zero value means true; this
     * mirrors writeToParcel's 1/0 encoding.
     */
    protected CommonContactObject(Parcel in) {
        isFriend = false;
        uid = in.readLong();
        nick = in.readString();
        nickPinyin = in.readString();
        alias = in.readString();
        aliasPinyin = in.readString();
        avatarMediaId = in.readString();
        orgTitle = in.readString();
        orgName = in.readString();
        orgEmail = in.readString();
        count = in.readLong();
        mobile = in.readString();
        isDataComplete = in.readByte() != 0;
        permission = in.readString();
        orgUserName = in.readString();
        orgNickName = in.readString();
        isFriend = in.readByte() != 0;
        localContactName = in.readString();
        contactType = in.readString();
        modifyTime = in.readLong();
        refreshTime = in.readLong();
        email = in.readString();
        dingTalkId = in.readString();
        isActive = in.readByte() != 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of the
     * requested size.
     */
    public final static Parcelable.Creator<CommonContactObject> CREATOR = new Parcelable.Creator() {
        public CommonContactObject createFromParcel(Parcel in) {
            return new CommonContactObject(in);
        }

        public CommonContactObject[] newArray(int size) {
            return new CommonContactObject[size];
        }
    };

    /**
     * Takes the uid, nick, alias and their pinyin, the mobile, avatar, email and DingTalk id from
     * the profile; isActive goes through ConvertVoUtil.convertBoolean.
     */
    public static CommonContactObject fromUserProfile(UserProfileObject user) {
        CommonContactObject vo = null;
        if (user != null) {
            vo = new CommonContactObject();
            vo.uid = user.uid;
            vo.nick = user.nick;
            vo.nickPinyin = user.nickPinyin;
            vo.alias = user.alias;
            vo.aliasPinyin = user.aliasPinyin;
            vo.mobile = user.mobile;
            vo.avatarMediaId = user.avatarMediaId;
            vo.email = user.email;
            vo.dingTalkId = user.dingTalkId;
            vo.isActive = ConvertVoUtil.convertBoolean(user.isActive);
        }
        return vo;
    }

    /**
     * The local entry's name, pinyin and phone number become nick, nickPinyin and mobile, so these
     * contacts have no alias, avatar or email.
     */
    public static CommonContactObject fromLocalContact(LocalContactObject local) {
        CommonContactObject vo=null;
        if(local!=null){
            vo=new CommonContactObject();
            vo.uid=local.uid;
            vo.nick=local.name;
            vo.nickPinyin=local.pinyin;
            vo.mobile=local.phoneNumber;
            vo.isActive=ConvertVoUtil.convertBoolean(local.isActive);
        }
        return vo;
    }

    /**
     * Uses the organisation-scoped nick, mobile, avatar and email as the contact's main fields,
     * leaving orgNickName, orgEmail and nickPinyin unset.
     */
    public static CommonContactObject fromOrgEmployee(OrgEmployeeObject orgEmployeeObject) {
        CommonContactObject contactObject = null;
        if (orgEmployeeObject != null) {
            contactObject = new CommonContactObject();
            contactObject.uid = orgEmployeeObject.uid;
            contactObject.nick = orgEmployeeObject.orgNickName;
            contactObject.mobile = orgEmployeeObject.orgUserMobile;
            contactObject.avatarMediaId = orgEmployeeObject.orgAvatarMediaId;
            contactObject.email = orgEmployeeObject.orgEmail;
        }
        return contactObject;
    }

    /**
     * The identity's mediaId maps to avatarMediaId, and isActive is assigned directly, without the
     * converter used by the profile and local-contact factories.
     */
    public static CommonContactObject fromUserIdentity(UserIdentityObject userIdentityObject) {
        CommonContactObject vo = null;
        if (userIdentityObject != null) {
            vo = new CommonContactObject();
            vo.uid = userIdentityObject.uid;
            vo.nick = userIdentityObject.nick;
            vo.nickPinyin = userIdentityObject.nickPinyin;
            vo.alias = userIdentityObject.alias;
            vo.mobile = userIdentityObject.mobile;
            vo.avatarMediaId = userIdentityObject.mediaId;
            vo.email = userIdentityObject.email;
            vo.dingTalkId = userIdentityObject.dingTalkId;
            vo.isActive = userIdentityObject.isActive;
        }
        return vo;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 23 values in the fixed order the Parcel constructor reads them. Booleans go as one
     * byte each, 1 for true and 0 for false, and flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeString(nickPinyin);
        dest.writeString(alias);
        dest.writeString(aliasPinyin);
        dest.writeString(avatarMediaId);
        dest.writeString(orgTitle);
        dest.writeString(orgName);
        dest.writeString(orgEmail);
        dest.writeLong(count);
        dest.writeString(mobile);
        dest.writeByte((byte) (isDataComplete ? 1 : 0));
        dest.writeString(permission);
        dest.writeString(orgUserName);
        dest.writeString(orgNickName);
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeString(localContactName);
        dest.writeString(contactType);
        dest.writeLong(modifyTime);
        dest.writeLong(refreshTime);
        dest.writeString(email);
        dest.writeString(dingTalkId);
        dest.writeByte((byte) (isActive ? 1 : 0));
    }
}
