/*
 * Builds one Parcelable and Serializable user model from many record types: org employees, user
 * profiles, org tree nodes, CRM, common, local and conversation contacts, org members, user
 * summaries and IDL models. It can also turn the model back into an IDL model or a profile object.
 * Each factory copies fields in a fixed order, usually taking the org value first and the profile
 * value as the fallback, and stamps a SOURCE_* constant. The Parcel constructor and writeToParcel
 * must keep the same field order. equals treats two objects as the same user when any one identity
 * key matches, and hashCode is a constant to fit that rule.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.UserIdentityModel;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.wukong.im.Member;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ContactNameRules;
import unnamed.UserSummary;

/**
 * 用户模型
 */
public class UserIdentityObject implements Parcelable, Serializable {

    /**
     * Key into extension; only the LocalContactObject factory fills it, storing that contact's
     * relation value.
     */
    public static final String EXT_KEY_RECOMMEND_FELLOW_RELATION = "key_recommend_fellow_relation";

    /**
     * 组织同事
     */
    public static final int SOURCE_ORG_CONTACT = 0;

    /**
     * 本地
     */
    public static final int SOURCE_LOCAL_CONTACT = 1;

    /**
     * isFriend
     */
    public static final int SOURCE_FRIEND = 2;

    /**
     * Stamped by the factory that reads a conversation Member.
     */
    public static final int SOURCE_CONVERSATION_MEMBER = 3;

    /**
     * Stamped by the CommonContactObject factory, which assigns it twice with the same value.
     */
    public static final int SOURCE_COMMON_CONTACT = 4;

    /**
     * Stamped by the CrmContactObject factory, and only when the contact is non-null.
     */
    public static final int SOURCE_COMMON_CRM = 5;

    /**
     * 外部联系人
     */
    public static final int SOURCE_EXTERNAL_CONTACT = 6;

    /**
     * Fixed so that Java-serialized instances stay readable; changing it makes earlier serialized
     * forms fail to load.
     */
    private static final long serialVersionUID = 436973144033375442L;

    /**
     * Zero means unknown; equals ignores uid when this side's value is 0.
     */
    @Expose
    public long uid;

    /**
     * Used in equals only together with staffId, and only when non-zero.
     */
    @Expose
    public long oid;

    /**
     * An equals key when non-empty on this side; org factories prefer the org mobile over the
     * profile mobile.
     */
    @Expose
    public String mobile;

    @Expose
    public String workMobile;

    public String email;    //顶你号资料中的email

    @Expose
    public String mediaId;

    /**
     * Most factories take the alias when it is non-empty, else the nick; the contact-name-rule
     * paths leave it null.
     */
    public String displayName;

    /**
     * Several factories copy displayName or the raw name here, so it may hold an alias rather than
     * a true nick.
     */
    public String nick;

    public String alias;

    /**
     * Filled only on the org employee paths.
     */
    @Expose
    public String orgUserName;

    /**
     * Taken from alias pinyin when present, else nick pinyin; on org paths it holds the org user
     * name pinyin.
     */
    public String nickPinyin;

    public String company;

    public String title;

    /**
     * 组织内员工ID
     */
    public String staffId;

    /**
     * 员工邮箱，优先取认证邮箱
     */
    public String orgMail;

    /**
     * 真实数据载入
     */
    public boolean isDataComplete;

    /**
     * One of the SOURCE_* constants; factories that never assign it, such as the UserSummary,
     * OrgMemberObject and OrgEmployeeModel ones, leave 0, which equals SOURCE_ORG_CONTACT.
     */
    public int source;

    /**
     * Written with writeSerializable and cast back on read, so OrgDeptObject must be Serializable.
     */
    public OrgDeptObject selectDeptObject;

    /**
     * 是否是一个有效的顶你号, 默认没有禁用都是有效的
     */
    @Expose
    public boolean isActive;

    /**
     * 同事的所有所属部门
     */
    public ArrayList<OrgDeptObject> masterDeptNodeList = new ArrayList<OrgDeptObject>();


    /**
     * Copied from the profile's isDingSimCard() and carried through the parcel in the boolean
     * array.
     */
    public boolean isDingSimCard;

    /**
     * Set only by fromIDL and written back by toIDL; the parcel does not carry it.
     */
    public int numberType; // 手机号类型

    /**
     * Left as an empty string, not null, when an org path has no profile.
     */
    public String dingTalkId; // 个人资料中的dingTalkId

    /**
     * Starts as an empty map, but the Parcel constructor replaces it with whatever was serialized.
     */
    public HashMap<String, String> extension = new HashMap<String, String>();

    /**
     * Android rebuilds instances through this field; createFromParcel must hand the parcel to the
     * Parcel constructor so the read order matches writeToParcel.
     */
    public static final Creator<UserIdentityObject> CREATOR = new Creator() {
        public final UserIdentityObject createFromParcel(Parcel parcel) {
            return new UserIdentityObject(parcel);
        }

        public final UserIdentityObject[] newArray(int size) {
            return new UserIdentityObject[size];
        }
    };

    /**
     * Leaves every field at its Java default: uid and oid 0, source 0, strings null, extension and
     * masterDeptNodeList empty.
     */
    public UserIdentityObject() {

    }

    /**
     * 从IDL构造成本地模型对象
     */
    public static UserIdentityObject fromIDL(UserIdentityModel idlObjecct) {
        // Boxed IDL values are unwrapped through ConvertVoUtil; isActive is converted with an
        // extra true argument, unlike isDataComplete.
        UserIdentityObject localObject = new UserIdentityObject();

        localObject.uid = ConvertVoUtil.convertLong(idlObjecct.uid);
        localObject.staffId = idlObjecct.staffId;
        localObject.oid = ConvertVoUtil.convertLong(idlObjecct.oid);
        localObject.mobile = idlObjecct.mobile;
        localObject.mediaId = idlObjecct.mediaId;
        localObject.source = ConvertVoUtil.convertInteger(idlObjecct.source);
        localObject.displayName = idlObjecct.displayName;
        // nick is filled from the IDL displayName, because this method reads no separate nick
        // value from the model.
        localObject.nick = idlObjecct.displayName;
        localObject.isDataComplete = ConvertVoUtil.convertBoolean(idlObjecct.isDataComplete);
        localObject.email = idlObjecct.email;
        localObject.dingTalkId = idlObjecct.dingTalkId;
        localObject.numberType = ConvertVoUtil.convertInteger(idlObjecct.numberType);
        localObject.isActive = ConvertVoUtil.convertBoolean(idlObjecct.isActive, true);

        return localObject;
    }


    /**
     * 将本地对象转换成idl模型
     */
    public static UserIdentityModel toIDL(UserIdentityObject userIdentityObject) {
        // Exactly twelve fields are copied; workMobile, nick, nickPinyin, alias, org fields,
        // extension and departments are left out, so fromIDL(toIDL(x)) loses them. A null argument
        // throws NullPointerException.
        UserIdentityModel model = new UserIdentityModel();

        model.uid = userIdentityObject.uid;
        model.staffId = userIdentityObject.staffId;
        model.oid = userIdentityObject.oid;
        model.mobile = userIdentityObject.mobile;
        model.mediaId = userIdentityObject.mediaId;
        model.source = userIdentityObject.source;
        model.displayName = userIdentityObject.displayName;
        model.isDataComplete = userIdentityObject.isDataComplete;
        model.email = userIdentityObject.email;
        model.dingTalkId = userIdentityObject.dingTalkId;
        model.numberType = userIdentityObject.numberType;
        model.isActive = userIdentityObject.isActive;


        return model;
    }


    /**
     * 从 Parcel 恢复，字段顺序与 writeToParcel 一致
     */
    public UserIdentityObject(Parcel in) {
        // Fourteen strings are read in the exact slots writeToParcel fills; both array sizes and
        // every index must change together when a string field is added.
        String[] tmpStringArray = new String[14];
        in.readStringArray(tmpStringArray);

        this.staffId = tmpStringArray[0];
        this.mobile = tmpStringArray[1];
        this.mediaId = tmpStringArray[2];
        this.displayName = tmpStringArray[3];
        this.nickPinyin = tmpStringArray[4];
        this.email = tmpStringArray[5];
        this.nick = tmpStringArray[6];
        this.dingTalkId = tmpStringArray[7];

        this.orgUserName = tmpStringArray[8];
        this.alias = tmpStringArray[9];
        this.orgMail = tmpStringArray[10];
        this.company = tmpStringArray[11];
        this.title = tmpStringArray[12];
        this.workMobile = tmpStringArray[13];

        // Primitives follow the string array in the same order they were written: uid, oid,
        // source.
        this.uid = in.readLong();
        this.oid = in.readLong();
        this.source = in.readInt();

        // Three flags travel as one boolean array: index 0 isDataComplete, 1 isActive, 2
        // isDingSimCard.
        boolean[] tmpBoolArray = new boolean[3];
        in.readBooleanArray(tmpBoolArray);
        this.isDataComplete = tmpBoolArray[0];
        this.isActive = tmpBoolArray[1];
        this.isDingSimCard = tmpBoolArray[2];
        // The next two reads come back as Serializable values, so each needs a cast.
        this.selectDeptObject = (OrgDeptObject) in.readSerializable();

        this.extension = (HashMap<String, String>) in.readSerializable();


        // readTypedList fills the list it is given, so a fresh list is created first and replaces
        // the default one.
        this.masterDeptNodeList = new ArrayList<OrgDeptObject>();
        in.readTypedList(this.masterDeptNodeList, OrgDeptObject.CREATOR);
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string slots must mirror the Parcel constructor exactly; a shifted index silently
        // swaps fields such as mobile and email after unparceling.
        String[] tmpStringArray = new String[14];
        tmpStringArray[0] = this.staffId;
        tmpStringArray[1] = this.mobile;
        tmpStringArray[2] = this.mediaId;
        tmpStringArray[3] = this.displayName;
        tmpStringArray[4] = this.nickPinyin;
        tmpStringArray[5] = this.email;
        tmpStringArray[6] = this.nick;
        tmpStringArray[7] = this.dingTalkId;

        tmpStringArray[8] = this.orgUserName;
        tmpStringArray[9] = this.alias;
        tmpStringArray[10] = this.orgMail;
        tmpStringArray[11] = this.company;
        tmpStringArray[12] = this.title;
        tmpStringArray[13] = this.workMobile;
        // nick, alias and the other strings travel in this one array; any field not placed in a
        // slot is lost across the parcel.
        dest.writeStringArray(tmpStringArray);

        dest.writeLong(this.uid);
        dest.writeLong(this.oid);
        dest.writeInt(this.source);

        // The boolean order here must match the reader: isDataComplete, isActive, isDingSimCard.
        boolean[] tmpBoolArray = new boolean[3];
        tmpBoolArray[0] = this.isDataComplete;
        tmpBoolArray[1] = this.isActive;
        tmpBoolArray[2] = this.isDingSimCard;
        dest.writeBooleanArray(tmpBoolArray);

        // These two go through Java serialization inside the parcel, not through Parcelable.
        dest.writeSerializable(this.selectDeptObject);
        dest.writeSerializable(this.extension);
        // Written as a typed list, so OrgDeptObject must be Parcelable and is read back with
        // OrgDeptObject.CREATOR.
        dest.writeTypedList(this.masterDeptNodeList);
    }

    @Override
    public boolean equals(Object obj) {
        UserIdentityObject userObj;

        // Identity and null checks come first, and objects of a different runtime class are never
        // equal.
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        userObj = (UserIdentityObject) obj;

        // Only this side's mobile must be non-empty, because equals() on the other value does the
        // rest; for example "m1" vs "m1" matches, but null vs null does not.
        boolean isMobileEqual = !TextUtils.isEmpty(mobile) && mobile.equals(userObj.mobile);
        // staffId only identifies a user within one org, so it counts only when both staffId and a
        // non-zero oid match.
        boolean isEmployeeEqual = !TextUtils.isEmpty(staffId) && staffId.equals(userObj.staffId) && oid != 0 && oid == userObj.oid;
        // A uid of 0 is treated as unknown and never matches.
        boolean isUIDEqual = uid != 0 && userObj.uid == uid;

        // One matching key is enough. For example, {uid 0, mobile "m1"} equals {uid 9, mobile
        // "m1"}. Because any key suffices, a equals b by mobile and b equals c by uid does not
        // make a equal c.
        if (!isMobileEqual && !isUIDEqual && !isEmployeeEqual) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // equals matches on any one key (uid, staffId with oid, or mobile), so two equal objects
        // may share no other key: every object hashes to 17.
        return 17;
    }

    public static UserIdentityObject getUserIdentityObject(OrgEmployeeObject employeeObject, UserProfileObject userProfileObject) {
        // Same merge with ignoreOrgNickName false.
        return getUserIdentityObjectWithContactNameRule(employeeObject,userProfileObject,false);
    }
    /**
     * 使用联系人姓名规则
     */
    public static UserIdentityObject getUserIdentityObjectWithContactNameRule(OrgEmployeeObject employeeObject, UserProfileObject userProfileObject,boolean ignoreOrgNickName) {
        // The employee fills org identity first; the profile then supplies fallbacks and overrides
        // alias, nick, email and dingTalkId. With a null employee only the profile block runs.
        // With both arguments null the result has default fields and dingTalkId "".
        UserIdentityObject userIdentityObject = new UserIdentityObject();

        if (employeeObject != null) {
            userIdentityObject.uid = employeeObject.uid;
            // The org mobile wins; the profile mobile is used only when the org value is empty.
            // For example, org "" with profile "m2" gives "m2".
            if (!TextUtils.isEmpty(employeeObject.orgUserMobile)) {
                userIdentityObject.mobile = employeeObject.orgUserMobile;
            } else if (null != userProfileObject && !TextUtils.isEmpty(userProfileObject.mobile)) {
                userIdentityObject.mobile = userProfileObject.mobile;
            }

            if (null != userProfileObject) {
                // workMobile comes only from the profile, even on this employee path.
                userIdentityObject.workMobile = userProfileObject.workMobile;
            }

            // The source is fixed to org contact whenever an employee is given.
            userIdentityObject.source = SOURCE_ORG_CONTACT;
            // Same fallback order as mobile: the org avatar first, then the profile avatar.
            if (!TextUtils.isEmpty(employeeObject.orgAvatarMediaId)) {
                userIdentityObject.mediaId = employeeObject.orgAvatarMediaId;
            } else if (null != userProfileObject && !TextUtils.isEmpty(userProfileObject.avatarMediaId)) {
                userIdentityObject.mediaId = userProfileObject.avatarMediaId;
            }

            String alias = null;
            String nick = null;
            if (null != userProfileObject) {
                alias = userProfileObject.alias;
            }

            if (null != userProfileObject) {
                nick = userProfileObject.nick;
            }

            if (ignoreOrgNickName) {
                ContactNameRules.apply();
                userIdentityObject.displayName = null;
            }else {
                ContactNameRules.apply();
                userIdentityObject.displayName = null;
            }
            userIdentityObject.orgUserName = employeeObject.orgUserName;
            userIdentityObject.staffId = employeeObject.orgStaffId;
            userIdentityObject.oid = employeeObject.orgId;
            // The authenticated email wins when non-empty; otherwise the plain org email is used,
            // even if it is null.
            if (TextUtils.isEmpty(employeeObject.orgAuthEmail)) {
                userIdentityObject.orgMail = employeeObject.orgEmail;
            } else {
                userIdentityObject.orgMail = employeeObject.orgAuthEmail;
            }
            // Employee-backed objects always count as complete data.
            userIdentityObject.isDataComplete = true;
            userIdentityObject.nickPinyin = employeeObject.orgUserNamePinyin;

            // companyName first, then orgName; if both are empty, company stays null.
            if (!TextUtils.isEmpty(employeeObject.companyName)) {
                userIdentityObject.company = employeeObject.companyName;
            } else if (!TextUtils.isEmpty(employeeObject.orgName)) {
                userIdentityObject.company = employeeObject.orgName;
            }
        }
        if (null != userProfileObject) {
            // A profile status of 1 forces isActive to false; otherwise the profile's isActive
            // flag decides, converted with a true argument.
            userIdentityObject.isActive = userProfileObject.status != 1 && ConvertVoUtil.convertBoolean(userProfileObject.isActive, true);
            userIdentityObject.alias = userProfileObject.alias;
            userIdentityObject.nick = userProfileObject.nick;
            userIdentityObject.email = userProfileObject.email;
            userIdentityObject.dingTalkId = userProfileObject.dingTalkId;
            // The profile org email is used only when neither employee email field gave a value.
            if (TextUtils.isEmpty(userIdentityObject.orgMail)) {
                userIdentityObject.orgMail = userProfileObject.orgEmail;
            }
            userIdentityObject.isDingSimCard = userProfileObject.isDingSimCard();
        } else {
            // Without a profile, dingTalkId is an empty string, not null, and email is cleared.
            userIdentityObject.dingTalkId = "";
            userIdentityObject.email = null;
        }
        return userIdentityObject;
    }


    /**
     * A null node gives null, not an empty object. The node's employee and profile go through the
     * same merge steps as getUserIdentityObjectWithContactNameRule, so changes to the merge must
     * be made in both places.
     */
    public static UserIdentityObject getUserIdentityObject(OrgNodeItemObject orgNodeItemObject) {
        UserIdentityObject userIdentityObject = null;
        if (orgNodeItemObject == null) {
            return userIdentityObject;
        }
        OrgEmployeeObject employeeObject = orgNodeItemObject.employeeObject;
        UserProfileObject userProfileObject = orgNodeItemObject.userProfileObject;
        userIdentityObject = new UserIdentityObject();

        if (employeeObject != null) {
            userIdentityObject.uid = employeeObject.uid;
            if (!TextUtils.isEmpty(employeeObject.orgUserMobile)) {
                userIdentityObject.mobile = employeeObject.orgUserMobile;
            } else if (null != userProfileObject && !TextUtils.isEmpty(userProfileObject.mobile)) {
                userIdentityObject.mobile = userProfileObject.mobile;
            }

            if (null != userProfileObject) {
                userIdentityObject.workMobile = userProfileObject.workMobile;
            }

            userIdentityObject.source = SOURCE_ORG_CONTACT;
            if (!TextUtils.isEmpty(employeeObject.orgAvatarMediaId)) {
                userIdentityObject.mediaId = employeeObject.orgAvatarMediaId;
            } else if (null != userProfileObject && !TextUtils.isEmpty(userProfileObject.avatarMediaId)) {
                userIdentityObject.mediaId = userProfileObject.avatarMediaId;
            }

            String alias = null;
            String nick = null;
            if (null != userProfileObject) {
                alias = userProfileObject.alias;
            }

            if (null != userProfileObject) {
                nick = userProfileObject.nick;
            }

            ContactNameRules.apply();
            userIdentityObject.displayName = null;

            userIdentityObject.orgUserName = employeeObject.orgUserName;
            userIdentityObject.staffId = employeeObject.orgStaffId;
            userIdentityObject.oid = employeeObject.orgId;
            if (TextUtils.isEmpty(employeeObject.orgAuthEmail)) {
                userIdentityObject.orgMail = employeeObject.orgEmail;
            } else {
                userIdentityObject.orgMail = employeeObject.orgAuthEmail;
            }
            userIdentityObject.isDataComplete = true;
            userIdentityObject.nickPinyin = employeeObject.orgUserNamePinyin;

            if (!TextUtils.isEmpty(employeeObject.companyName)) {
                userIdentityObject.company = employeeObject.companyName;
            } else if (!TextUtils.isEmpty(employeeObject.orgName)) {
                userIdentityObject.company = employeeObject.orgName;
            }
        }
        if (null != userProfileObject) {
            userIdentityObject.isActive = userProfileObject.status != 1 && ConvertVoUtil.convertBoolean(userProfileObject.isActive, true);
            userIdentityObject.alias = userProfileObject.alias;
            userIdentityObject.nick = userProfileObject.nick;
            userIdentityObject.email = userProfileObject.email;
            userIdentityObject.dingTalkId = userProfileObject.dingTalkId;
            if (TextUtils.isEmpty(userIdentityObject.orgMail)) {
                userIdentityObject.orgMail = userProfileObject.orgEmail;
            }
            userIdentityObject.isDingSimCard = userProfileObject.isDingSimCard();
        } else {
            userIdentityObject.dingTalkId = "";
            userIdentityObject.email = null;
        }
        return userIdentityObject;
    }

    /**
     * No null check, so a null model throws. displayName takes orgNickName if non-empty, else
     * orgUserName, and nick copies it. source is left at 0.
     */
    public static UserIdentityObject getUserIdentityObject(OrgEmployeeModel model) {
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        userIdentityObject.mobile = model.orgUserMobile;
        userIdentityObject.mediaId = model.orgAvatarMediaId;
        userIdentityObject.uid = ConvertVoUtil.convertLong(model.uid);
        if (!TextUtils.isEmpty(model.orgNickName)) {
            userIdentityObject.displayName = model.orgNickName;
        } else {
            userIdentityObject.displayName = model.orgUserName;
        }
        userIdentityObject.nick = userIdentityObject.displayName;
        // The email field also receives the org email here, unlike the profile-based paths.
        userIdentityObject.email = model.orgEmail;
        userIdentityObject.orgUserName = model.orgUserName;

        // The authenticated org email is preferred, as on the other org paths.
        if (TextUtils.isEmpty(model.orgAuthEmail)) {
            userIdentityObject.orgMail = model.orgEmail;
        } else {
            userIdentityObject.orgMail = model.orgAuthEmail;
        }
        userIdentityObject.company = model.companyName;

        return userIdentityObject;
    }

    /**
     * 从 UserProfileObject 复制资料
     */
    public static void copyFromUserProfileObject(UserProfileObject userProfileObject, UserIdentityObject identityObject) {
        // A null on either side leaves the target untouched.
        if (userProfileObject == null || identityObject == null) {
            return;
        }

        // Every field below overwrites the target, including with null values from the profile.
        identityObject.uid = userProfileObject.uid;
        identityObject.mobile = userProfileObject.mobile;
        identityObject.workMobile = userProfileObject.workMobile;
        identityObject.mediaId = userProfileObject.avatarMediaId;
        identityObject.nick = userProfileObject.nick;
        // The alias is preferred; for example alias "" and nick "Lee" give "Lee", while alias
        // "Boss" gives "Boss".
        identityObject.displayName = TextUtils.isEmpty(userProfileObject.alias) ? userProfileObject.nick : userProfileObject.alias;
        // Marks the result as a friend, whatever kind of profile it came from; callers may
        // overwrite it afterwards.
        identityObject.source = SOURCE_FRIEND;
        identityObject.isDataComplete = userProfileObject.isDataComplete;
        identityObject.nickPinyin = TextUtils.isEmpty(userProfileObject.aliasPinyin) ? userProfileObject.nickPinyin : userProfileObject.aliasPinyin;
        identityObject.email = userProfileObject.email;
        identityObject.dingTalkId = userProfileObject.dingTalkId;
        identityObject.alias = userProfileObject.alias;
        identityObject.orgMail = userProfileObject.orgEmail;
        // The same active rule as the org paths: a status of 1 means inactive.
        identityObject.isActive = userProfileObject.status != 1 && ConvertVoUtil.convertBoolean(userProfileObject.isActive, true);
        identityObject.isDingSimCard = userProfileObject.isDingSimCard();
    }

    /**
     * 好友、同事
     */
    public static UserIdentityObject getUserIdentityObject(UserProfileObject userProfileObject) {
        // A null profile gives a blank object, because the copy returns early.
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        copyFromUserProfileObject(userProfileObject, userIdentityObject);
        return userIdentityObject;
    }


    public static UserIdentityObject getUserIdentityObject(CrmContactObject crmContactObject) {
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        // A null contact yields a blank object whose source stays 0.
        if (crmContactObject != null) {
            userIdentityObject.uid = ConvertVoUtil.convertLong(crmContactObject.uid);
            userIdentityObject.mobile = crmContactObject.mobile;
            userIdentityObject.mediaId = crmContactObject.avatarMediaId;
            userIdentityObject.nick = crmContactObject.name;
            userIdentityObject.displayName = crmContactObject.name;
            userIdentityObject.source = UserIdentityObject.SOURCE_COMMON_CRM;
        }
        return userIdentityObject;
    }

    @Deprecated
    public static UserProfileObject toUserProfileObject(UserIdentityObject userIdentityObject) {
        // nick receives displayName, which may be the alias, so a profile built here can carry the
        // alias in both nick and alias.
        UserProfileObject userProfileObject = new UserProfileObject();
        userProfileObject.uid = userIdentityObject.uid;
        userProfileObject.mobile = userIdentityObject.mobile;
        userProfileObject.workMobile = userIdentityObject.workMobile;
        userProfileObject.avatarMediaId = userIdentityObject.mediaId;
        userProfileObject.nick = userIdentityObject.displayName;
        userProfileObject.alias = userIdentityObject.alias;
        userProfileObject.isDataComplete = userIdentityObject.isDataComplete;
        userProfileObject.nickPinyin = userIdentityObject.nickPinyin;
        userProfileObject.email = userIdentityObject.email;
        userProfileObject.dingTalkId = userIdentityObject.dingTalkId;
        return userProfileObject;
    }

    public static List<UserIdentityObject> getUserIdentityObjectList(List<UserProfileObject> list) {
        // A null list gives null; each null profile entry becomes a blank object.
        if (list == null) return null;
        List<UserIdentityObject> objList = new ArrayList<UserIdentityObject>();
        for (UserProfileObject profile : list) {
            objList.add(getUserIdentityObject(profile));
        }
        return objList;
    }

    public static List<UserIdentityObject> getUserIdentityObjects(List<UserSummary> list) {
        // A null list gives null; a null entry throws, because the single-item converter reads its
        // fields directly.
        if (list == null) return null;
        List<UserIdentityObject> objects = new ArrayList<UserIdentityObject>();
        for (UserSummary summary : list) {
            objects.add(getUserIdentityObject(summary));
        }

        return objects;
    }


    /**
     * Only five fields are set; source stays 0 and isDataComplete stays false.
     */
    public static UserIdentityObject getUserIdentityObject(UserSummary object) {
        UserIdentityObject identityObject = new UserIdentityObject();
        identityObject.uid = object.uid;
        identityObject.mediaId = object.mediaId;
        identityObject.nick = object.nick;
        identityObject.displayName = object.nick;
        identityObject.isActive = object.isActive;
        return identityObject;
    }

    public static UserIdentityObject getUserIdentityObject(Member member) {
        UserIdentityObject identityObject = new UserIdentityObject();
        // The uid comes from the IM user's openId.
        identityObject.uid = member.user().openId();
        identityObject.mobile = member.user().mobile();
        identityObject.mediaId = member.user().avatar();
        identityObject.nick = member.user().nickname();

        // The alias is preferred over the nickname, with the same pinyin choice below.
        identityObject.displayName = TextUtils.isEmpty(member.user().alias()) ? member.user().nickname() : member.user().alias();
        identityObject.source = SOURCE_CONVERSATION_MEMBER;

        identityObject.nickPinyin = (TextUtils.isEmpty(member.user().aliasPinyin()) ? member.user().nicknamePinyin() : member.user().aliasPinyin());

        return identityObject;
    }

    public static UserIdentityObject getUserIdentityObject(CommonContactObject commonContactObject) {
        UserIdentityObject identityObject = new UserIdentityObject();
        identityObject.uid = commonContactObject.uid;
        identityObject.mobile = commonContactObject.mobile;
        identityObject.mediaId = commonContactObject.avatarMediaId;
        identityObject.nick = commonContactObject.nick;
        identityObject.displayName = TextUtils.isEmpty(commonContactObject.alias) ? commonContactObject.nick : commonContactObject.alias;
        identityObject.source = SOURCE_COMMON_CONTACT;
        identityObject.isDataComplete = commonContactObject.isDataComplete;
        // Pinyin follows the same alias-first choice as the display name.
        identityObject.nickPinyin = (TextUtils.isEmpty(commonContactObject.aliasPinyin) ? commonContactObject.nickPinyin : commonContactObject.aliasPinyin);
        identityObject.email = commonContactObject.email;
        identityObject.dingTalkId = commonContactObject.dingTalkId;
        identityObject.isActive = commonContactObject.isActive;
        identityObject.source = SOURCE_COMMON_CONTACT;
        return identityObject;
    }

    /**
     * No null check. Local contacts are always marked incomplete, and company and title are filled
     * only here.
     */
    public static UserIdentityObject getUserIdentityObject(LocalContactObject localContactObject) {
        UserIdentityObject identityObject = new UserIdentityObject();
        identityObject.uid = localContactObject.uid;
        identityObject.mobile = localContactObject.phoneNumber;
        identityObject.displayName = localContactObject.name;
        identityObject.source = SOURCE_LOCAL_CONTACT;
        identityObject.isDataComplete = false;
        identityObject.nick = localContactObject.name;
        identityObject.nickPinyin = localContactObject.pinyin;
        identityObject.isActive = localContactObject.isActive;
        identityObject.company = localContactObject.company;
        identityObject.title = localContactObject.jobTitle;
        // The contact's relation is stored under EXT_KEY_RECOMMEND_FELLOW_RELATION in extension.
        identityObject.extension.put(UserIdentityObject.EXT_KEY_RECOMMEND_FELLOW_RELATION, localContactObject.relation);
        return identityObject;
    }

    public static UserIdentityObject getUserIdentityObject(OrgMemberObject object) {
        UserIdentityObject userObject = new UserIdentityObject();
        // A null member yields a blank object with source 0.
        if (object != null) {
            userObject.uid = object.uid;
            userObject.displayName = object.name;
            userObject.nick = object.name;
            userObject.mobile = object.mobile;
            userObject.mediaId = object.avatarMediaId;
        }
        return userObject;
    }

    /**
     * 从联系人模型中获取UserIdentityObject
     */
    public static UserIdentityObject getUserIdentityObject(UserEmployeeInfoModel infoModel) {
        // A null model gives an empty object, not null. The profile converter builds the base
        // object first, so it starts out as a friend; employee data then overrides selected
        // fields.
        UserIdentityObject userObject = new UserIdentityObject();
        if (infoModel != null) {
            UserProfileModel userProfileModel = infoModel.userProfileModel;
            OrgEmployeeBaseModel employeeBaseModel = infoModel.employeeBaseModel;
            userObject = UserIdentityObject.getUserIdentityObject(UserProfileObject.fromIDLModel(userProfileModel));

            if (employeeBaseModel != null) {
                // The employee uid is used only when the profile gave none.
                if (userObject.uid == 0) {
                    userObject.uid = ConvertVoUtil.convertLong(employeeBaseModel.uid);
                }
                // Employee data turns the friend source set by the profile copy into org contact.
                userObject.source = UserIdentityObject.SOURCE_ORG_CONTACT;
                userObject.oid = ConvertVoUtil.convertLong(employeeBaseModel.orgId);
                userObject.orgUserName = employeeBaseModel.name;
                // nick is set to the profile-derived displayName, which may be the alias.
                userObject.nick = userObject.displayName;//displayName 从userprofile里面拿数据吧
                userObject.isDataComplete = true;
                userObject.nickPinyin = employeeBaseModel.namePinyin;
                userObject.staffId = employeeBaseModel.staffId;
                if (TextUtils.isEmpty(employeeBaseModel.orgAuthEmail)) {
                    userObject.orgMail = employeeBaseModel.orgEmail;
                } else {
                    userObject.orgMail = employeeBaseModel.orgAuthEmail;
                }

                // Reads userProfileModel directly, so the profile model must be non-null whenever
                // an employee model is present and both org emails are empty.
                if (TextUtils.isEmpty(userObject.orgMail)) {
                    userObject.orgMail = userProfileModel.orgEmail;
                }
            }
        }
        return userObject;
    }

    /**
     * 从联系人模型中获取UserIdentityObject
     */
    public static UserIdentityObject getUserIdentityObjectWithContactNameRule(UserEmployeeInfoModel infoModel) {
        return getUserIdentityObjectWithContactNameRule(infoModel,false);
    }
    /**
     * Unlike getUserIdentityObject(UserEmployeeInfoModel), a null model returns null here.
     * Otherwise the merge is the same, and on the employee path the display name is then set by
     * the name-rule step.
     */
    public static UserIdentityObject getUserIdentityObjectWithContactNameRule(UserEmployeeInfoModel infoModel,boolean ignoreOrgNickName) {
        UserIdentityObject userObject = null;
        if (infoModel == null) {
            return userObject;
        }
        UserProfileModel userProfileModel = infoModel.userProfileModel;
        OrgEmployeeBaseModel employeeBaseModel = infoModel.employeeBaseModel;
        userObject = UserIdentityObject.getUserIdentityObject(UserProfileObject.fromIDLModel(userProfileModel));

        if (employeeBaseModel != null) {
            // As in the plain variant, the employee uid fills in only a missing profile uid.
            if (userObject.uid == 0) {
                userObject.uid = ConvertVoUtil.convertLong(employeeBaseModel.uid);
            }
            userObject.source = UserIdentityObject.SOURCE_ORG_CONTACT;
            userObject.oid = ConvertVoUtil.convertLong(employeeBaseModel.orgId);
            userObject.orgUserName = employeeBaseModel.name;
            userObject.nick = userObject.displayName;//displayName 从userprofile里面拿数据吧
            userObject.isDataComplete = true;
            userObject.nickPinyin = employeeBaseModel.namePinyin;
            userObject.staffId = employeeBaseModel.staffId;
            if (TextUtils.isEmpty(employeeBaseModel.orgAuthEmail)) {
                userObject.orgMail = employeeBaseModel.orgEmail;
            } else {
                userObject.orgMail = employeeBaseModel.orgAuthEmail;
            }

            if (TextUtils.isEmpty(userObject.orgMail)) {
                userObject.orgMail = userProfileModel.orgEmail;
            }

            if (ignoreOrgNickName) {
                ContactNameRules.apply();
                userObject.displayName = null;
            }else {
                ContactNameRules.apply();
                userObject.displayName = null;
            }
        }
        return userObject;
    }
}
