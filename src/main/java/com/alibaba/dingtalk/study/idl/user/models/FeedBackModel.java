/*
 * Holds one feedback entry: its text, uploaded media ids and system info, filled by decode from
 * indexes 1 to 3.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 用户反馈model
 */
public final class FeedBackModel implements Marshal {
	/**
	 * 反馈内容
	 */
	@FieldId(1)
	public String content;
	/**
	 * 上传的文件mediaId
	 */
	@FieldId(2)
	public List<String> mediaIds;
	/**
	 * 系统的一些信息
	 */
	@FieldId(3)
	public String systemInfo;

	@Override
	public final void decode(int idx, final Object val) {
		switch (idx) {
			case 1:
				this.content = (String) val;
				break;

			case 2:
				// The raw List cast accepts any List; element types are not checked here.
				this.mediaIds = (List) val;
				break;

			case 3:
				this.systemInfo = (String) val;
				break;
		}
	}
}
