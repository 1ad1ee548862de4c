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
	public void decode(int i, Object o) {
		switch (i) {
			case 1:
				statusCode = (Integer) o;
				break;
			case 2:
				message = (String) o;
				break;
			case 3:
				extension = (Map<String, String>) o;
				break;
		}
	}
}
