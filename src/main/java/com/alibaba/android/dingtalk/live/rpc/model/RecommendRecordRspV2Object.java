/*
 * Serializable response whose records are RecommendRecordObject values, each with type, live info
 * and h5Info, rather than the plain LiveInfoObject list that RecommendRecordRspObject holds.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordRspV2;

import java.io.Serializable;
import java.util.List;

public class RecommendRecordRspV2Object implements Serializable {
    //直播信息
	public List<RecommendRecordObject> records;

	private static final long serialVersionUID = -3605600182338285018L;

	public static RecommendRecordRspV2Object fromIdl(RecommendRecordRspV2 object) {
        if (object == null) {
            return null;
        }

        RecommendRecordRspV2Object recommendLiveRspObject = new RecommendRecordRspV2Object();
        // A null records list stays null here, because RecommendRecordObject.fromIdl returns null
        // for a null list.
        recommendLiveRspObject.records = RecommendRecordObject.fromIdl(object.records);
        return recommendLiveRspObject;
    }
}
