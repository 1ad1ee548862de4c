/*
 * Describes an organisation tied to a user: encrypted and plain ids, a name and logo, VIP,
 * authentication and highest-org levels, a token, and boss and encryption flags. decode writes one
 * field per index, following the @FieldId numbers 1 to 12.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AuthOrgModel implements Marshal {
	@FieldId(1)
	public String encryptedOrgId;
	@FieldId(2)
	public String orgName;
	@FieldId(3)
	public String logoMediaId;
	// VIP等级
	@FieldId(4)
	public Integer vipLevel;
	@FieldId(5)
	public Boolean authFromB2b;
	// 认证等级
	@FieldId(6)
	public Integer authLevel;
	// 不加密的32位组织id
	@FieldId(7)
	public String corpId;
	// 是否第三方加密组织
	@FieldId(8)
	public Boolean thirdPartyEncrypt;
	// 企业认证token
	@FieldId(9)
	public String token;
	// 组织内部自己的orgId
	@FieldId(10)
	public Long orgId;
	@FieldId(value = 11)
	public Boolean orgBoss; // 是否老板
	@FieldId(value = 12)
	public Integer highestOrgLevel;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.encryptedOrgId = (String) val;
				break;

			case 2:
				this.orgName = (String) val;
				break;

			case 3:
				this.logoMediaId = (String) val;
				break;

			case 4:
				this.vipLevel = (Integer) val;
				break;
			case 5:
				this.authFromB2b = (Boolean) val;
				break;

			case 6:
				this.authLevel = (Integer) val;
				break;
			case 7:
				// Case 10 casts to Long while the level fields cast to Integer, so an id sent as
				// an Integer throws ClassCastException here.
				this.corpId = (String) val;
				break;
			case 8:
				this.thirdPartyEncrypt = (Boolean) val;
				break;
			case 9:
				this.token = (String) val;
				break;
			case 10:
				this.orgId = (Long) val;
				break;
			case 11:
				this.orgBoss = (Boolean) val;
				break;
			case 12:
				this.highestOrgLevel = (Integer) val;
				break;
		}
	}
}
