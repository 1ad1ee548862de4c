/*
 * Represents a friend relationship: the friend's uid, add or remove status, profile, card and
 * assorted metadata. It is converted to and from FriendModel and passed between Android components
 * as a Parcelable. fromIdl and toIdl map the fields one to one and convert the nested profile and
 * card through their own converters. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. setting goes through fromIdl, toIdl and Java serialization but is not
 * written to the Parcel, so a parcelled copy arrives with setting null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendSettingModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.List;

public class FriendObject implements Parcelable, Serializable {

    /**
     * Maps the integer status from FriendModel to an enum. Codes other than 1 and 0 become
     * UNKNOWN, whose own code is Integer.MAX_VALUE.
     */
    public enum FriendStatus{
        ADD(1), REMOVE(0), UNKNOWN(Integer.MAX_VALUE);
        private int status;

        FriendStatus(int status) {
            this.status = status;
        }

        /**
         * Scans the values in declaration order and returns the first whose code matches. So 1
         * gives ADD, 0 gives REMOVE, and 5 falls through to UNKNOWN.
         */
        public static FriendStatus fromValue(int status) {
            FriendStatus[] enumArray = FriendStatus.values();
            for (FriendStatus value : enumArray) {
                if (value.status == status) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    private static final long serialVersionUID = 5681434953160081674L;
    public long uid;

    // add/remove status
    public FriendStatus status;

    // other friend's user profile
    public UserProfileObject userProfileObject;

    // add friend roomId
    public long roomId;

    // add friends other's location
    public String location;

    public List<String> tags;

    // other friends remark
    public String remark;

    public long gmtCreate;

    public FriendSettingModel setting;

    // other friends encrypt uid
    public String uidEnc;

    // the other friends 群名片 name
    public String alias;

    // if you each other invite
    public boolean initiator;

    // for card phoneNumber
    public CardProfileObject card;
    
    public long modifyAt;
    
    public long roomCreate;
    
    public String cardPhoneNumber;

    public boolean showMobile;
    
    public String picUrl;
    
    /**
     * Must read fields in exactly the order writeToParcel writes them. A new field has to be added
     * at the same position in both methods, or every later field is read from the wrong bytes.
     */
    protected FriendObject(Parcel in) {
        uid = in.readLong();
        userProfileObject = in.readParcelable(UserProfileObject.class.getClassLoader());
        // Booleans travel as single bytes, with nonzero meaning true.
        initiator = in.readByte() != 0;
        showMobile = in.readByte() != 0;
        card = in.readParcelable(CardProfileObject.class.getClassLoader());
        roomId = in.readLong();
        location = in.readString();
        tags = in.createStringArrayList();
        remark = in.readString();
        gmtCreate = in.readLong();
        uidEnc = in.readString();
        alias = in.readString();
        picUrl = in.readString();
        modifyAt = in.readLong();
        roomCreate = in.readLong();
        cardPhoneNumber = in.readString();
        // status travels as a Serializable enum and is read last to match writeToParcel; a null
        // written there comes back as null.
        status = (FriendStatus) in.readSerializable();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<FriendObject> CREATOR = new Creator<FriendObject>() {
        @Override
        public FriendObject createFromParcel(Parcel in) {
            return new FriendObject(in);
        }

        @Override
        public FriendObject[] newArray(int size) {
            return new FriendObject[size];
        }
    };

    /**
     * A null model gives null. The nested profile and card are converted by
     * UserProfileObject.fromIDLModel and CardProfileObject.fromIdl. tags and setting are shared
     * with the model rather than copied.
     */
    public static FriendObject fromIdl(FriendModel vo){
        if(vo == null)return null;
        FriendObject friendObject = new FriendObject();
        friendObject.uid = ConvertVoUtil.convertLong(vo.uid);
        friendObject.status =  FriendStatus.fromValue(ConvertVoUtil.convertInteger(vo.status));
        friendObject.userProfileObject = UserProfileObject.fromIDLModel(vo.userProfileModel);
        friendObject.initiator = ConvertVoUtil.convertBoolean(vo.initiator);
        friendObject.showMobile = ConvertVoUtil.convertBoolean(vo.isShowMobile);
        friendObject.card = CardProfileObject.fromIdl(vo.card);
        friendObject.roomId = ConvertVoUtil.convertLong(vo.roomId);
        friendObject.location = vo.location;
        friendObject.tags = vo.tags;
        friendObject.remark = vo.remark;
        friendObject.gmtCreate = ConvertVoUtil.convertLong(vo.gmtCreate);
        friendObject.setting = vo.setting;
        friendObject.uidEnc = vo.uidEnc;
        friendObject.alias = vo.alias;
        friendObject.picUrl = vo.picUrl;
        friendObject.modifyAt = ConvertVoUtil.convertLong(vo.modifyAt);
        friendObject.roomCreate = ConvertVoUtil.convertLong(vo.roomCreate);
        friendObject.cardPhoneNumber = vo.cardPhoneNumber;
        return friendObject;
    }

    /**
     * Public no-argument constructor used by fromIdl, since the Parcel constructor is protected.
     */
    public FriendObject() {
    }

    /**
     * status, profile and card are converted only when non-null, and the model fields stay unset
     * otherwise. UNKNOWN writes back Integer.MAX_VALUE, not the code that was originally received.
     */
    public FriendModel toIdl(){
        FriendModel vo = new FriendModel();
        vo.uid = this.uid;
        if(this.status != null){
            vo.status = this.status.status;
        }
        if(this.userProfileObject != null){
            vo.userProfileModel = this.userProfileObject.toIDLModel();
        }
        vo.initiator = this.initiator;
        vo.isShowMobile = this.showMobile;
        if(this.card != null){
            vo.card = this.card.toIdl();
        }
        vo.roomId = this.roomId;
        vo.location = this.location;
        vo.tags = this.tags;
        vo.remark = this.remark;
        vo.gmtCreate = this.gmtCreate;
        vo.setting = this.setting;
        vo.uidEnc = this.uidEnc;
        vo.alias = this.alias;
        vo.picUrl = this.picUrl;
        vo.modifyAt = this.modifyAt;
        vo.roomCreate = this.roomCreate;
        vo.cardPhoneNumber = this.cardPhoneNumber;
        return vo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout read back by the Parcel constructor; setting is not part
        // of it.
        dest.writeLong(uid);
        dest.writeParcelable(userProfileObject, flags);
        dest.writeByte((byte) (initiator ? 1 : 0));
        dest.writeByte((byte) (showMobile ? 1 : 0));
        dest.writeParcelable(card, flags);
        dest.writeLong(roomId);
        dest.writeString(location);
        dest.writeStringList(tags);
        dest.writeString(remark);
        dest.writeLong(gmtCreate);
        dest.writeString(uidEnc);
        dest.writeString(alias);
        dest.writeString(picUrl);
        dest.writeLong(modifyAt);
        dest.writeLong(roomCreate);
        dest.writeString(cardPhoneNumber);
        dest.writeSerializable(status);
    }
}
