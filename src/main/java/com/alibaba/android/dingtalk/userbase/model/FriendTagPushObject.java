/*
 * Describes a pushed change to a friend's tag and converts it between the IDL model and this
 * object. It carries the old and new tag text, the kind of change and the user id. The kind of
 * change is a FriendTagsType mapped from the model's integer status.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendTagPushModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FriendTagPushObject implements Serializable {
	private static final long serialVersionUID = -841164564968951034L;
	@Expose
	public String oldTag;
	@Expose
	public String tag;
	@Expose
	public FriendTagsType status;
	@Expose
	public long uid;

	/**
	 * Returns null for a null model. A status code other than 1, 2 or 3 becomes UNKNOWN.
	 */
	public static FriendTagPushObject fromIdl(FriendTagPushModel model) {
		if (model == null) return null;
		FriendTagPushObject friendTagPushObject = new FriendTagPushObject();
		friendTagPushObject.oldTag = model.oldTag;
		friendTagPushObject.tag = model.tag;
		friendTagPushObject.status = FriendTagPushObject.FriendTagsType.fromValue(model.status);
		friendTagPushObject.uid = ConvertVoUtil.convertLong(model.uid);
		return friendTagPushObject;
	}

	/**
	 * A null status is left unset on the new model. UNKNOWN is written out as Integer.MAX_VALUE.
	 */
	public FriendTagPushModel toIdl() {
		FriendTagPushModel friendTagPushModel = new FriendTagPushModel();
		friendTagPushModel.uid = this.uid;
		friendTagPushModel.tag = this.tag;
		friendTagPushModel.oldTag = this.oldTag;
		if (status != null) {
			friendTagPushModel.status = status.status;
		}
		return friendTagPushModel;
	}

	/**
	 * UNKNOWN takes Integer.MAX_VALUE as its code, so it stays distinct from the codes 1, 2 and 3.
	 */
	public enum FriendTagsType{
		ADD(1), UPDATE(2), REMOVE(3), UNKNOWN(Integer.MAX_VALUE);
		private int status;
		FriendTagsType(int status){
			this.status = status;
		}
		/**
		 * Scans all constants. Any unmatched value, such as 0, returns UNKNOWN.
		 */
		public static FriendTagsType fromValue(int value){
			for(FriendTagsType type : values()){
				if(type.status == value){
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
