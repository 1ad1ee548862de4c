/*
 * Holds the user section of a response: the uid, the VIP flag, the IP, a code and note, depths, a
 * result code and ytid. parseJson fills these from JSON and the getters return them.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * @category 用户信息
 */
public class UserInfo {
	public String uid;
	public boolean vip;
	public String ip;
	public String code;
	public String note;
	public int depths;
	public int resultCode;
	public String ytid;

	/**
	 * Absent keys give an empty string, false or 0. A null object changes nothing. The code field
	 * is filled here but has no getter, so it is read through the public field.
	 */
	public void parseJson(JSONObject jObject) {
		if (jObject != null) {
			uid = jObject.optString("uid");
			vip = jObject.optBoolean("vip");
			ip = jObject.optString("ip");
			code = jObject.optString("code");
			note = jObject.optString("note");
			depths = jObject.optInt("depths");
			resultCode = jObject.optInt("resultCode");
			ytid = jObject.optString("ytid");
		}
	}

	public String getUid() {
		return uid;
	}

	public boolean isVip() {
		return vip;
	}

	public String getIp() {
		return ip;
	}

	public String getNote() {
		return note;
	}

	public int getDepths() {
		return depths;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getYtid() {
		return ytid;
	}
}
