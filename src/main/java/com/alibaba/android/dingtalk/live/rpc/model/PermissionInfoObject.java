/*
 * Turns PermissionInfo models into holders of type, satisfied and orgId, either one at a time or
 * as a list; the list overload calls the single one for each element.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.CodecUtils;

public class PermissionInfoObject {
    //权限类型
    public int type;
    //对应类型是否满足
    public int satisfied;
    public long orgId;

    public static PermissionInfoObject fromIdl(PermissionInfo p) {
        if (p == null) {
            return null;
        }
        PermissionInfoObject permissionInfoObject = new PermissionInfoObject();
        // The model values are unboxed through CodecUtils, with type and satisfied going to int
        // and orgId to long.
        permissionInfoObject.type = CodecUtils.unboxInt(p.type);
        permissionInfoObject.satisfied = CodecUtils.unboxInt(p.satisfied);
        permissionInfoObject.orgId = CodecUtils.unboxLong(p.orgId);
        return permissionInfoObject;
    }

    public static List<PermissionInfoObject> fromIdl(List<PermissionInfo> p) {
        // Unlike GetLiveInfoRspObject.fromIdls, an empty input here gives an empty list and only a
        // null input gives null. Null entries are skipped, so [p1, null] yields one element.
        if (p == null) {
            return null;
        }
        List<PermissionInfoObject> permissionInfoObjects = new ArrayList<>(p.size());
        for (PermissionInfo per : p) {
            PermissionInfoObject permissionInfoObject = fromIdl(per);
            if (permissionInfoObject != null) {
                permissionInfoObjects.add(permissionInfoObject);
            }
        }
        return permissionInfoObjects;
    }
}
