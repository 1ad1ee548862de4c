/*
 * Holds one user's profile and moves it between three forms: the IDL model (fromIDLModel and
 * toIDLModel), an Android Parcel (the Parcel constructor and writeToParcel), and a copy of another
 * profile (copyUserProfile). Both fromIDLModel and copyUserProfile pass the raw extension JSON to
 * processExtension, which fills extensionMap and, when it has an "ownness" entry, personStatus;
 * isDingSimCard later reads that map. orgEmail is decrypted on the way in from the IDL model and
 * encrypted on the way out through the static data encrypt component. Equality and hashing use uid
 * alone, and ver against latestVer tells whether a cached copy is stale.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.JSONUtils;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppGlobals;
import unnamed.ProfileSyncHelper;

public class UserProfileObject implements Parcelable, Serializable {
    /**
     * Rebuilds instances through the protected Parcel constructor; the raw Creator type is why
     * both methods return Object.
     */
    public static final Parcelable.Creator<UserProfileObject> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new UserProfileObject(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new UserProfileObject[size];
        }
    };
    /**
     * Values for numberType.
     */
    public static final int NUMBER_TYPE_FIXED_LINE = 1;
    public static final int NUMBER_TYPE_MOBILE = 0;
    /**
     * Values for userType; fromIDLModel falls back to USER_TYPE_PERSON when the model carries no
     * type.
     */
    public static final int USER_TYPE_OA = 3;
    public static final int USER_TYPE_ORG = 7;
    public static final int USER_TYPE_PERSON = 0;
    public static final int USER_TYPE_ROBOT = 1;
    /**
     * Kept fixed so previously Java-serialized profiles still deserialize; changing it makes them
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6446666412014803902L;
    @Expose
    public String alias;
    @Expose
    public String aliasPinyin;
    @Expose
    public List<AuthOrgObject> authOrgs;
    @Expose
    public String avatarMediaId;
    @Expose
    public String city;
    @Expose
    public String dingTalkId;
    @Expose
    public Date dob;
    @Expose
    public String email;
    @Expose
    public String extension;
    public HashMap<String, String> extensionMap;
    @Expose
    public String gender;
    @Expose
    public int industryCode;
    @Expose
    public String industry;
    /**
     * A nullable Boolean, which is why the Parcel code uses writeValue and readValue rather than a
     * byte.
     */
    @Expose
    public Boolean isActive;
    @Expose
    public boolean isActive2;
    @Expose
    public boolean isDataComplete;
    @Expose
    public boolean isFriend;
    public boolean isMyLocalContact = false;
    @Expose
    public boolean isOrgUser;
    @Expose
    public List<String> labels;
    /**
     * The newest version known for this user; isStale compares ver against it, and fromIDLModel
     * starts both equal.
     */
    @Expose
    public volatile long latestVer;
    public Map<String, UserTitleConfig> mUserTitleConfig;
    @Expose
    public String mobile;
    @Expose
    public String nick;
    @Expose
    public String nickAlpha;
    @Expose
    public String nickPinyin;
    @Expose
    public int numberType;
    @Expose
    public AuthOrgObject orgInfo;
    @Expose
    public String orgInfoStr;
    @Expose
    public List<Long> orgIdList;
    @Expose
    public String jobPosition;
    @Expose
    public List<PersonStatusObject> personStatus;
    @Expose
    public String orgEmail;
    @Expose
    public String realName;
    @Expose
    public UserProfileSettingsObject settings;
    @Expose
    public int status;
    @Expose
    public String stateCode;
    @Expose
    public long tag;
    @Expose
    public long activeTime;
    @Expose
    public String workMobile;
    @Expose
    public String workMobileStateCode;
    @Expose
    public volatile int ver;
    @Expose
    public int userType;
    @Expose
    public long uid;

    public UserProfileObject() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * without the other makes every later field read the wrong bytes.
     */
    protected UserProfileObject(Parcel in) {
        super();
        this.isMyLocalContact = false;
        this.isActive = ((Boolean) in.readValue(Boolean.class.getClassLoader()));
        // Booleans travel as one byte, where any nonzero value means true.
        this.isActive2 = (in.readByte() != ((byte) 0));
        long tmpDob = in.readLong();
        // -1 is the marker writeToParcel uses for a null dob.
        this.dob = (tmpDob == -1 ? null : new Date(tmpDob));
        this.ver = in.readInt();
        this.uid = in.readLong();
        this.avatarMediaId = in.readString();
        this.city = in.readString();
        this.gender = in.readString();
        this.mobile = in.readString();
        this.workMobile = in.readString();
        this.nick = in.readString();
        this.nickPinyin = in.readString();
        this.alias = in.readString();
        this.aliasPinyin = in.readString();
        this.stateCode = in.readString();
        this.workMobileStateCode = in.readString();
        this.tag = in.readLong();
        this.labels = in.createStringArrayList();
        // readList appends into this fresh list, so a list written as null comes back empty rather
        // than null.
        this.authOrgs = new ArrayList();
        in.readList(this.authOrgs, AuthOrgObject.class.getClassLoader());
        this.isDataComplete = (in.readByte() != ((byte) 0));
        this.isOrgUser = (in.readByte() != ((byte) 0));
        this.realName = in.readString();
        this.userType = in.readInt();
        this.extension = in.readString();
        this.nickAlpha = in.readString();
        this.dingTalkId = in.readString();
        this.email = in.readString();
        this.activeTime = in.readLong();
        this.status = in.readInt();
        this.orgEmail = in.readString();
        this.industryCode = in.readInt();
        this.industry = in.readString();
        this.numberType = in.readInt();
        this.orgInfo = ((AuthOrgObject) in.readSerializable());
        this.orgIdList = new ArrayList();
        in.readList(this.orgIdList, Long.class.getClassLoader());
        this.settings = ((UserProfileSettingsObject) in.readSerializable());
        this.jobPosition = in.readString();
        this.latestVer = in.readLong();
        this.extensionMap = ((HashMap) in.readSerializable());
        this.isMyLocalContact = (in.readByte() != ((byte) 0));
        // Count first, then that many key and value pairs; a count of 0 yields an empty map.
        int userTitleCfgSize = in.readInt();
        this.mUserTitleConfig = new HashMap(userTitleCfgSize);
        for (int i = 0; i < userTitleCfgSize; i++) {
            String key = in.readString();
            UserTitleConfig cfg = (UserTitleConfig) in.readSerializable();
            this.mUserTitleConfig.put(key, cfg);
        }
        this.personStatus = new ArrayList();
        in.readList(this.personStatus, PersonStatusObject.class.getClassLoader());
        this.isFriend = (in.readByte() != ((byte) 0));
        this.orgInfoStr = in.readString();
    }

    /**
     * Boxes primitives and renames realName to name and userType to type; alias, aliasPinyin,
     * nickAlpha, tag and latestVer are among the fields not carried over.
     */
    public UserProfileModel toIDLModel() {
        UserProfileModel idlModel = new UserProfileModel();
        idlModel.isActive = this.isActive;
        idlModel.dob = this.dob;
        idlModel.ver = Integer.valueOf(this.ver);
        idlModel.uid = Long.valueOf(this.uid);
        idlModel.avatarMediaId = this.avatarMediaId;
        idlModel.city = this.city;
        idlModel.gender = this.gender;
        idlModel.mobile = this.mobile;
        idlModel.nick = this.nick;
        idlModel.nickPinyin = this.nickPinyin;
        idlModel.stateCode = this.stateCode;
        idlModel.labels = this.labels;
        idlModel.authOrgs = AuthOrgObject.toIdlList(this.authOrgs);
        idlModel.isDataComplete = Boolean.valueOf(this.isDataComplete);
        idlModel.isOrgUser = Boolean.valueOf(this.isOrgUser);
        idlModel.name = this.realName;
        idlModel.type = Integer.valueOf(this.userType);
        idlModel.extension = this.extension;
        idlModel.dingTalkId = this.dingTalkId;
        idlModel.email = this.email;
        idlModel.activeTime = Long.valueOf(this.activeTime);
        idlModel.status = Integer.valueOf(this.status);
        // orgEmail is sent encrypted, the counterpart of staticDataDecrypt in fromIDLModel.
        idlModel.orgEmail = this.orgEmail == null ? null : staticDataEncrypt(this.orgEmail);
        idlModel.industryCode = Integer.valueOf(this.industryCode);
        idlModel.industry = this.industry;
        idlModel.numberType = Integer.valueOf(this.numberType);
        idlModel.workMobileStateCode = this.workMobileStateCode;
        idlModel.workMobile = this.workMobile;
        idlModel.orgInfo = AuthOrgObject.toIdl(this.orgInfo);
        idlModel.orgIdList = this.orgIdList;
        idlModel.settings = UserProfileSettingsObject.toIDLModel(this.settings);
        idlModel.jobPosition = this.jobPosition;
        idlModel.orgInfoStr = this.orgInfoStr;
        return idlModel;
    }

    /**
     * Does nothing for an empty ext or a null user; otherwise extensionMap is replaced as a whole
     * by the parsed JSON object.
     */
    public static void processExtension(String ext, UserProfileObject user) {
        if (TextUtils.isEmpty(ext)) {
            return;
        } else if (user == null) {
            return;
        } else {
            user.extensionMap = ((HashMap) JSONUtils.mapFromJson(ext));
            // personStatus is only replaced when the key is present; without it the user keeps
            // whatever personStatus it already had.
            if (user.extensionMap.containsKey("ownness")) {
                AppGlobals appGlobals = AppGlobals.getInstance();
                // lazily create the shared Gson instance
                if (appGlobals.gson == null) {
                    // Built once and stored on AppGlobals for later calls; because it excludes
                    // fields without @Expose, only @Expose fields of PersonStatusObject are
                    // filled.
                    appGlobals.gson = new GsonBuilder().serializeNulls().disableHtmlEscaping()
                            .excludeFieldsWithoutExposeAnnotation().create();
                }
                // The map value is itself a JSON array string, parsed a second time; the anonymous
                // TypeToken keeps the generic List<PersonStatusObject> type for Gson.
                user.personStatus = ((List) appGlobals.gson.fromJson(user.extensionMap.get("ownness"), new TypeToken<List<PersonStatusObject>>() {
                }.getType()));
            }
        }
    }

    /**
     * Returns null for a null model; boxed values that may be null are unwrapped through
     * ConvertVoUtil before landing in primitive fields.
     */
    public static UserProfileObject fromIDLModel(UserProfileModel from) {
        if (from == null) {
            return null;
        }
        boolean active = false;
        UserProfileObject up = new UserProfileObject();
        // Active only when status is not 1 and isActive is true, with a null isActive counting as
        // true; e.g. status 1 gives false, and status 0 with isActive null gives true.
        if (ConvertVoUtil.convertInteger(from.status) == 1 || !ConvertVoUtil.convertBoolean(from.isActive, true) ? false : true) {
            active = true;
        }
        up.isActive = active;
        up.dob = from.dob;
        up.ver = ConvertVoUtil.convertInteger(from.ver);
        // Starting latestVer at ver means a freshly converted profile is not stale.
        up.latestVer = up.ver;
        up.uid = ConvertVoUtil.convertLong(from.uid);
        up.avatarMediaId = from.avatarMediaId;
        // A media id URI is turned into an HTTP URL; if encoding fails, the stack trace is printed
        // and the raw value is kept.
        if (!TextUtils.isEmpty(up.avatarMediaId)) {
            try {
                if (MediaIdManager.isMediaIdUri(up.avatarMediaId)) {
                    up.avatarMediaId = MediaIdManager.transferToHttpUrl(up.avatarMediaId);
                }
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        up.city = from.city;
        up.gender = from.gender;
        up.mobile = from.mobile;
        up.nick = from.nick;
        up.nickPinyin = from.nickPinyin;
        up.stateCode = from.stateCode;
        up.labels = from.labels;
        up.authOrgs = AuthOrgObject.fromIdlList(from.authOrgs);
        up.isDataComplete = ConvertVoUtil.convertBoolean(from.isDataComplete);
        up.isOrgUser = ConvertVoUtil.convertBoolean(from.isOrgUser);
        up.realName = from.name;
        // A missing type means USER_TYPE_PERSON, i.e. 0.
        if (from.type == null) {
            up.userType = USER_TYPE_PERSON;
        } else {
            up.userType = from.type.intValue();
        }
        up.extension = from.extension;
        // Called after extension is assigned so extensionMap and personStatus match it.
        processExtension(from.extension, up);
        up.dingTalkId = from.dingTalkId;
        up.email = from.email;
        up.activeTime = ConvertVoUtil.convertLong(from.activeTime);
        up.status = ConvertVoUtil.convertInteger(from.status);
        // Counterpart of the encryption in toIDLModel; the result is null when the security
        // component is unavailable.
        up.orgEmail = staticDataDecrypt(from.orgEmail);
        up.industryCode = ConvertVoUtil.convertInteger(from.industryCode);
        up.industry = from.industry;
        up.numberType = ConvertVoUtil.convertInteger(from.numberType);
        up.workMobile = from.workMobile;
        up.workMobileStateCode = from.workMobileStateCode;
        up.orgInfo = AuthOrgObject.fromIdl(from.orgInfo);
        up.orgIdList = from.orgIdList;
        up.settings = UserProfileSettingsObject.fromIDLModel(from.settings);
        up.jobPosition = from.jobPosition;
        up.orgInfoStr = from.orgInfoStr;
        // Runs once per non-null conversion, after every field is set and before the profile is
        // returned.
        ProfileSyncHelper.sync();
        return up;
    }

    /**
     * Serializes each org's orgId, orgName and logoMediaId into a JSON array string; null or empty
     * input gives "".
     */
    private String getAuthOrgString(List<AuthOrgObject> authOrgList) {
        if (authOrgList == null || authOrgList.isEmpty()) {
            return "";
        }
        JSONArray orgs = new JSONArray();
        for (int i = 0; i < authOrgList.size(); i++) {
            AuthOrgObject origOrg = authOrgList.get(i);
            JSONObject aux = new JSONObject();
            try {
                aux.put("orgId", origOrg.orgId);
                aux.put("orgName", origOrg.orgName);
                aux.put("logoMediaId", origOrg.logoMediaId);
                orgs.put(aux);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orgs.toString();
    }

    /**
     * Inverse of getAuthOrgString; empty input, malformed JSON, or any entry lacking one of the
     * three keys (getString throws) gives null for the whole list.
     */
    private static List<AuthOrgObject> getAuthOrgList(String authOrgStr) {
        if (TextUtils.isEmpty(authOrgStr)) {
            return null;
        }
        try {
            JSONArray arr = new JSONArray(authOrgStr);
            int arraySize = arr.length();
            List<AuthOrgObject> list = new ArrayList<>();
            for (int i = 0; i < arraySize; i++) {
                AuthOrgObject authOrg = new AuthOrgObject();
                JSONObject object = arr.getJSONObject(i);
                authOrg.orgId = object.getString("orgId");
                authOrg.orgName = object.getString("orgName");
                authOrg.logoMediaId = object.getString("logoMediaId");
                list.add(authOrg);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True only when extensionMap exists, has the "dingSIMCard" key, and that value parses to an
     * integer above 0; e.g. "1" gives true and "0" gives false.
     */
    public boolean isDingSimCard() {
        if (this.extensionMap == null || !this.extensionMap.containsKey("dingSIMCard") || Integer.valueOf(this.extensionMap.get("dingSIMCard")).intValue() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Accepted where a UserProfileObject is expected, so UserProfileExtensionObject is a subtype;
     * the result is a plain UserProfileObject holding base fields only.
     */
    public static UserProfileObject getUserProfile(UserProfileExtensionObject userProfile) {
        return copyUserProfile(userProfile);
    }

    public static UserProfileObject copyUserProfile(UserProfileObject userProfile) {
        return copyUserProfile(userProfile, null);
    }

    /**
     * Shallow copy: lists and nested objects such as labels, authOrgs, orgInfo and settings are
     * shared by reference. A null source returns dest untouched, which may be null. tag,
     * isActive2, isMyLocalContact and mUserTitleConfig are not copied, so dest keeps its own
     * values.
     */
    public static UserProfileObject copyUserProfile(UserProfileObject userProfile, UserProfileObject dest) {
        if (userProfile == null) {
            return dest;
        }
        if (dest == null) {
            dest = new UserProfileObject();
        }
        dest.avatarMediaId = userProfile.avatarMediaId;
        dest.city = userProfile.city;
        dest.dob = userProfile.dob;
        dest.gender = userProfile.gender;
        dest.isActive = userProfile.isActive;
        dest.mobile = userProfile.mobile;
        dest.nick = userProfile.nick;
        dest.nickPinyin = userProfile.nickPinyin;
        dest.alias = userProfile.alias;
        dest.aliasPinyin = userProfile.aliasPinyin;
        dest.stateCode = userProfile.stateCode;
        dest.uid = userProfile.uid;
        dest.ver = userProfile.ver;
        dest.latestVer = userProfile.latestVer;
        dest.labels = userProfile.labels;
        dest.authOrgs = userProfile.authOrgs;
        dest.isDataComplete = userProfile.isDataComplete;
        dest.isOrgUser = userProfile.isOrgUser;
        dest.realName = userProfile.realName;
        dest.userType = userProfile.userType;
        dest.extension = userProfile.extension;
        // Re-parses the extension, giving dest its own extensionMap rather than sharing the
        // source's.
        processExtension(userProfile.extension, dest);
        dest.nickAlpha = userProfile.nickAlpha;
        dest.dingTalkId = userProfile.dingTalkId;
        dest.email = userProfile.email;
        dest.activeTime = userProfile.activeTime;
        dest.status = userProfile.status;
        dest.orgEmail = userProfile.orgEmail;
        dest.industryCode = userProfile.industryCode;
        dest.industry = userProfile.industry;
        dest.numberType = userProfile.numberType;
        dest.workMobileStateCode = userProfile.workMobileStateCode;
        dest.workMobile = userProfile.workMobile;
        dest.orgInfo = userProfile.orgInfo;
        dest.orgIdList = userProfile.orgIdList;
        dest.settings = userProfile.settings;
        dest.jobPosition = userProfile.jobPosition;
        dest.isFriend = userProfile.isFriend;
        dest.orgInfoStr = userProfile.orgInfoStr;
        return dest;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The getClass check means a subclass instance never equals a UserProfileObject, even with
        // the same uid.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        if (this.uid != ((UserProfileObject) other).uid) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int and adds 17*31 = 527; e.g. uid 5 gives 5 + 527 = 532,
        // consistent with equals comparing uid only.
        return ((int) (this.uid ^ (this.uid >>> 32))) + 17*31;
    }

    /**
     * Display rule for a user title, valid only within an optional date window checked by
     * isExpired.
     */
    public static class UserTitleConfig implements Serializable {
        public String level;
        public ExpireDate expireEndDate;
        public ExpireDate expireStartDate;
        public String titleTag;

        /**
         * month is 1-based; a day, month or year of 0 or less means that part is unset.
         */
        public static class ExpireDate implements Serializable {
            public int day;
            public int month;
            public int year;
        }

        /**
         * Treated as expired when either date object is missing. A bound whose day is 0 or less is
         * ignored, so if neither day is set the title never expires.
         */
        public boolean isExpired() {
            if (this.expireStartDate == null || this.expireEndDate == null) {
                return true;
            }
            long startDateTimeLimit = 0;
            long endDateTimeLimit = 0;
            // Prefers server time; a non-positive value means it is unavailable, so the device
            // clock is used instead.
            long currentTimeMillis = LWP.currentServerTime();
            if(currentTimeMillis <= 0) {
                currentTimeMillis = System.currentTimeMillis();
            }
            Calendar calendar = CalendarProxy.getCalendar();
            calendar.setTimeInMillis(currentTimeMillis);
            // 2, 1 and 5 are the Calendar.MONTH, Calendar.YEAR and Calendar.DAY_OF_MONTH field
            // numbers.
            int currentMonth = calendar.get(2);
            int currentYear = calendar.get(1);
            // Clearing drops the current time of day, so each limit is the start of its day.
            calendar.clear();
            if (this.expireStartDate.day > 0) {
                calendar.set(5, this.expireStartDate.day);
                // Converts the 1-based month to the 0-based Calendar month; a missing month or
                // year falls back to the current one.
                calendar.set(2, this.expireStartDate.month > 0 ? this.expireStartDate.month - 1 : currentMonth);
                calendar.set(1, this.expireStartDate.year > 0 ? this.expireStartDate.year : currentYear);
                startDateTimeLimit = calendar.getTimeInMillis();
            }
            calendar.clear();
            if (this.expireEndDate.day > 0) {
                calendar.set(5, this.expireEndDate.day);
                calendar.set(2, this.expireEndDate.month > 0 ? this.expireEndDate.month - 1 : currentMonth);
                calendar.set(1, this.expireEndDate.year > 0 ? this.expireEndDate.year : currentYear);
                endDateTimeLimit = calendar.getTimeInMillis();
            }
            // Both bounds: expired outside the window. Start only: expired before it. End only:
            // expired after it.
            boolean hasExpired = false;
            if (startDateTimeLimit > 0) {
                if (endDateTimeLimit > 0) {
                    // 86400000 ms is one day, so the whole end day still counts; an end day of 10
                    // stays valid until midnight after the 10th.
                    if (currentTimeMillis < startDateTimeLimit || currentTimeMillis > endDateTimeLimit + 86400000) {
                        hasExpired = true;
                    }
                } else if (currentTimeMillis < startDateTimeLimit) {
                    hasExpired = true;
                }
            } else if (endDateTimeLimit > 0) {
                if (currentTimeMillis > endDateTimeLimit + 86400000) {
                    hasExpired = true;
                }
            }
            return hasExpired;
        }
    }

    /**
     * Encrypt and decrypt must use this same key with the same mode argument, or stored values
     * cannot be read back.
     */
    private static final String DATA_ENCRYPT_APP_KEY = "<DATA_ENCRYPT_APP_KEY>";

    /**
     * Returns null when the security guard manager or its static encrypt component is unavailable.
     */
    public static String staticDataEncrypt(String originData) {
        String encryptResult = null;
        SecurityGuardManager smgr = SecurityGuardManager.getInstance(AppGlobals.getInstance().application.getApplicationContext());
        if (smgr != null) {
            IStaticDataEncryptComponent sdecomp = smgr.getStaticDataEncryptComp();
            if (sdecomp != null) {
                encryptResult = sdecomp.staticSafeEncrypt(16, DATA_ENCRYPT_APP_KEY, originData);
            }
        }
        return encryptResult;
    }

    /**
     * Returns null when the security guard manager or its static encrypt component is unavailable,
     * as with staticDataEncrypt.
     */
    public static String staticDataDecrypt(String encryptData) {
        String decryptResult = null;
        SecurityGuardManager smgr = SecurityGuardManager.getInstance(AppGlobals.getInstance().application.getApplicationContext());
        if (smgr != null) {
            IStaticDataEncryptComponent sdecomp = smgr.getStaticDataEncryptComp();
            if (sdecomp != null) {
                decryptResult = sdecomp.staticSafeDecrypt(16, DATA_ENCRYPT_APP_KEY, encryptData);
            }
        }
        return decryptResult;
    }

    /**
     * True when a newer version than the one held is known.
     */
    public boolean isStale() {
        return this.ver < this.latestVer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long dobTime;
        boolean friend;
        // writeValue keeps a null isActive distinct from false.
        dest.writeValue(this.isActive);
        dest.writeByte(this.isActive2 ? (byte) 1 : 0);
        if (this.dob != null) {
            dobTime = this.dob.getTime();
        } else {
            // -1 stands for null dob; the constructor maps it back to null.
            dobTime = -1;
        }
        dest.writeLong(dobTime);
        dest.writeInt(this.ver);
        dest.writeLong(this.uid);
        dest.writeString(this.avatarMediaId);
        dest.writeString(this.city);
        dest.writeString(this.gender);
        dest.writeString(this.mobile);
        dest.writeString(this.workMobile);
        dest.writeString(this.nick);
        dest.writeString(this.nickPinyin);
        dest.writeString(this.alias);
        dest.writeString(this.aliasPinyin);
        dest.writeString(this.stateCode);
        dest.writeString(this.workMobileStateCode);
        dest.writeLong(this.tag);
        dest.writeStringList(this.labels);
        dest.writeList(this.authOrgs);
        dest.writeByte(this.isDataComplete ? (byte) 1 : 0);
        dest.writeByte(this.isOrgUser ? (byte) 1 : 0);
        dest.writeString(this.realName);
        dest.writeInt(this.userType);
        dest.writeString(this.extension);
        dest.writeString(this.nickAlpha);
        dest.writeString(this.dingTalkId);
        dest.writeString(this.email);
        dest.writeLong(this.activeTime);
        dest.writeInt(this.status);
        dest.writeString(this.orgEmail);
        dest.writeInt(this.industryCode);
        dest.writeString(this.industry);
        dest.writeInt(this.numberType);
        dest.writeSerializable(this.orgInfo);
        dest.writeList(this.orgIdList);
        dest.writeSerializable(this.settings);
        dest.writeString(this.jobPosition);
        dest.writeLong(this.latestVer);
        dest.writeSerializable(this.extensionMap);
        dest.writeByte(this.isMyLocalContact ? (byte) 1 : 0);
        // A null map is written as count 0, with no pairs after it.
        dest.writeInt(this.mUserTitleConfig != null ? this.mUserTitleConfig.size() : 0);
        if (this.mUserTitleConfig != null) {
            Iterator it = this.mUserTitleConfig.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, UserTitleConfig> entry = (Map.Entry) it.next();
                dest.writeString(entry.getKey());
                dest.writeSerializable(entry.getValue());
            }
        }
        dest.writeList(this.personStatus);
        // friend simply mirrors isFriend.
        if (this.isFriend) {
            friend = true;
        } else {
            friend = false;
        }
        dest.writeByte(friend ? (byte) 1 : 0);
        dest.writeString(this.orgInfoStr);
    }
}
