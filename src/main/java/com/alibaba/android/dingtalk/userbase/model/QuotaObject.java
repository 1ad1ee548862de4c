/*
 * Represents one quota entry with type, remaining, total and used amounts, a timestamp, display
 * texts, a version and an optional QuotaDetailObject. It is built from a QuotaModel and turned
 * back into one by toIDLModel. It also travels between Android components as a Parcelable, where
 * detail is written as a Serializable object inside the parcel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

public class QuotaObject implements Parcelable {
    public int type;
    public long remain;
    public long total;
    public long lastTime;
    public String title;
    public String desc;
    public long used;
    public int version;

    /**
     * Null after the no-argument constructor, and after the Parcel constructor when null was
     * written. Both model constructors set it to a non-null QuotaDetailObject for a non-null
     * model, since fromIDLModel never returns null.
     */
    public QuotaDetailObject detail;

    public QuotaObject(){

    }

    /**
     * Takes lastTime from the model's own timeStamp. A null model leaves every field at its
     * default, with detail null.
     */
    public QuotaObject(QuotaModel model){
        if(model != null){
            this.type = ConvertVoUtil.convertInteger(model.type);
            this.remain = ConvertVoUtil.convertLong(model.remain);
            this.total = ConvertVoUtil.convertLong(model.total);
            this.lastTime = ConvertVoUtil.convertLong(model.timeStamp);
            this.title = model.title;
            this.desc = model.desc;
            this.used = ConvertVoUtil.convertLong(model.used);
            this.version = ConvertVoUtil.convertInteger(model.version);
            this.detail = QuotaDetailObject.fromIDLModel(model.detailQuotaModel);
        }
    }

    /**
     * Same mapping as the single-argument constructor except lastTime, which comes from the
     * caller's timeStamp instead of the model.
     */
    public QuotaObject(QuotaModel model, long timeStamp){
        if(model != null){
            this.type = ConvertVoUtil.convertInteger(model.type);
            this.remain = ConvertVoUtil.convertLong(model.remain);
            this.total = ConvertVoUtil.convertLong(model.total);
            this.lastTime = timeStamp;
            this.title = model.title;
            this.desc = model.desc;
            this.used = ConvertVoUtil.convertLong(model.used);
            this.version = ConvertVoUtil.convertInteger(model.version);
            this.detail = QuotaDetailObject.fromIDLModel(model.detailQuotaModel);
        }
    }

    /**
     * Writes lastTime back as timeStamp, so a round trip through the one-argument constructor
     * keeps the value.
     */
    public QuotaModel toIDLModel(){
        QuotaModel model = new QuotaModel();
        model.type = this.type;
        model.remain = this.remain;
        model.total = this.total;
        model.timeStamp = this.lastTime;
        model.title = this.title;
        model.desc = this.desc;
        model.used = this.used;
        model.version = this.version;
        model.detailQuotaModel = QuotaDetailObject.toIDLModel(detail);
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor, field for field.
     * detail goes through writeSerializable, which works because QuotaDetailObject implements
     * Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.remain);
        dest.writeLong(this.total);
        dest.writeLong(this.lastTime);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeLong(this.used);
        dest.writeInt(this.version);
        dest.writeSerializable(this.detail);
    }

    protected QuotaObject(Parcel in) {
        this.type = in.readInt();
        this.remain = in.readLong();
        this.total = in.readLong();
        this.lastTime = in.readLong();
        this.title = in.readString();
        this.desc = in.readString();
        this.used = in.readLong();
        this.version = in.readInt();
        this.detail = (QuotaDetailObject) in.readSerializable();
    }

    public static final Parcelable.Creator<QuotaObject> CREATOR = new Parcelable.Creator<QuotaObject>() {
        @Override
        public QuotaObject createFromParcel(Parcel source) {
            return new QuotaObject(source);
        }

        @Override
        public QuotaObject[] newArray(int size) {
            return new QuotaObject[size];
        }
    };
}
