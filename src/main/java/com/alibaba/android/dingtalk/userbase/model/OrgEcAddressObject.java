/*
 * Holds one organization address record and copies it to and from the IDL address model field by
 * field. fromIDLModel returns null for null input and unboxes addressId and status through
 * ConvertVoUtil.convertInteger. String fields are assigned by reference. toIDLModel builds a fresh
 * model from this instance's current values.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEcAddressModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 企业外勤地址
 *
 */
public class OrgEcAddressObject implements Serializable {

    /**
     * @fieldDescription 地址ID
     */
    @Expose
    public int addressId;

    /**
     * @fieldDescription 地址昵称
     */
    @Expose
    public String name;

    /**
     * @fieldDescription 省份
     */
    @Expose
    public String province;

    /**
     * @fieldDescription 城市
     */
    @Expose
    public String city;

    /**
     * @fieldDescription 地区
     */
    @Expose
    public String area;

    /**
     * @fieldDescription 详细地址
     */
    @Expose
    public String detailAddress;

    /**
     * @fieldDescription 使用状态
     */
    @Expose
    public int status;

    /**
     * @fieldDescription 组织名称
     */
    @Expose
    public String orgName;

    /**
     * @fieldDescription 组织ID
     */
    @Expose
    public String corpId;

    /**
     * A null model yields null rather than an empty object, so callers must check the result
     * before reading fields.
     */
    public static OrgEcAddressObject fromIDLModel(OrgEcAddressModel model) {
        OrgEcAddressObject vo = null;
        if (model != null) {
            vo = new OrgEcAddressObject();
            vo.addressId = ConvertVoUtil.convertInteger(model.addressId);
            vo.name = model.name;
            vo.province = model.province;
            vo.city = model.city;
            vo.area = model.area;
            vo.detailAddress = model.detailAddress;
            vo.status = ConvertVoUtil.convertInteger(model.status);
            vo.orgName = model.orgName;
            vo.corpId = model.corpId;
        }
        return vo;
    }

    /**
     * Unlike the static fromIDLModel, this instance method never returns null. It assigns both int
     * fields and all seven strings directly into a newly created model.
     */
    public OrgEcAddressModel toIDLModel() {
        OrgEcAddressModel vo = new OrgEcAddressModel();
        vo.addressId = addressId;
        vo.name = name;
        vo.province = province;
        vo.city = city;
        vo.area = area;
        vo.detailAddress = detailAddress;
        vo.status = status;
        vo.orgName = orgName;
        vo.corpId = corpId;
        return vo;
    }
}
