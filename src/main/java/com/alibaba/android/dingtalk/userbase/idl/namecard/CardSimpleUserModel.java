/*
 * Carries one user's card summary as twenty-two nullable fields, filled either by decode, keyed by
 * the numbers in the FieldId annotations, or by the plain getters and setters. Every field is also
 * public, so decode, the accessors and direct field writes all touch the same storage, and
 * whichever runs last wins. No method here validates or derives anything, and a field that decode
 * never receives keeps its default of null.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CardSimpleUserModel implements Marshal {

    /**
     * uid is a boxed Long, so an absent id reads as null, and unboxing it into a long without a
     * check throws NullPointerException.
     */
    @FieldId(value = 1)
    public Long    uid;


    @FieldId(value = 2)
    public String  avatarMediaId;


    @FieldId(value = 3)
    public String  name;


    @FieldId(value = 4)
    public String  title;


    @FieldId(value = 5)
    public Long    orgId;


    @FieldId(value = 6)
    public String  orgName;


    @FieldId(value = 7)
    public String  address;


    /**
     * The three flags at ids 8 to 10 are Boolean objects with three states: true, false, or null
     * when the value was never set or decoded.
     */
    @FieldId(value = 8)
    public Boolean orgAuthed;


    @FieldId(value = 9)
    public Boolean titleAuthed;


    @FieldId(value = 10)
    public Boolean nameAuthed;


    @FieldId(value = 11)
    public Long    roomId;


    @FieldId(value = 12)
    public String  location;


    /**
     * tags is one String rather than a list, and nothing here splits it.
     */
    @FieldId(value = 13)
    public String  tags;


    @FieldId(value = 14)
    public String  remark;


    /**
     * gmtCreate is kept as a String and not parsed into a number or date, so any conversion is
     * left to the caller.
     */
    @FieldId(value = 15)
    public String  gmtCreate;


    @FieldId(value = 16)
    public String  nickPinyin;


    /**
     * encodeUid is stored apart from uid, and nothing here keeps the two in step, so setting one
     * leaves the other unchanged.
     */
    @FieldId(value = 17)
    public String encodeUid;


    @FieldId(value = 18)
    public Boolean hasRead;


    /**
     * friendStatus, and orgAuthLevel at id 22, are kept as raw Integer codes, and this class gives
     * them no meaning or range.
     */
    @FieldId(value = 19)
    public Integer friendStatus;


    @FieldId(value = 20)
    public String tel;


    @FieldId(value = 21)
    public Boolean myself;


    @FieldId(value = 22)
    public Integer orgAuthLevel;

    @Override
    public final void decode(int fieldId, Object value) {
        // Each case casts the incoming Object to the field's declared type. A value of the wrong
        // type, for example an Integer for id 1, fails with ClassCastException and the field keeps
        // its old value. A null value passes the cast and clears the field. Ids outside 1 to 22
        // have no case and are ignored without error.
        switch (fieldId) {
        case 1:
            this.uid = (Long) value;
            break;
        case 2:
            this.avatarMediaId = (String) value;
            break;
        case 3:
            this.name = (String) value;
            break;
        case 4:
            this.title = (String) value;
            break;
        case 5:
            this.orgId = (Long) value;
            break;
        case 6:
            this.orgName = (String) value;
            break;
        case 7:
            this.address = (String) value;
            break;
        case 8:
            this.orgAuthed = (Boolean) value;
            break;
        case 9:
            this.titleAuthed = (Boolean) value;
            break;
        case 10:
            this.nameAuthed = (Boolean) value;
            break;
        case 11:
            this.roomId = (Long) value;
            break;
        case 12:
            this.location = (String) value;
            break;
        case 13:
            this.tags = (String) value;
            break;
        case 14:
            this.remark = (String) value;
            break;
        case 15:
            this.gmtCreate = (String) value;
            break;
        case 16:
            this.nickPinyin = (String) value;
            break;
        case 17:
            this.encodeUid = (String) value;
            break;
        case 18:
            this.hasRead = (Boolean) value;
            break;
        case 19:
            this.friendStatus = (Integer) value;
            break;
        case 20:
            this.tel = (String) value;
            break;
        case 21:
            this.myself = (Boolean) value;
            break;
        case 22:
            this.orgAuthLevel = (Integer) value;
            break;
        }
    }

    /**
     * Getters return the field exactly as stored, with no default substituted, so callers see null
     * for anything not yet set.
     */
    public final Long getUid() {
        return uid;
    }

    /**
     * Setters store the argument directly, null included, with no check; a later decode of the
     * same id overwrites the value set here.
     */
    public final void setUid(Long uid) {
        this.uid = uid;
    }

    public final String getAvatarMediaId() {
        return avatarMediaId;
    }

    public final void setAvatarMediaId(String avatarMediaId) {
        this.avatarMediaId = avatarMediaId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Long getOrgId() {
        return orgId;
    }

    public final void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public final String getOrgName() {
        return orgName;
    }

    public final void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final Boolean getOrgAuthed() {
        return orgAuthed;
    }

    public final void setOrgAuthed(Boolean orgAuthed) {
        this.orgAuthed = orgAuthed;
    }

    public final Boolean getTitleAuthed() {
        return titleAuthed;
    }

    public final void setTitleAuthed(Boolean titleAuthed) {
        this.titleAuthed = titleAuthed;
    }

    public final Boolean getNameAuthed() {
        return nameAuthed;
    }

    public final void setNameAuthed(Boolean nameAuthed) {
        this.nameAuthed = nameAuthed;
    }

    public final Long getRoomId() {
        return roomId;
    }

    public final void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final String getTags() {
        return tags;
    }

    public final void setTags(String tags) {
        this.tags = tags;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getGmtCreate() {
        return gmtCreate;
    }

    public final void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public final String getNickPinyin() {
        return nickPinyin;
    }

    public final void setNickPinyin(String nickPinyin) {
        this.nickPinyin = nickPinyin;
    }

    public final String getEncodeUid() {
        return encodeUid;
    }

    public final void setEncodeUid(String encodeUid) {
        this.encodeUid = encodeUid;
    }

    public final Boolean getHasRead() {
        return hasRead;
    }

    public final void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }

    public final Integer getFriendStatus() {
        return friendStatus;
    }

    public final void setFriendStatus(Integer friendStatus) {
        this.friendStatus = friendStatus;
    }

    public final String getTel() {
        return tel;
    }

    public final void setTel(String tel) {
        this.tel = tel;
    }

    public final Boolean getMyself() {
        return myself;
    }

    public final void setMyself(Boolean myself) {
        this.myself = myself;
    }

    public final Integer getOrgAuthLevel() {
        return orgAuthLevel;
    }

    public final void setOrgAuthLevel(Integer orgAuthLevel) {
        this.orgAuthLevel = orgAuthLevel;
    }

}
