/*
 * Converts a settings response from its IDL model, copying the return code and message and turning
 * the model list into business-update settings.
 */
package com.alibaba.android.dingtalk.userbase.model.ownness;

import com.alibaba.android.dingtalk.userbase.idl.ownness.OwnnessSettingResModel;

import java.io.Serializable;
import java.util.List;

public class OwnnessSettingResObject implements Serializable
{
	private static final long serialVersionUID = -6140116140024305488L;
	public List<BizUpdateSettingObject> objects;
	public String retCode;
	public String retMsg;

	public static OwnnessSettingResObject fromIdl(OwnnessSettingResModel idl)
	{
		if (idl == null)
		{
			return null;
		}

		OwnnessSettingResObject idlObject = new OwnnessSettingResObject();
		idlObject.retCode = idl.retCode;
		idlObject.retMsg = idl.retMsg;
		// Never null: BizUpdateSettingObject.fromIdl yields an empty list for null or empty
		// models.
		idlObject.objects = BizUpdateSettingObject.fromIdl(idl.models);
		return idlObject;
	}
}
