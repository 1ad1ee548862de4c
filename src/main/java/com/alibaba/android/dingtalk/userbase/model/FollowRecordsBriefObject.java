/*
 * Summarises follow-up records as a total count and the date of the last record, converting in
 * both directions with FollowRecordsBriefModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FollowRecordsBriefModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class FollowRecordsBriefObject implements Serializable {

    private static final long serialVersionUID = -2454074174193667932L;

    @Expose
    public Date lastRecordDate;

    @Expose
    public int totalCount;

    /**
     * Returns null for a null model. lastRecordDate is the same Date instance as the model's, so
     * changing it through either object changes both.
     */
    public static FollowRecordsBriefObject fromIDLModel(FollowRecordsBriefModel followRecordsBriefModel) {

        if (followRecordsBriefModel == null) {
            return null;
        }

        FollowRecordsBriefObject recordsBriefObject = new FollowRecordsBriefObject();

        recordsBriefObject.totalCount = ConvertVoUtil.convertInteger(followRecordsBriefModel.totalCount);

        recordsBriefObject.lastRecordDate = followRecordsBriefModel.lastRecordDate;

        return recordsBriefObject;
    }

    /**
     * Builds a new model from this object; the Date is shared again, not cloned.
     */
    public FollowRecordsBriefModel toIDLModel(){

        FollowRecordsBriefModel followRecordsBriefModel = new FollowRecordsBriefModel();

        followRecordsBriefModel.totalCount = this.totalCount;

        followRecordsBriefModel.lastRecordDate = this.lastRecordDate;

        return followRecordsBriefModel;
    }

}
