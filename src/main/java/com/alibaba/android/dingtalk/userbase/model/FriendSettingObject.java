/*
 * Carries four friend setting flags and converts them between the IDL model and this serializable
 * object in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendSettingModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FriendSettingObject implements Serializable {
	private static final long serialVersionUID = 5877646386455618872L;

	@Expose
	public boolean isShield;

	@Expose
	public boolean isHide;

	@Expose
	public boolean isShowMobile;

	//是否在好友名片上公开企业邮箱信息
	@Expose
	public boolean isShowMail;

	/**
	 * Returns null for a null model. Each of the four wrapper flags goes through
	 * ConvertVoUtil.convertBoolean into a primitive.
	 */
	public static FriendSettingObject fromIDLModel(FriendSettingModel model){
		if(model == null) return null;

		FriendSettingObject friendSettingObject = new FriendSettingObject();
		friendSettingObject.isShield = ConvertVoUtil.convertBoolean(model.isShield);
		friendSettingObject.isHide = ConvertVoUtil.convertBoolean(model.isHide);
		friendSettingObject.isShowMobile = ConvertVoUtil.convertBoolean(model.isShowMobile);
		friendSettingObject.isShowMail = ConvertVoUtil.convertBoolean(model.isShowMail);
		return friendSettingObject;
	}
	/**
	 * Always builds a fresh model from the four primitive flags, the inverse of fromIDLModel.
	 */
	public FriendSettingModel toIdl() {
		FriendSettingModel model = new FriendSettingModel();
		model.isShield = this.isShield;
		model.isHide = this.isHide;
		model.isShowMobile = this.isShowMobile;
		model.isShowMail = this.isShowMail;
		return model;
	}
}
