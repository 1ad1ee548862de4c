/*
 * Holds a group member's display data (name, color, uid and work status) and copies it field by
 * field to and from the IDL view model.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.GroupMembersViewModel;

import java.io.Serializable;

public class GroupMembersViewObject implements Serializable {
    private static final long serialVersionUID = 6446666412014803906L;
    public String color;
    public String empName;
    public long uid;
    public String workStatus;

    /**
     * Always returns a new model with the four fields copied unchanged.
     */
    public GroupMembersViewModel toIDLModel(){
        GroupMembersViewModel model = new GroupMembersViewModel();
        model.color = this.color;
        model.empName = this.empName;
        model.uid = this.uid;
        model.workStatus = this.workStatus;
        return model;
    }

    /**
     * Expects a non-null model, since it reads the model's fields without a check.
     */
    public static GroupMembersViewObject fromIDLModel(GroupMembersViewModel model){
        GroupMembersViewObject object = new GroupMembersViewObject();
        object.color = model.color;
        object.empName = model.empName;
        object.uid = model.uid;
        object.workStatus = model.workStatus;
        return object;
    }
}
