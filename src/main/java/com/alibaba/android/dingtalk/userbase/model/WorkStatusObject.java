/*
 * Holds a user's work status (status text, title, description, color and a begin and end time) and
 * converts it both ways with WorkStatusModel; the fields here carry an m prefix while the model's
 * do not.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.WorkStatusModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WorkStatusObject implements Serializable {
    private static final long serialVersionUID = -3242233262773290532L;
    @Expose
    public String mTitle;
    @Expose
    public String mColor;
    @Expose
    public String mWorkStatus;
    @Expose
    public String mDesc;
    @Expose
    public long mBegTime;
    @Expose
    public long mEndTime;

    /**
     * Null in gives null out, mirroring toIDLModel; the strings are copied as references and the
     * two times go through convertLong.
     */
    public static WorkStatusObject fromIDLModel(WorkStatusModel idl) {
        if (idl == null) {
            return null;
        }
        WorkStatusObject vo = new WorkStatusObject();
        vo.mWorkStatus = idl.workStatus;
        vo.mColor = idl.color;
        vo.mTitle = idl.title;
        vo.mDesc = idl.desc;
        vo.mBegTime = ConvertVoUtil.convertLong(idl.begTime);
        vo.mEndTime = ConvertVoUtil.convertLong(idl.endTime);
        return vo;
    }

    /**
     * Static rather than an instance method, so it accepts a null object and returns null for it.
     */
    public static WorkStatusModel toIDLModel(WorkStatusObject vo) {
        if (vo == null) {
            return null;
        }
        WorkStatusModel idl = new WorkStatusModel();
        idl.workStatus = vo.mWorkStatus;
        idl.color = vo.mColor;
        idl.title = vo.mTitle;
        idl.desc = vo.mDesc;
        idl.begTime = vo.mBegTime;
        idl.endTime = vo.mEndTime;
        return idl;
    }
}
