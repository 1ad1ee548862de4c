/*
 * Holds one organization-scoped user role record with an org id, a single role and a role list. It
 * converts the record to and from PartyUserRoleModel and passes it between Android components as a
 * Parcelable. fromIdl and toIdl map the three fields one to one and return null for null input.
 * The Parcel constructor and writeToParcel must handle orgId, role and roles in that same order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.PartyUserRoleModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartyUserRoleObject implements Parcelable, Serializable {

    private static final long serialVersionUID = -8962374751372377496L;
    @Expose public Long orgId;
    @Expose public Integer role;
    /**
     * Starts as an empty list so the Parcel constructor has something to fill. fromIdl and toIdl
     * replace it with the other object's list instance, so both objects then share one list rather
     * than a copy.
     */
    @Expose public List<Integer> roles = new ArrayList<>();

    protected PartyUserRoleObject() {
    }

    public static PartyUserRoleObject fromIdl(PartyUserRoleModel partyUserRoleModel) {
        if (null == partyUserRoleModel) {
            return null;
        }
        PartyUserRoleObject object = new PartyUserRoleObject();
        object.orgId = ConvertVoUtil.convertLong(partyUserRoleModel.orgId);
        object.role = ConvertVoUtil.convertInteger(partyUserRoleModel.role);
        object.roles = partyUserRoleModel.roles;
        return object;
    }

    public static PartyUserRoleModel toIdl(PartyUserRoleObject partyUserRoleObject) {
        if (partyUserRoleObject == null) {
            return null;
        }

        PartyUserRoleModel model = new PartyUserRoleModel();
        model.orgId = ConvertVoUtil.convertLong(partyUserRoleObject.orgId);
        model.role = ConvertVoUtil.convertInteger(partyUserRoleObject.role);
        model.roles = partyUserRoleObject.roles;
        return model;
    }


    /**
     * Runs after the field initializers, so readList appends the parceled entries into the fresh
     * empty roles list. The read order must match writeToParcel or values land in the wrong
     * fields.
     */
    protected PartyUserRoleObject(Parcel in) {
        orgId = in.readLong();
        role = in.readInt();
        in.readList(roles, List.class.getClassLoader());
    }

    public static final Parcelable.Creator<PartyUserRoleObject> CREATOR = new Parcelable.Creator<PartyUserRoleObject>() {
        @Override
        public PartyUserRoleObject createFromParcel(Parcel in) {
            return new PartyUserRoleObject(in);
        }

        @Override
        public PartyUserRoleObject[] newArray(int size) {
            return new PartyUserRoleObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orgId);
        dest.writeInt(role);
        dest.writeList(roles);
    }
}
