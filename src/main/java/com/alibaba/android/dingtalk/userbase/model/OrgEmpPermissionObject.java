/*
 * Carries one employee's card permission settings: a permission type (PERM_TYPE_EMPLOYEE or
 * PERM_TYPE_EXTERNAL), an edit flag, an open flag and a list of permitted org nodes. fromIDLModel
 * and toIDLModel convert it to and from the IDL permission model. Each list entry is converted
 * through OrgNodeItemObject.fromIdl or toIdl, and null entries are dropped in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmpPermissionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @class OrgEmpPermissionObject。PermissionModel
 * @description 基础权限数据对象
 */
public class OrgEmpPermissionObject implements Serializable {

    /**
     * Fixed serialization id; data serialized under a different id fails to deserialize.
     */
    private static final long serialVersionUID = -7091386667042142924L;

    /**
     * @description 内部员工
     */
    public static final int PERM_TYPE_EMPLOYEE = 0;

    /**
     * @description 外部员工
     */
    public static final int PERM_TYPE_EXTERNAL = 1;

    /**
     * @fieldDescription 授权类型0内部员工(or企业名片)1外部员工
     */
    @Expose
    public int permissionType;

    /**
     * @fieldDescription 是否可设置权限
     */
    @Expose
    public boolean canEdit;

    /**
     * @fieldDescription 名片是否开放
     */
    @Expose
    public boolean open;

    /**
     * @fieldDescription 授权明细
     */
    @Expose
    public List<OrgNodeItemObject> permits;

    /**
     * A null model gives null. permits stays null when the model's list is null, and is otherwise
     * a new list. For example, a model list [a, null, b] yields two converted items in that order.
     */
    public static OrgEmpPermissionObject fromIDLModel(OrgEmpPermissionModel model) {
        OrgEmpPermissionObject vo = null;
        if (model != null) {
            vo = new OrgEmpPermissionObject();
            vo.permissionType = ConvertVoUtil.convertInteger(model.permissionType);
            vo.canEdit = ConvertVoUtil.convertBoolean(model.canEdit);
            vo.open = ConvertVoUtil.convertBoolean(model.open);
            if (model.permits != null) {
                vo.permits = new ArrayList<OrgNodeItemObject>();
                for (OrgNodeItemModel permit : model.permits) {
                    if (permit != null) {
                        vo.permits.add(OrgNodeItemObject.fromIdl(permit));
                    }

                }
            }
        }
        return vo;
    }

    /**
     * Never returns null. A null or empty permits list leaves the model's permits field untouched.
     * Otherwise it gets a new list that skips null entries, so [x, null] becomes a one-element
     * list.
     */
    public OrgEmpPermissionModel toIDLModel() {
        OrgEmpPermissionModel vo = new OrgEmpPermissionModel();
        vo.permissionType = permissionType;
        vo.canEdit = canEdit;
        vo.open = open;
        if (permits != null && !permits.isEmpty()) {
            vo.permits = new ArrayList<OrgNodeItemModel>();
            for (OrgNodeItemObject permint : permits) {
                if (permint != null) {
                    vo.permits.add(OrgNodeItemObject.toIdl(permint));
                }
            }
        }
        return vo;
    }

}
