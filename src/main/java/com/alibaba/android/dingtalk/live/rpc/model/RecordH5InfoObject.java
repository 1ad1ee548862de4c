/*
 * Serializable copy of a RecordH5InfoModel that holds three strings and serves as the h5Info part
 * of RecommendRecordObject.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.RecordH5InfoModel;

import java.io.Serializable;

public class RecordH5InfoObject implements Serializable {
    //封面URL
    public String coverUrl;
    //标题
    public String title;
    //跳转回看URL
    public String jumpUrl;

	private static final long serialVersionUID = -357650664256718640L;

	public static RecordH5InfoObject fromIdl(RecordH5InfoModel model) {
        // A null model gives null; otherwise the strings are copied as they are, with no check for
        // null or empty values.
        if (model == null) {
            return null;
        }

        RecordH5InfoObject recordH5InfoObject = new RecordH5InfoObject();
        recordH5InfoObject.title = model.title;
        recordH5InfoObject.coverUrl = model.coverUrl;
        recordH5InfoObject.jumpUrl = model.jumpUrl;

        return recordH5InfoObject;
    }
}
