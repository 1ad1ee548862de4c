/*
 * Converts business-update settings from the IDL model into a serializable object with two int
 * fields, for one model or for a list; the list form calls the single form for each element.
 */
package com.alibaba.android.dingtalk.userbase.model.ownness;

import com.alibaba.android.dingtalk.userbase.idl.ownness.BizUpdateSettingModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BizUpdateSettingObject implements Serializable
{
	private static final long serialVersionUID = -2457384089982980219L;
	public int type;
	public int isBizUpdate;

	public static BizUpdateSettingObject fromIdl(BizUpdateSettingModel idl)
	{
		if (idl == null)
		{
			return null;
		}
		BizUpdateSettingObject idlObject = new BizUpdateSettingObject();
		idlObject.type = ConvertVoUtil.convertInteger(idl.type);
		idlObject.isBizUpdate = ConvertVoUtil.convertInteger(idl.isBizUpdate);
		return idlObject;
	}

	/**
	 * Always returns a new list: null or empty input gives an empty list, and null elements are
	 * dropped because the single-item fromIdl returns null for them.
	 */
	public static List<BizUpdateSettingObject> fromIdl(List<BizUpdateSettingModel> idlList)
	{
		List<BizUpdateSettingObject> objectList = new ArrayList<>();
		if (!Lists.isNullOrEmpty(idlList))
		{
			for (BizUpdateSettingModel idl : idlList)
			{
				BizUpdateSettingObject object = fromIdl(idl);
				if (object != null)
				{
					objectList.add(object);
				}
			}
		}
		return objectList;
	}
}
