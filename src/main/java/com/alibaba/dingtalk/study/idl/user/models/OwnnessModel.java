/*
 * Holds two String codes for a profile-completion hint, set by decode from indexes 1 and 2. The
 * codes are kept as text, not as numbers.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 完善资料红点提示模型
 */
public final class OwnnessModel implements Marshal {
	//1：显示，0:不显示
	@FieldId(1)
	public String icon;
	/**
	 * 0：可领取，1：领取通道关闭
	 */
	@FieldId(2)
	public String status;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.icon = (String) val;
				break;

			case 2:
				this.status = (String) val;
				break;
		}
	}
}
