/*
 * Describes a filter for organization node queries and converts it to and from FilterModel. It
 * holds the node type, the expand query key and labels, linked organization and department IDs,
 * and several flags. fromIdl and the instance toIdl copy the same ten fields, and the static toIdl
 * wraps the instance one with a null check.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FilterModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.List;

public class FilterObject implements Serializable {

    private static final long serialVersionUID = 1181034572200909154L;

    public String type; // 可选

    /**
     * Defaults to 2 only for objects made with new; fromIdl overwrites it with the model's
     * converted value.
     */
    public int nodeType = 2; // 节点类型

    public String queryKey; // 部门基本信息下expand查询字段

    public List<String> labels; // 部门标签，用于部门基本信息下的expand

    public long unionOrgId; // 关联组织ID

    public long unionAttachDeptId; // 关联企业下的部门ID

    public String vOrgNo; //虚拟组织机构号

    public boolean showSubEmp;

    /**
     * 是否识别行业通讯录
     **/
    public boolean separateIndustryContact;

    public String appId;

    /**
     * Returns null for a null model. The labels list is shared with the model rather than copied,
     * so changes to it show on both sides.
     */
    public static FilterObject fromIdl(FilterModel filterModel) {
        FilterObject filterObject = null;

        if (filterModel != null) {
            filterObject = new FilterObject();
            filterObject.appId = filterModel.appId;
            filterObject.showSubEmp = ConvertVoUtil.convertBoolean(filterModel.showSubEmp);
            filterObject.type = filterModel.type;
            filterObject.nodeType = ConvertVoUtil.convertInteger(filterModel.nodeType);
            filterObject.queryKey = filterModel.queryKey;
            filterObject.labels = filterModel.labels;
            filterObject.unionOrgId = ConvertVoUtil.convertLong(filterModel.unionOrgId);
            filterObject.unionAttachDeptId = ConvertVoUtil.convertLong(filterModel.unionAttachDeptId);
            filterObject.separateIndustryContact = ConvertVoUtil.convertBoolean(filterModel.separateIndustryContact);
            filterObject.vOrgNo = filterModel.vOrgNo;
        }

        return filterObject;
    }

    /**
     * Always returns a new model that carries every field. That includes nodeType's default of 2
     * when it was never changed.
     */
    public FilterModel toIdl() {
        FilterModel filterModel = new FilterModel();
        filterModel.appId = this.appId;
        filterModel.showSubEmp = this.showSubEmp;
        filterModel.type = this.type;
        filterModel.nodeType = this.nodeType;
        filterModel.queryKey = this.queryKey;
        filterModel.labels = this.labels;
        filterModel.unionOrgId = this.unionOrgId;
        filterModel.unionAttachDeptId = this.unionAttachDeptId;
        filterModel.separateIndustryContact = this.separateIndustryContact;
        filterModel.vOrgNo = this.vOrgNo;

        return filterModel;
    }

    /**
     * Null-safe entry point: a null argument gives null instead of a NullPointerException from
     * calling toIdl on null.
     */
    public static FilterModel toIdl(FilterObject filterObject) {
        return filterObject == null ? null: filterObject.toIdl();
    }

}
