/*
 * Represents one member in organization-member operations and converts it to and from
 * OrgMemberModel. It can also build a member from a UserIdentityObject placed in a given
 * department. Every factory here returns null for null input rather than an empty object.
 * isFromQrcode, jobName, isCustomJobPosition and isAdd are never read from or written to the model
 * by these converters, so they only carry client-side state.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertBoolean;
import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertInteger;
import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertLong;

public class OrgMemberObject implements Serializable {

    @Expose
    public long uid;
    /**
     * 员工姓名
     */
    @Expose
    public String name;
    /**
     * 员工手机号码
     */
    @Expose
    public String mobile;
    /**
     * 部门id
     */
    @Expose
    public long deptId;
    /**
     * 添加员工操作返回码
     */
    @Expose
    public int opt;
    @Expose
    public boolean isAdmin;
    /**
     * 是否是部门下经理
     */
    @Expose
    public boolean isBoss;
    /**
     * 申请理由
     */
    @Expose
    public String applyReason;
    /**
     * 大图头像资源
     */
    @Expose
    public String avatarMediaId;

    @Expose
    public String jobDesc;

    @Expose
    public boolean isFromQrcode = false;

    public String jobName;

    public boolean isCustomJobPosition;
    /**
     * Set to true only by addUserIdentityObject; every other factory leaves it false.
     */
    public boolean isAdd = false;//添加为了区分是否是新增员工

    /**
     * Returns null for a null idl; otherwise copies the ten model fields, unboxing the numeric and
     * boolean ones.
     */
    public static OrgMemberObject fromIDLModel(OrgMemberModel idl) {
        OrgMemberObject orgEmployee = null;
        if (idl != null) {
            orgEmployee = new OrgMemberObject();
            orgEmployee.uid = convertLong(idl.uid);
            orgEmployee.name = idl.name;
            orgEmployee.mobile = idl.mobile;
            orgEmployee.deptId = convertLong(idl.deptId);
            orgEmployee.opt = convertInteger(idl.opt);
            orgEmployee.isBoss = convertBoolean(idl.isBoss);
            orgEmployee.applyReason = idl.applyReason;
            orgEmployee.avatarMediaId = idl.avatarMediaId;
            orgEmployee.isAdmin = convertBoolean(idl.isAdmin);
            orgEmployee.jobDesc = idl.jobDesc;
        }
        return orgEmployee;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Null elements are skipped, so [a,
     * null, b] gives a two-element list.
     */
    public static List<OrgMemberObject> fromIDLModelList(List<OrgMemberModel> idlList) {
        List<OrgMemberObject> objectList = null;
        if (idlList != null && idlList.size() > 0) {
            objectList = new ArrayList<OrgMemberObject>();
            for (OrgMemberModel idl : idlList) {
                if (idl != null) {
                    objectList.add(OrgMemberObject.fromIDLModel(idl));
                }
            }
        }
        return objectList;
    }

    /**
     * Returns null for a null object. Only the ten model fields are sent; the client-only flags
     * and job fields are dropped.
     */
    public static OrgMemberModel toIDLModel(OrgMemberObject object) {
        OrgMemberModel idlMember = null;
        if (object != null) {
            idlMember = new OrgMemberModel();
            idlMember.uid = object.uid;
            idlMember.name = object.name;
            idlMember.mobile = object.mobile;
            idlMember.deptId = object.deptId;
            idlMember.opt = object.opt;
            idlMember.isBoss = object.isBoss;
            idlMember.applyReason = object.applyReason;
            idlMember.avatarMediaId = object.avatarMediaId;
            idlMember.isAdmin = object.isAdmin;
            idlMember.jobDesc = object.jobDesc;
        }
        return idlMember;
    }

    /**
     * Takes the name from getUserName and the avatar from the identity's mediaId; opt,
     * applyReason, isAdmin and jobDesc keep their defaults.
     */
    public static OrgMemberObject fromUserIdentityObject(long deptId, boolean isBoss, UserIdentityObject object) {
        OrgMemberObject memberObject = null;
        if (null != object) {
            memberObject = new OrgMemberObject();
            memberObject.uid = object.uid;
            memberObject.deptId = deptId;
            memberObject.mobile = object.mobile;
            memberObject.name = getUserName(object);
            memberObject.isBoss = isBoss;
            memberObject.avatarMediaId = object.mediaId;
        }

        return memberObject;
    }

    /**
     * Same copy as fromUserIdentityObject, but marks the result as newly added through isAdd.
     */
    public static OrgMemberObject addUserIdentityObject(long deptId, boolean isBoss, UserIdentityObject object) {
        OrgMemberObject memberObject = null;
        if (null != object) {
            memberObject = new OrgMemberObject();
            memberObject.uid = object.uid;
            memberObject.deptId = deptId;
            memberObject.mobile = object.mobile;
            memberObject.name = getUserName(object);
            memberObject.isBoss = isBoss;
            memberObject.avatarMediaId = object.mediaId;
            memberObject.isAdd = true;
        }

        return memberObject;
    }

    /**
     * Prefers the organization-specific name; for example, an empty orgUserName with displayName
     * "A" gives "A". Callers must pass a non-null identity.
     */
    private static String getUserName(UserIdentityObject idl) {
        return !TextUtils.isEmpty(idl.orgUserName) ? idl.orgUserName : idl.displayName;
    }

    private static final long serialVersionUID = -6494430111709749531L;
}
