/*
 * Copies an update response's return code, message and profile extension string from its IDL
 * model; fromIdl returns null for a null model.
 */
package com.alibaba.android.dingtalk.userbase.model.ownness;

import com.alibaba.android.dingtalk.userbase.idl.ownness.OwnnessUpdateResModel;

import java.io.Serializable;

public class OwnnessUpdateResObject implements Serializable
{
	private static final long serialVersionUID = 8611089495833277137L;
	public String retCode;
	public String retMsg;
	/**
	 * Kept as the raw string from the response, without parsing.
	 */
	public String profileExt;

	public static OwnnessUpdateResObject fromIdl(OwnnessUpdateResModel idl)
	{
		if (idl == null)
		{
			return null;
		}

		OwnnessUpdateResObject idlObject = new OwnnessUpdateResObject();
		idlObject.retCode = idl.retCode;
		idlObject.retMsg = idl.retMsg;
		idlObject.profileExt = idl.profileExt;
		return idlObject;
	}
}
