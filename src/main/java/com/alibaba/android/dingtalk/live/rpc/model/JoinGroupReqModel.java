/*
 * Marshal model with two @FieldId-tagged strings; decode puts the value into cid for field id 1
 * and into uuid for id 2, and ignores any other id.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class JoinGroupReqModel implements Marshal {


	@FieldId(1)
	public String cid;

	@FieldId(2)
	public String uuid;

	public JoinGroupReqModel(String cid, String uuid) {
		this.cid = cid;
		this.uuid = uuid;
	}

	@Override
	public void decode(int fieldId, Object value) {
		if (fieldId == 1) {
			cid = (String) value;
		} else if (fieldId == 2) {
			uuid = (String) value;
		}
	}
}
