/*
 * Holds a guide prompt made of a message, an image link and two display flags, each set by decode
 * from its field index.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GuideModel implements Marshal {
	/**
	 * 引导提示消息
	 */
	@FieldId(1)
	public String msg;
	/**
	 * 图片链接
	 */
	@FieldId(2)
	public String url;
	/**
	 * 是否显示小铅笔
	 */
	@FieldId(3)
	public Boolean showXpn;
	/**
	 * 是否显示小手图标
	 */
	@FieldId(4)
	public Boolean showGuide;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.msg = (String) val;
				break;

			case 2:
				this.url = (String) val;
				break;
			case 3:
				// Both flags are boxed Booleans, so a flag that is never decoded stays null rather
				// than false.
				this.showXpn = (Boolean) val;
				break;
			case 4:
				this.showGuide = (Boolean) val;
				break;
		}
	}

}
