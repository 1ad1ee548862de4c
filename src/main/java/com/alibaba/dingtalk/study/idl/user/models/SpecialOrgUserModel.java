/*
 * Pairs a Long uid with the groupOrgFlow flag. decode sets them from indexes 1 and 2, and a flag
 * that is never decoded stays null.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SpecialOrgUserModel implements Marshal {
	@FieldId(1)
	public Long uid;
	/**
	 * 是否使用流程化组织;true:流程化组织  false:非流程化组织
	 */
	@FieldId(2)
	public Boolean groupOrgFlow;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.uid = (Long) val;
				break;

			case 2:
				this.groupOrgFlow = (Boolean) val;
				break;
		}
	}
}
