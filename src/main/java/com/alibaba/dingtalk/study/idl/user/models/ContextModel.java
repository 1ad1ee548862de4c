/*
 * Holds a card id and its security token, filled by decode from field indexes 1 and 2; other
 * indexes are ignored.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 上下文信息
 */
public final class ContextModel implements Marshal {
	/**
	 * 措辞卡的id
	 */
	@FieldId(1)
	public String cid;
	/**
	 * 措辞卡的安全token
	 */
	@FieldId(2)
	public String cardToken;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.cid = (String) val;
				break;

			case 2:
				this.cardToken = (String) val;
				break;
		}
	}
}
