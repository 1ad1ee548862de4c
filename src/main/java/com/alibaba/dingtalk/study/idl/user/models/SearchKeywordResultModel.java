/*
 * Holds one keyword search hit as a Long uid and a mobile String, set by decode from indexes 1 and
 * 2; other indexes are ignored.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 搜索keyword的返回结果
 */
public final class SearchKeywordResultModel implements Marshal {
	@FieldId(1)
	public Long uid;
	@FieldId(2)
	public String mobile;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.uid = (Long) val;
				break;

			case 2:
				this.mobile = (String) val;
				break;
		}
	}
}
