/*
 * Holds the result of a login: domain and app key, the user's open id and nick, several tokens
 * with an expiry, flags about how the login happened, the device's organisation, and two nested
 * models. decode stores each incoming value into the field whose @FieldId equals its index,
 * casting it to that field's type.
 */
package com.alibaba.dingtalk.study.idl.login.models;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 登录返回结果
 */
public final class LoginResultModel implements Marshal {
	@FieldId(1)
	public String domain;
	@FieldId(2)
	public String appKey;
	@FieldId(3)
	public Long openId;
	@FieldId(4)
	public String nick;
	@FieldId(5)
	public String nickPinyin;
	@FieldId(6)
	public String secretToken;
	@FieldId(7)
	public String timestamp;
	@FieldId(8)
	public String tokenId;
	@FieldId(9)
	public UserProfileExtensionModel userProfileExtensionModel;
	@FieldId(10)
	public String accessToken;
	@FieldId(11)
	public String refreshToken;
	@FieldId(12)
	public Long expiredTime;
	/**
	 * 临时code的标志
	 */
	@FieldId(13)
	public String tmpCode;
	/**
	 * true：支持协议同步，
	 * false：不支持协议同步
	 */
	@FieldId(14)
	public Boolean syncProtocol;
	/**
	 * 登录设备所在的组织id
	 */
	@FieldId(15)
	public String deviceCorpId;
	// 组织名称
	@FieldId(16)
	public String deviceCorpName;
	// 验证渠道
	@FieldId(17)
	public String verifyChannel;
	// 线上学习相关请求扩展信息，透传
	@FieldId(18)
	public String xueXiExt;
	/**
	 * 是否临时密码登录
	 */
	@FieldId(19)
	public Boolean loginByTmpPwd;
	/**
	 * 是否暂停激活的用户
	 */
	@FieldId(20)
	public Boolean inActiveToActive;
	/**
	 * 头像
	 */
	@FieldId(21)
	public String avatarMediaId;
	/**
	 * 是否全球版
	 */
	@FieldId(22)
	public Boolean realm;
	/**
	 * 内嵌小程序需要的参数
	 */
	@FieldId(23)
	public AlipayConfirmModel alipayConfirmModel;
	@FieldId(24)
	public String verify2nd;

	@Override
	public final void decode(int idx, final Object val) {
		// Cases 1 to 24 match fields 1 to 24 one for one. An index outside that range matches no
		// case and leaves every field as it was, and a null value simply clears the field.
		switch (idx) {
			case 1:
				this.domain = (String) val;
				break;

			case 2:
				this.appKey = (String) val;
				break;

			case 3:
				this.openId = (Long) val;
				break;

			case 4:
				this.nick = (String) val;
				break;

			case 5:
				this.nickPinyin = (String) val;
				break;

			case 6:
				this.secretToken = (String) val;
				break;

			case 7:
				this.timestamp = (String) val;
				break;

			case 8:
				this.tokenId = (String) val;
				break;

			case 9:
				// Nested models arrive already built, because case 9 and case 23 only cast val.
				// The value must already be a UserProfileExtensionModel here, or the confirmation
				// model at case 23, or the cast throws ClassCastException.
				this.userProfileExtensionModel = (UserProfileExtensionModel) val;
				break;
			case 10:
				this.accessToken = (String) val;
				break;
			case 11:
				this.refreshToken = (String) val;
				break;
			case 12:
				// expiredTime is cast to Long, so a boxed Integer value here throws instead of
				// widening.
				this.expiredTime = (Long) val;
				break;
			case 13:
				this.tmpCode = (String) val;
				break;
			case 14:
				this.syncProtocol = (Boolean) val;
				break;
			case 15:
				this.deviceCorpId = (String) val;
				break;
			case 16:
				this.deviceCorpName = (String) val;
				break;
			case 17:
				this.verifyChannel = (String) val;
				break;
			case 18:
				this.xueXiExt = (String) val;
				break;
			case 19:
				this.loginByTmpPwd = (Boolean) val;
				break;
			case 20:
				this.inActiveToActive = (Boolean) val;
				break;
			case 21:
				this.avatarMediaId = (String) val;
				break;
			case 22:
				this.realm = (Boolean) val;
				break;
			case 23:
				this.alipayConfirmModel = (AlipayConfirmModel) val;
				break;
			case 24:
				this.verify2nd = (String) val;
				break;
		}
	}

}
