/*
 * Holds a user's card profile: identity and contact strings plus setting, style, extension and
 * dynamic sub-objects. toIdl and fromIdl convert the whole tree to and from CardProfileModel,
 * handing each sub-object to its own converter. The class also implements Parcelable, but the
 * parcel carries only uid, orgId and six strings. The four sub-objects are therefore null in any
 * instance rebuilt from a Parcel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardProfileModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 名片数据实体
 *
 */
public class CardProfileObject implements Parcelable, Serializable {
    private static final long serialVersionUID = -4310741152418681106L;

    /**
     * 用户id
     */
    @Expose
    public long uid;

    /**
     * 任职的职位
     */
    @Expose
    public String title;

    /**
     * 用户工作职位
     */
    @Expose
    public String jobPosition;

    /**
     * 组织id
     */
    @Expose
    public long orgId;

    /**
     * 组织名称
     */
    @Expose
    public String orgName;
    /**
     * 办公地址
     */
    @Expose
    public String address;
    /**
     * 电子邮箱
     */
    @Expose
    public String email;
    /**
     * 名片设置项
     * <br/> {@link CardSettingObject}
     */
    @Expose
    public CardSettingObject cardSettingObject;
    /**
     * 名片样式数据
     * <br/> {@link CardStyleObject}
     */
    @Expose
    public CardStyleObject cardStyleObject;
    /**
     * 名片扩展项数据
     * <br/> {@link CardExtensionObject}
     */
    @Expose
    public CardExtensionObject cardExtensionObject;

    /**
     * Free-text introduction; it is one of the strings also written to a Parcel.
     */
    @Expose
    public String introduce;
    /**
     * 圈场圈人动态数据
     * <br/> {@link CardDynamicObject}
     */
    @Expose
    public CardDynamicObject cardDynamicObject;

    /**
     * 名片信息的object转idl model
     *
     * @return {@link CardProfileModel}
     */
    public CardProfileModel toIdl() {
        // Scalar fields are copied directly; each sub-object is converted only when present, so an
        // absent one leaves the model's field unassigned.
        CardProfileModel profileModel = new CardProfileModel();

        profileModel.uid = uid;
        profileModel.title = title;
        profileModel.jobPosition = jobPosition;
        profileModel.orgId = orgId;
        profileModel.orgName = orgName;
        profileModel.address = address;
        profileModel.email = email;
        if (cardSettingObject != null) {
            profileModel.cardSettingModel = cardSettingObject.toIdl();
        }
        if (cardStyleObject != null) {
            profileModel.cardStyleModel = cardStyleObject.toIdl();
        }
        if (cardExtensionObject != null) {
            profileModel.cardExtensionModel = cardExtensionObject.toIdl();
        }
        if (cardDynamicObject != null) {
            profileModel.cardDynamicModel = cardDynamicObject.toIdl();
        }
        profileModel.introduce = introduce;

        return profileModel;
    }

    /**
     * 名片信息的idl model转object
     *
     * @param cardProfileModel 名片信息model
     * @return {@link CardProfileObject}
     */
    public static CardProfileObject fromIdl(CardProfileModel cardProfileModel) {
        // A null model returns null; otherwise every field, including the four sub-objects, is
        // filled.
        CardProfileObject profileObject = cardProfileModel == null ? null : new CardProfileObject();
        if (null == profileObject) {
            return null;
        }

        // Ids pass through ConvertVoUtil.convertLong before being stored in primitive longs.
        profileObject.uid = ConvertVoUtil.convertLong(cardProfileModel.uid);
        profileObject.title = cardProfileModel.title;
        profileObject.jobPosition = cardProfileModel.jobPosition;
        profileObject.orgId = ConvertVoUtil.convertLong(cardProfileModel.orgId);
        profileObject.orgName = cardProfileModel.orgName;
        profileObject.address = cardProfileModel.address;
        profileObject.email = cardProfileModel.email;

        // Sub-models are handed over without null checks; the extension and dynamic converters
        // above return null for a null model.
        profileObject.cardSettingObject = CardSettingObject.fromIdl(cardProfileModel.cardSettingModel);
        profileObject.cardStyleObject = CardStyleObject.fromIdl(cardProfileModel.cardStyleModel);
        profileObject.cardExtensionObject = CardExtensionObject.fromIdl(cardProfileModel.cardExtensionModel);
        profileObject.cardDynamicObject = CardDynamicObject.fromIdl(cardProfileModel.cardDynamicModel);
        profileObject.introduce = cardProfileModel.introduce;

        return profileObject;
    }

    /**
     * Reads values in the exact order writeToParcel writes them: uid, title, jobPosition, orgId,
     * orgName, address, email, introduce. Reordering one side without the other shifts every later
     * field.
     */
    protected CardProfileObject(Parcel in) {
        uid = in.readLong();
        title = in.readString();
        jobPosition = in.readString();
        orgId = in.readLong();
        orgName = in.readString();
        address = in.readString();
        email = in.readString();
        this.introduce = in.readString();
    }

    /**
     * Parcelable requires this; Android uses it to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CardProfileObject> CREATOR = new Creator<CardProfileObject>() {
        @Override
        public CardProfileObject createFromParcel(Parcel in) {
            return new CardProfileObject(in);
        }

        @Override
        public CardProfileObject[] newArray(int size) {
            return new CardProfileObject[size];
        }
    };

    /**
     * Declaring the Parcel constructor removes the implicit default one, and fromIdl calls new
     * CardProfileObject(), so this no-arg constructor is needed.
     */
    public CardProfileObject() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sub-objects are not written; only these eight values cross the parcel.
        dest.writeLong(uid);
        dest.writeString(title);
        dest.writeString(jobPosition);
        dest.writeLong(orgId);
        dest.writeString(orgName);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(this.introduce);
    }
}
