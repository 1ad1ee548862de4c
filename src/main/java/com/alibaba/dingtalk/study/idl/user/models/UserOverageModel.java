/*
 * Holds usage counts against limits and a rights level, set by decode from indexes 1 to 3.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 用户模块超限模型
 */
public final class UserOverageModel implements Marshal {
	/**
	 * 已发起的紧急的ding数量
	 */
	@FieldId(1)
	public Integer dingTimes;
	/**
	 * 通话的分钟数
	 */
	@FieldId(2)
	public Long callMins;
	/**
	 * 用户的权益等级
	 */
	@FieldId(3)
	public Integer userRightsLevel;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.dingTimes = (Integer) val;
				break;

			case 2:
				// callMins is cast to Long while dingTimes and userRightsLevel are cast to
				// Integer, so each incoming value must already have its field's boxed type.
				this.callMins = (Long) val;
				break;

			case 3:
				this.userRightsLevel = (Integer) val;
				break;
		}
	}
}
