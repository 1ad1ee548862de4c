/*
 * Holds one employee's record within an organization and converts it to and from the
 * OrgEmployeeModel wire type. fromIDLModel overwrites this instance's fields from a model, passing
 * nullable wrapper values through ConvertVoUtil into primitives and rebuilding the department,
 * role, label and label-scope lists. toIDLFromObject builds a fresh model from the object it is
 * given and never reads this instance. Both directions rewrite an avatar media id that is a
 * media-id URI into an HTTP URL.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgEmployeeObject implements Serializable {
    private static final long serialVersionUID = -6644430361709782531L;

    @Expose
    public long uid;                    // actual uid
    @Expose
    public long masterUid;              // master uid
    @Expose
    public boolean hasSubordinate;
    @Expose
    public long orgId;                  // 公司id
    @Expose
    public String orgName;              // 公司名
    @Expose
    public String orgUserMobile;
    @Expose
    public String stateCode;
    @Expose
    public String orgUserName;
    @Expose
    public String orgUserNamePinyin;
    @Expose
    public String orgNickName;          // 在该公司内的花名
    @Expose
    public String orgNickNamePinyin;
    @Expose
    public String orgAvatarMediaId;
    @Expose
    public String orgTitle;             // 该用户的职位名
    @Expose
    public String orgEmail;             // 用户企业邮箱
    @Expose
    public List<OrgDeptObject> deptList;// 部门列表
    @Expose
    public String orgStaffId;
    @Expose
    public String orgMasterStaffId;
    @Expose
    public String orgMasterDisplayName;  // 员工公司主账号名
    @Expose
    public int role;
    /**
     * Converted through WorkStatusObject's static methods in both directions; on the model side
     * the same data sits in workStatus.
     */
    @Expose
    public WorkStatusObject mWorkStatusObject;
    @Expose
    public String orgAuthEmail;
    @Expose
    public List<Integer> roles;         // 角色列表
    @Expose
    public List<LabelObject> labels;    // 标签列表
    @Expose
    public boolean isMainOrg;           // 是否是主企业
    @Expose
    public String followerEmpName;
    @Expose
    public String deptName;             // 部门名称
    @Expose
    public Integer subChannelStatus;
    @Expose
    public String orgUserMobileDesensitize;   // 脱敏手机号
    @Expose
    public String companyName;          // 组织名称
    @Expose
    public boolean isDeptManager;
    @Expose
    public String jobNumber;
    @Expose
    public String extension;
    /**
     * Reuses the department type; conversion in both directions skips null entries before
     * converting, rather than filtering null results as deptList does.
     */
    @Expose
    public List<OrgDeptObject> empLabelScopes;
    @Expose
    public long ver;
    @Expose
    public String externalTitle;

    public OrgEmployeeObject() {
    }

    /**
     * Fills this instance in place and returns it, so callers write new
     * OrgEmployeeObject().fromIDLModel(m); a null model returns null and leaves every field as it
     * was. Each list field is replaced by a new ArrayList, so earlier contents are discarded even
     * when the model's list is null.
     */
    public OrgEmployeeObject fromIDLModel(OrgEmployeeModel employeeModel) {
        if (null == employeeModel) {
            return null;
        }
        OrgEmployeeObject employeeObject = this;

        employeeObject.uid = ConvertVoUtil.convertLong(employeeModel.uid);
        employeeObject.masterUid = ConvertVoUtil.convertLong(employeeModel.masterUid);
        employeeObject.hasSubordinate = ConvertVoUtil.convertBoolean(employeeModel.hasSubordinate);
        employeeObject.orgId = ConvertVoUtil.convertLong(employeeModel.orgId);
        employeeObject.orgName = employeeModel.orgName;
        employeeObject.orgUserMobile = employeeModel.orgUserMobile;
        employeeObject.stateCode = employeeModel.stateCode;
        employeeObject.orgUserName = employeeModel.orgUserName;
        employeeObject.orgUserNamePinyin = employeeModel.orgUserNamePinyin;
        employeeObject.orgNickName = employeeModel.orgNickName;
        employeeObject.orgNickNamePinyin = employeeModel.orgNickNamePinyin;
        employeeObject.orgAvatarMediaId = employeeModel.orgAvatarMediaId;
        // Only a non-empty string recognized as a media-id URI is rewritten to an HTTP URL; if the
        // rewrite throws, the stack trace is printed and the raw media id copied above stays in
        // place.
        if (!TextUtils.isEmpty(employeeObject.orgAvatarMediaId) && MediaIdManager.isMediaIdUri(employeeObject.orgAvatarMediaId)) {
            try {
                employeeObject.orgAvatarMediaId = MediaIdManager.transferToHttpUrl(employeeObject.orgAvatarMediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        employeeObject.orgTitle = employeeModel.orgTitle;
        employeeObject.orgEmail = employeeModel.orgEmail;


        employeeObject.deptList = new ArrayList<>();
        if (null != employeeModel.depts) {
            for (OrgDeptModel orgDeptModel : employeeModel.depts) {
                // A null result from the department converter is dropped, so deptList can end up
                // shorter than the model's depts list.
                OrgDeptObject deptObject = new OrgDeptObject().fromIDLModel(orgDeptModel);
                if (null != deptObject) {
                    employeeObject.deptList.add(deptObject);
                }
            }
        }

        employeeObject.orgStaffId = employeeModel.orgStaffId;
        employeeObject.orgMasterStaffId = employeeModel.orgMasterStaffId;
        employeeObject.orgMasterDisplayName = employeeModel.orgMasterDisplayName;

        employeeObject.role = ConvertVoUtil.convertInteger(employeeModel.role);

        employeeObject.mWorkStatusObject = WorkStatusObject.fromIDLModel(employeeModel.workStatus);

        employeeObject.orgAuthEmail = employeeModel.orgAuthEmail;

        employeeObject.roles = new ArrayList<>();
        if (null != employeeModel.roles) {
            // Null role entries are not skipped here but handed to convertInteger, unlike the
            // label and scope loops below.
            for (Integer item : employeeModel.roles) {
                int value = ConvertVoUtil.convertInteger(item);
                employeeObject.roles.add(value);
            }
        }

        employeeObject.labels = new ArrayList<>();
        if (null != employeeModel.labels) {
            for (LabelModel labelModel : employeeModel.labels) {
                if (null == labelModel) {
                    continue;
                }
                // Null labels are skipped before conversion, and whatever the converter returns is
                // added without a further null check.
                LabelObject labelObject = LabelObject.fromIDLModel(labelModel);
                employeeObject.labels.add(labelObject);
            }
        }

        employeeObject.isMainOrg = ConvertVoUtil.convertBoolean(employeeModel.isMainOrg);
        employeeObject.followerEmpName = employeeModel.followerEmpName;
        employeeObject.deptName = employeeModel.deptName;

        employeeObject.subChannelStatus = employeeModel.subChannelStatus;
        employeeObject.orgUserMobileDesensitize = employeeModel.orgUserMobileDesensitize;
        employeeObject.companyName = employeeModel.companyName;
        employeeObject.isDeptManager = ConvertVoUtil.convertBoolean(employeeModel.isDeptManager);
        employeeObject.jobNumber = employeeModel.jobNumber;
        employeeObject.extension = employeeModel.extension;
        employeeObject.empLabelScopes = new ArrayList<>();
        if (null != employeeModel.empLabelScopes) {
            for (OrgDeptModel item : employeeModel.empLabelScopes) {
                if (null == item) {
                    continue;
                }
                // The converter's return value is ignored; the object created on the line above,
                // filled in place, is what gets added.
                OrgDeptObject object = new OrgDeptObject();
                object.fromIDLModel(item);
                employeeObject.empLabelScopes.add(object);
            }
        }
        employeeObject.ver = ConvertVoUtil.convertLong(employeeModel.ver);
        employeeObject.externalTitle = employeeModel.externalTitle;

        return employeeObject;
    }

    /**
     * Reads only the argument, never this instance, so any OrgEmployeeObject can serve as the
     * receiver; a null argument returns null, otherwise a new model is returned.
     */
    public OrgEmployeeModel toIDLFromObject(OrgEmployeeObject employeeObject) {
        if (null == employeeObject) {
            return null;
        }

        OrgEmployeeModel employeeModel = new OrgEmployeeModel();
        employeeModel.uid = employeeObject.uid;
        employeeModel.masterUid = employeeObject.masterUid;
        employeeModel.hasSubordinate = employeeObject.hasSubordinate;
        employeeModel.orgId = employeeObject.orgId;
        employeeModel.orgName = employeeObject.orgName;
        employeeModel.orgUserMobile = employeeObject.orgUserMobile;
        employeeModel.stateCode = employeeObject.stateCode;
        employeeModel.orgUserName = employeeObject.orgUserName;
        employeeModel.orgUserNamePinyin = employeeObject.orgUserNamePinyin;
        employeeModel.orgNickName = employeeObject.orgNickName;
        employeeModel.orgNickNamePinyin = employeeObject.orgNickNamePinyin;
        employeeModel.orgAvatarMediaId = employeeObject.orgAvatarMediaId;
        // The avatar is rewritten here as well, so the model gets an HTTP URL even if the object
        // still held a media-id URI; on failure the model keeps the raw value assigned just above.
        if (!TextUtils.isEmpty(employeeObject.orgAvatarMediaId) && MediaIdManager.isMediaIdUri(employeeObject.orgAvatarMediaId)) {
            try {
                employeeModel.orgAvatarMediaId = MediaIdManager.transferToHttpUrl(employeeObject.orgAvatarMediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        employeeModel.orgTitle = employeeObject.orgTitle;
        employeeModel.orgEmail = employeeObject.orgEmail;

        employeeModel.depts = new ArrayList<>();
        if (null != employeeObject.deptList) {
            for (OrgDeptObject object : employeeObject.deptList) {
                // Entries whose converted model is null are dropped, mirroring the filter in
                // fromIDLModel.
                OrgDeptModel deptModel = object.toIDLModel();
                if (null != deptModel) {
                    employeeModel.depts.add(deptModel);
                }
            }
        }

        employeeModel.orgStaffId = employeeObject.orgStaffId;
        employeeModel.orgMasterStaffId = employeeObject.orgMasterStaffId;
        employeeModel.orgMasterDisplayName = employeeObject.orgMasterDisplayName;

        employeeModel.role = employeeObject.role;

        employeeModel.workStatus = WorkStatusObject.toIDLModel(employeeObject.mWorkStatusObject);

        employeeModel.orgAuthEmail = employeeObject.orgAuthEmail;

        employeeModel.roles = new ArrayList<>();
        if (null != employeeObject.roles) {
            for (Integer item : employeeObject.roles) {
                // Unboxing here means a null element in roles throws NullPointerException, whereas
                // fromIDLModel passes null elements to convertInteger.
                int value = item;
                employeeModel.roles.add(value);
            }
        }

        employeeModel.labels = new ArrayList<>();
        if (null != employeeObject.labels) {
            for (LabelObject labelObject : employeeObject.labels) {
                if (null == labelObject) {
                    continue;
                }

                LabelModel labelModel = LabelObject.toIDLModel(labelObject);
                employeeModel.labels.add(labelModel);
            }
        }

        employeeModel.isMainOrg = employeeObject.isMainOrg;
        employeeModel.followerEmpName = employeeObject.followerEmpName;
        employeeModel.deptName = employeeObject.deptName;

        employeeModel.subChannelStatus = employeeObject.subChannelStatus;
        employeeModel.orgUserMobileDesensitize = employeeObject.orgUserMobileDesensitize;
        employeeModel.companyName = employeeObject.companyName;
        employeeModel.isDeptManager = employeeObject.isDeptManager;
        employeeModel.jobNumber = employeeObject.jobNumber;
        employeeModel.extension = employeeObject.extension;
        employeeModel.ver = employeeObject.ver;
        // Built after ver, but order does not matter here since each model field is set
        // independently; null scope entries are skipped before conversion.
        employeeModel.empLabelScopes = new ArrayList<>();
        if (null != employeeObject.empLabelScopes) {
            for (OrgDeptObject item : employeeObject.empLabelScopes) {
                if (null == item) {
                    continue;
                }
                OrgDeptModel orgDeptModel = item.toIDLModel();
                employeeModel.empLabelScopes.add(orgDeptModel);
            }
        }
        employeeModel.externalTitle = employeeObject.externalTitle;

        return employeeModel;
    }
}
