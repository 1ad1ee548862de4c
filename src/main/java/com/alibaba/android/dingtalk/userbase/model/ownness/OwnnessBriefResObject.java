/*
 * Wraps a brief-status response read from the IDL response in one fromIdl call. It holds the
 * converted status list, the current key, the auto-reply text, the return code and message, a time
 * range and an extension map.
 */
package com.alibaba.android.dingtalk.userbase.model.ownness;

import com.alibaba.android.dingtalk.userbase.idl.ownness.OwnnessBriefResModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import unnamed.AutoReplyTextObject;

public class OwnnessBriefResObject implements Serializable {
	private static final long serialVersionUID = -7522432363040196574L;
	public List<OwnnessBriefObject> objects;
	public String curOwnnessKey;
	public AutoReplyTextObject autoReplyText;
	public String retCode;
	public String retMsg;
	public long startTime;
	public long endTime;
	public Map<String, String> extension;

	public static OwnnessBriefResObject fromIdl(OwnnessBriefResModel idl)
	{
		if (idl == null)
		{
			return null;
		}
		OwnnessBriefResObject idlObject = new OwnnessBriefResObject();
		// fromIdls never returns null, so objects is an empty list when the response carries no
		// models.
		idlObject.objects = OwnnessBriefObject.fromIdls(idl.models);
		idlObject.curOwnnessKey = idl.curOwnnessKey;
		idlObject.autoReplyText = AutoReplyTextObject.fromIdl(idl.autoReplyText);
		idlObject.retCode = idl.retCode;
		idlObject.retMsg = idl.retMsg;
		idlObject.startTime = ConvertVoUtil.convertLong(idl.startTime);
		idlObject.endTime = ConvertVoUtil.convertLong(idl.endTime);
		// The map reference is shared with the IDL model, not copied.
		idlObject.extension = idl.extension;
		return idlObject;
	}

}
