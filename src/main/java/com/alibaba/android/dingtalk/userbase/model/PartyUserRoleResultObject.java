/*
 * Wraps a list of party user roles built from a PartyUserRoleResultModel, converting each entry of
 * its data through PartyUserRoleObject.fromIdl.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.PartyUserRoleModel;
import com.alibaba.android.dingtalk.userbase.idl.PartyUserRoleResultModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartyUserRoleResultObject implements Serializable {


    private static final long serialVersionUID = 2750800989928590649L;
    /**
     * Stays null when the model's data is null or empty, so callers must check for null rather
     * than for an empty list.
     */
    @Expose public List<PartyUserRoleObject> objectLists;

    public static PartyUserRoleResultObject fromIdl(PartyUserRoleResultModel model) {
        if (model == null) {
            return null;
        }
        PartyUserRoleResultObject resultObject = new PartyUserRoleResultObject();
        if (model.data != null && model.data.size() > 0) {
            resultObject.objectLists = new ArrayList<>();
            // A null entry in data yields a null element here, because fromIdl returns null for
            // null input.
            for (PartyUserRoleModel partyUserRoleModel : model.data) {
                PartyUserRoleObject object = new PartyUserRoleObject();
                object = PartyUserRoleObject.fromIdl(partyUserRoleModel);
                resultObject.objectLists.add(object);
            }
        }
        return resultObject;
    }
}
