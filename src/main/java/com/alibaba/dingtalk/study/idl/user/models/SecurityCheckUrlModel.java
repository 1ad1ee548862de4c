/*
 * Holds a security check level and a warning message, both Strings, set by decode from indexes 1
 * and 2 and left null if never decoded.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SecurityCheckUrlModel implements Marshal {
	/**
	 * 安全检查等级
	 */
	@FieldId(1)
	public String level;

	/**
	 * 安全警告信息
	 */
	@FieldId(2)
	public String msg;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.level = (String) val;
				break;

			case 2:
				this.msg = (String) val;
				break;
		}
	}
}
