/*
 * Converts GetLiveInfoRspModel entries into holders of cid, liveUuid and an int status. fromIdl
 * handles a single model, and fromIdls calls fromIdl for each element of a list. toString prints
 * all three fields.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import android.support.annotation.Nullable;

import com.alibaba.android.dingtalk.live.idl.models.GetLiveInfoRspModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.util.ArrayList;
import java.util.List;

public class GetLiveInfoRspObject {
    public String cid;
    public String liveUuid;
    public int status;

    @Nullable
    public static List<GetLiveInfoRspObject> fromIdls(@Nullable List<GetLiveInfoRspModel> objects) {
        // Both a null list and an empty list give null rather than an empty list, so callers
        // cannot tell the two apart.
        if (objects == null || objects.isEmpty()) {
            return null;
        }

        // Null entries are skipped, so the result can be shorter than the input, e.g. [a, null, b]
        // gives two objects.
        List<GetLiveInfoRspObject> liveInfoObjects = new ArrayList<>(objects.size());
        for (GetLiveInfoRspModel model : objects) {
            GetLiveInfoRspObject liveInfoObject = fromIdl(model);
            if (liveInfoObject != null) {
                liveInfoObjects.add(liveInfoObject);
            }
        }

        return liveInfoObjects;
    }

    @Nullable
    public static GetLiveInfoRspObject fromIdl(@Nullable GetLiveInfoRspModel object) {
        if (object == null) {
            return null;
        }

        GetLiveInfoRspObject liveInfoRspObject = new GetLiveInfoRspObject();;
        liveInfoRspObject.cid = object.cid;
        liveInfoRspObject.liveUuid = object.liveUuid;
        // status is converted from the model value through ConvertVoUtil.convertInteger.
        liveInfoRspObject.status = ConvertVoUtil.convertInteger(object.status);
        return liveInfoRspObject;
    }

    @Override
    public String toString() {
        return "GetLiveInfoRspObject{" +
                "cid='" + cid + '\'' +
                ", liveUuid='" + liveUuid + '\'' +
                ", status=" + status +
                '}';
    }
}
