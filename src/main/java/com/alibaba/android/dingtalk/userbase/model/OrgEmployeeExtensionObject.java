/*
 * Converts a full employee card between the IDL extension model and this view object, which
 * extends OrgEmployeeObject with job, card, permission, follow-up and invitation fields.
 * fromIDLModel copies the nested base employee model into the inherited fields and turns an avatar
 * media id URI into an HTTP URL. It builds each sub-object and list through that type's own
 * converter. toIDLModel maps back the other way and delegates the inherited fields to
 * toIDLFromObject. Because follower has this same type, both converters recurse into it until a
 * null follower ends the chain.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgExtPropertyModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 组织扩展用户信息
 *
 */
public class OrgEmployeeExtensionObject extends OrgEmployeeObject implements Serializable {

    /**
     * Fixed serialization id; data serialized under a different id fails to deserialize.
     */
    private static final long serialVersionUID = -5466042436770406559L;

    /**
     * @fieldDescription 工号
     */
    @Expose
    public String extNumber;

    /**
     * 入职时间
     *
     * @fieldDescription 入职时间
     */
    @Expose
    public Date employDate;

    /**
     * 名片绑定地址
     *
     * @fieldDescription 名片绑定地址
     */
    @Expose
    public String orgWorkAddress;

    /**
     * @fieldDescription 是否是实名用户
     */
    @Expose
    public boolean isOrgAuth;

    /**
     * @fieldDescription 扩展属性列表
     */
    @Expose
    public List<OrgExtPropertyObject> extPropertyObjectList;

    /**
     * @fieldDescription 组织架构信息
     */
    @Expose
    public List<OrgNodeItemObject> nodeItemObjectList;

    /**
     * @fieldDescription 部门详情。对于个人版，为组织详情
     */
    @Expose
    public OrgInfoObject orgDetail;

    /**
     * @fieldDescription spaceid
     */
    @Expose
    public long spaceId;

    /**
     * @fieldDescription 是否是管理员
     */
    @Expose
    public boolean mIsAdmin;

    /**
     * @fieldDescription 部门结构层级
     */
    @Expose
    public int orgLevel;

    /**
     * @fieldDescription 员工设置信息
     */
    @Expose
    public OrgEmpSettingObject empSetting;


    /**
     * @fieldDescription 跟进人
     */
    @Expose
    public OrgEmployeeExtensionObject follower;

    /**
     * @fieldDescription 权限信息
     */
    @Expose
    public OrgEmpPermissionObject permission;

    /**
     * @fieldDescription 名片展示列表mediaId
     */
    @Expose
    public String bizCardMediaId;

    /**
     * @fieldDescription 获客信息
     */
    @Expose
    public FollowRecordsBriefObject followRecordsBrief;

    /**
     * @fieldDescription 联系人备注
     */
    @Expose
    public String remark;

    /**
     * @fieldDescription 是否添加到我的外部联系人分组中
     */
    @Expose
    public boolean inviteChannel;

    /**
     * @fieldDescription 是否发消息给外部联系人
     */
    @Expose
    public boolean sendActiveMessage;

    /**
     * @fieldDescription 提示信息
     */
    @Expose
    public String alertMsg;

    /**
     * @fieldDescription 是否将员工添加为部门同事
     */
    @Expose
    public boolean inviteHrm;

    /**
     * @fieldDescription 是否请求打招呼
     */
    @Expose
    public boolean sendFriendRequest;

    /**
     * @fieldDescription 打招呼备注
     */
    @Expose
    public String friendRequestRemark;

    /**
     * @fieldDescription 管理名片的员工id
     */
    @Expose
    public List<String> superUserPermitStaffIds;

    /**
     * @fieldDescription 员工标识信息
     */
    @Expose
    public OrgUnionObject unionInfo;

    /**
     * @fieldDescription 员工创建来源
     */
    @Expose
    public int origin;


    /**
     * @fieldDescription 来源元数据
     */
    @Expose
    public String originMeta;

    /**
     * A null model returns null. The inherited base fields are filled only when orgEmployeeModel
     * is present; otherwise they keep their Java defaults, while this class's own fields are still
     * copied below.
     */
    public static OrgEmployeeExtensionObject fromIDLModel(OrgEmployeeExtensionModel model) {
        OrgEmployeeExtensionObject vo = null;
        if (model != null) {
            vo = new OrgEmployeeExtensionObject();
            if (model.orgEmployeeModel != null) {
                vo.uid = ConvertVoUtil.convertLong(model.orgEmployeeModel.uid);
                vo.masterUid = ConvertVoUtil.convertLong(model.orgEmployeeModel.masterUid);
                vo.hasSubordinate = ConvertVoUtil.convertBoolean(model.orgEmployeeModel.hasSubordinate);
                vo.orgId = ConvertVoUtil.convertLong(model.orgEmployeeModel.orgId);
                vo.orgName = model.orgEmployeeModel.orgName;
                vo.orgUserMobile = model.orgEmployeeModel.orgUserMobile;
                vo.stateCode = model.orgEmployeeModel.stateCode;
                vo.orgUserName = model.orgEmployeeModel.orgUserName;
                vo.orgUserNamePinyin = model.orgEmployeeModel.orgUserNamePinyin;
                vo.orgNickName = model.orgEmployeeModel.orgNickName;
                vo.orgAvatarMediaId = model.orgEmployeeModel.orgAvatarMediaId;
                // Only a non-empty value that MediaIdManager recognizes as a media id URI is
                // transformed; any other value is kept as received.
                if (!TextUtils.isEmpty(vo.orgAvatarMediaId) && MediaIdManager.isMediaIdUri(vo.orgAvatarMediaId)) {
                    try {
                        // If encoding fails, the stack trace is printed and orgAvatarMediaId keeps
                        // the raw media id, so the rest of the conversion still runs.
                        vo.orgAvatarMediaId = MediaIdManager.transferToHttpUrl(vo.orgAvatarMediaId);
                    } catch (MediaIdEncodingException e) {
                        e.printStackTrace();
                    }
                }
                vo.orgTitle = model.orgEmployeeModel.orgTitle;
                vo.orgEmail = model.orgEmployeeModel.orgEmail;
                vo.orgStaffId = model.orgEmployeeModel.orgStaffId;
                vo.orgMasterStaffId = model.orgEmployeeModel.orgMasterStaffId;
                vo.orgMasterDisplayName = model.orgEmployeeModel.orgMasterDisplayName;
                vo.followerEmpName = model.orgEmployeeModel.followerEmpName;
                vo.deptName = model.orgEmployeeModel.deptName;
                vo.subChannelStatus = ConvertVoUtil.convertInteger(model.orgEmployeeModel.subChannelStatus);
                vo.orgUserMobileDesensitize = model.orgEmployeeModel.orgUserMobileDesensitize;
                vo.companyName = model.orgEmployeeModel.companyName;
                // deptList is always a new non-null list, empty when the model has no depts, so
                // callers can iterate it without a null check.
                vo.deptList = new ArrayList<OrgDeptObject>();
                if (model.orgEmployeeModel.depts != null) {
                    for (OrgDeptModel deptModel : model.orgEmployeeModel.depts) {
                        // fromIDLModel is called here as an instance method on a fresh
                        // OrgDeptObject. A null result is skipped, so deptList can be shorter than
                        // depts.
                        OrgDeptObject deptObject = new OrgDeptObject().fromIDLModel(deptModel);
                        if (deptObject != null) {
                            vo.deptList.add(deptObject);
                        }
                    }
                }

                vo.mWorkStatusObject = WorkStatusObject.fromIDLModel(model.orgEmployeeModel.workStatus);
                vo.orgAuthEmail = model.orgEmployeeModel.orgAuthEmail;

                vo.role = ConvertVoUtil.convertInteger(model.orgEmployeeModel.role);
                // roles is always a new list. Each boxed role is converted by convertInteger in
                // model order with duplicates kept, so [1, 1, 3] stays [1, 1, 3].
                vo.roles = new ArrayList<>();
                if (model.orgEmployeeModel.roles != null) {
                    for (Integer item : model.orgEmployeeModel.roles) {
                        int role = ConvertVoUtil.convertInteger(item);
                        vo.roles.add(role);
                    }
                }
                // labels is always a new list. Unlike the dept loop, each LabelObject.fromIDLModel
                // result is added without a null check.
                vo.labels = new ArrayList<>();
                if (model.orgEmployeeModel.labels != null) {
                    for (LabelModel item : model.orgEmployeeModel.labels) {
                        vo.labels.add(LabelObject.fromIDLModel(item));
                    }
                }
                vo.isMainOrg = ConvertVoUtil.convertBoolean(model.orgEmployeeModel.isMainOrg);
                vo.orgUserMobileDesensitize = model.orgEmployeeModel.orgUserMobileDesensitize;
                vo.jobNumber = model.orgEmployeeModel.jobNumber;
                vo.extension = model.orgEmployeeModel.extension;
                vo.externalTitle = model.orgEmployeeModel.externalTitle;
            }
            // From here on, fields come from the outer model and are set whether or not
            // orgEmployeeModel was present.
            vo.extNumber = model.extNumber;
            vo.employDate = model.employDate;
            vo.orgWorkAddress = model.orgWorkAddress;
            vo.isOrgAuth = ConvertVoUtil.convertBoolean(model.isOrgAuth);
            // Always a non-null list. Property models whose conversion returns null are left out.
            vo.extPropertyObjectList = new ArrayList<OrgExtPropertyObject>();
            if (model.orgExtPropertyList != null) {
                for (OrgExtPropertyModel orgExtPropertyModel : model.orgExtPropertyList) {
                    OrgExtPropertyObject orgExtPropertyObject = OrgExtPropertyObject.fromIDLModel(orgExtPropertyModel);
                    if (orgExtPropertyObject != null) {
                        vo.extPropertyObjectList.add(orgExtPropertyObject);
                    }
                }
            }
            // Same pattern for org nodes: the list is never null and null conversions are dropped,
            // so three models with one failing give two items.
            vo.nodeItemObjectList = new ArrayList<OrgNodeItemObject>();
            if (model.orgNodeItemList != null) {
                for (OrgNodeItemModel nodeItemModel : model.orgNodeItemList) {
                    OrgNodeItemObject nodeItemObject = OrgNodeItemObject.fromIdl(nodeItemModel);
                    if (nodeItemObject != null) {
                        vo.nodeItemObjectList.add(nodeItemObject);
                    }
                }
            }
            // orgDetail stays null when the model has none.
            if (model.orgDetail != null) {
                vo.orgDetail = OrgInfoObject.fromIDLModel(model.orgDetail);
            }
            vo.spaceId = ConvertVoUtil.convertLong(model.spaceId);
            vo.mIsAdmin = ConvertVoUtil.convertBoolean(model.isAdmin);
            vo.orgLevel = ConvertVoUtil.convertInteger(model.orgLevel);
            // The settings and permission converters return null for null input, as does this
            // method for a null follower, so these fields can be null on the result.
            vo.empSetting = OrgEmpSettingObject.fromIDLModel(model.empSettingModel);
            // Recursive call that converts the follower's own follower the same way; the depth is
            // bounded only by how deeply the model nests.
            vo.follower = OrgEmployeeExtensionObject.fromIDLModel(model.follower);
            vo.permission = OrgEmpPermissionObject.fromIDLModel(model.permission);
            vo.bizCardMediaId = model.bizCardMediaId;
            vo.followRecordsBrief = FollowRecordsBriefObject.fromIDLModel(model.followRecordsBrief);
            vo.remark = model.remark;
            // These boxed flags are unboxed with an explicit null check, so a null value becomes
            // false.
            vo.inviteChannel = model.inviteChannel == null ? false : model.inviteChannel;
            vo.sendActiveMessage = model.sendActiveMessage == null ? false : model.sendActiveMessage;
            vo.alertMsg = model.alertMsg;
            vo.inviteHrm = ConvertVoUtil.convertBoolean(model.inviteHrm);
            vo.sendFriendRequest = ConvertVoUtil.convertBoolean(model.sendFriendRequest);
            vo.friendRequestRemark = model.friendRequestRemark;
            // Assigns the model's list reference, so the model and this object share one list
            // instance.
            vo.superUserPermitStaffIds = model.superUserPermitStaffIds;
            vo.unionInfo = OrgUnionObject.fromIdl(model.unionInfo);
            // Uses the two-argument convertInteger overload with 0 passed as the second argument.
            vo.origin = ConvertVoUtil.convertInteger(model.origin, 0);
            vo.originMeta = model.originMeta;
        }
        return vo;
    }

    /**
     * A null object gives null. Own scalar fields are assigned directly, and the inherited
     * employee fields are built later by toIDLFromObject.
     */
    public static OrgEmployeeExtensionModel toIDLModel(OrgEmployeeExtensionObject vo) {
        OrgEmployeeExtensionModel model = null;
        if (vo != null) {
            model = new OrgEmployeeExtensionModel();
            model.extNumber = vo.extNumber;
            model.employDate = vo.employDate;
            model.orgWorkAddress = vo.orgWorkAddress;
            model.isOrgAuth = vo.isOrgAuth;
            model.spaceId = vo.spaceId;
            model.isAdmin = vo.mIsAdmin;
            model.orgLevel = vo.orgLevel;
            model.empSettingModel = OrgEmpSettingObject.toIDLModel(vo.empSetting);
            // A null list leaves orgExtPropertyList unset. Otherwise every element's conversion
            // result is added, with no null filtering, unlike node items below.
            if (vo.extPropertyObjectList != null) {
                List<OrgExtPropertyModel> extPropertyModelList = new ArrayList<OrgExtPropertyModel>();
                for (OrgExtPropertyObject extPropertyObject : vo.extPropertyObjectList) {
                    extPropertyModelList.add(OrgExtPropertyObject.toIDLModel(extPropertyObject));
                }
                model.orgExtPropertyList = extPropertyModelList;
            }
            if (vo.orgDetail != null) {
                model.orgDetail = OrgInfoObject.toIDLModel(vo.orgDetail);
            }
            // Node items whose toIdl result is null are skipped, so the model list can be shorter
            // than nodeItemObjectList.
            if (vo.nodeItemObjectList != null) {
                List<OrgNodeItemModel> orgNodeItemModelList = new ArrayList<OrgNodeItemModel>();
                for (OrgNodeItemObject nodeItemObject : vo.nodeItemObjectList) {
                    OrgNodeItemModel nodeItemModel = OrgNodeItemObject.toIdl(nodeItemObject);
                    if (nodeItemModel != null) {
                        orgNodeItemModelList.add(nodeItemModel);
                    }
                }
                model.orgNodeItemList = orgNodeItemModelList;
            }
            // Called on vo with vo as the argument, this fills the nested base employee model from
            // the fields inherited from OrgEmployeeObject.
            model.orgEmployeeModel = vo.toIDLFromObject(vo);
            // Mirrors the recursion in fromIDLModel; a null follower returns null through the
            // check at the top of this method.
            model.follower = OrgEmployeeExtensionObject.toIDLModel(vo.follower);
            // permission and followRecordsBrief use instance converters, so each is guarded and
            // left unset when null.
            if (vo.permission != null) {
                model.permission = vo.permission.toIDLModel();
            }
            model.bizCardMediaId = vo.bizCardMediaId;

            if (vo.followRecordsBrief != null) {
                model.followRecordsBrief = vo.followRecordsBrief.toIDLModel();
            }
            model.remark = vo.remark;
            // These primitive flags are always written. A false here cannot be told apart from a
            // model value that arrived as null, because fromIDLModel turned null into false.
            model.inviteChannel = vo.inviteChannel;
            model.sendActiveMessage = vo.sendActiveMessage;
            model.alertMsg = vo.alertMsg;
            model.inviteHrm = vo.inviteHrm;
            model.sendFriendRequest = vo.sendFriendRequest;
            model.friendRequestRemark = vo.friendRequestRemark;
            model.superUserPermitStaffIds = vo.superUserPermitStaffIds;
            // unionInfo needs an explicit null check because toIdl is called on the instance.
            model.unionInfo = vo.unionInfo == null ? null : vo.unionInfo.toIdl();
            model.origin = vo.origin;
            model.originMeta = vo.originMeta;
        }
        return model;
    }

}
