/*
 * Serializable record built from a RecommendRecordModel: type is converted by ConvertVoUtil,
 * liveInfo by ConvertUtils.fromLiveInfoModel and h5Info by RecordH5InfoObject.fromIdl. A list
 * overload maps each model through the single overload, and RecommendRecordRspV2Object uses it for
 * its records.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordModel;
import com.alibaba.android.dingtalk.live.rpc.util.ConvertUtils;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendRecordObject implements Serializable {

	private static final long serialVersionUID = 5614841978010436948L;
	//模型类型
    public int type;
    //直播快照信息
    public LiveInfoObject liveInfo;
    //回看版位配置
    public RecordH5InfoObject h5Info;

    public static RecommendRecordObject fromIdl(RecommendRecordModel model) {
        if (model == null) {
            return null;
        }

        RecommendRecordObject recommendRecordObject = new RecommendRecordObject();
        recommendRecordObject.type = ConvertVoUtil.convertInteger(model.type);
        recommendRecordObject.liveInfo = ConvertUtils.fromLiveInfoModel(model.liveInfo);
        // h5Info is null when the model has none, because RecordH5InfoObject.fromIdl returns null
        // for a null model.
        recommendRecordObject.h5Info = RecordH5InfoObject.fromIdl(model.h5Info);
        
        return recommendRecordObject;
    }

    public static List<RecommendRecordObject> fromIdl(List<RecommendRecordModel> objects) {
        // A null list gives null and an empty list gives an empty list. Null entries are dropped,
        // so the result can be shorter than the input.
        if (objects == null) {
            return null;
        }

        List<RecommendRecordObject> recommendRecordObjects = new ArrayList<>(objects.size());
        for (RecommendRecordModel model : objects) {
            RecommendRecordObject recommendRecordObject = fromIdl(model);
            if (recommendRecordObject != null) {
            	recommendRecordObjects.add(recommendRecordObject);
            }
        }
        
        return recommendRecordObjects;
    }
}
