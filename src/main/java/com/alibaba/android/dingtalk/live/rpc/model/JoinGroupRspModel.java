/*
 * Marshal model for a group join response; decode casts each value by its field id into statusCode
 * (1), message (2) or the extension map (3).
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class JoinGroupRspModel implements Marshal {


	@FieldId(1)
	public Integer statusCode;

	@FieldId(2)
	public String message;

	@FieldId(3)
	public Map<String, String> extension;

	@Override
	public void decode(int fieldId, Object value) {
		// Ids other than 1 to 3 are ignored. A value whose class does not match the cast throws
		// ClassCastException.
		switch (fieldId) {
			case 1:
				statusCode = (Integer) value;
				break;
			case 2:
				message = (String) value;
				break;
			case 3:
				extension = (Map<String, String>) value;
				break;
		}
	}
}
