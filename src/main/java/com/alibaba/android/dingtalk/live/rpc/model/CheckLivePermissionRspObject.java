/*
 * Client view of a live-permission check response, built in one pass by fromIdl, which returns
 * null for a null model. It gathers the current and previous live info, per-permission entries,
 * five capability flags and an optional degrade parameter. Each nested part is handed to its own
 * converter.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import android.support.annotation.Nullable;

import com.alibaba.android.dingtalk.live.idl.models.CheckLivePermissionRsp;
import com.alibaba.android.dingtalk.live.rpc.util.ConvertUtils;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.util.List;

public class CheckLivePermissionRspObject {

    public LiveInfoObject liveInfo;
    public List<PermissionInfoObject> permissionInfos;

    /**
     * 是否支持硬解码模式，默认true
     */
    public boolean isEnableHwCode;

    /**
     * 是否支持高清
     */
    public boolean isEnableHD;

    /**
     * 是否支持HD美颜
     */
    public boolean isEnableHDBeauty;

    /**
     * 是否支持连麦
     */
    public boolean isEnableMic;

    /**
     * 是否支持回播
     */
    public boolean isEnableSaveLive;

    public LiveInfoObject preLiveInfo;
    /**
     * The annotation marks this as possibly null, so callers must check it before reading degrade
     * settings.
     */
    @Nullable
    public DegradeLiveParameterObject degrade;

    public static CheckLivePermissionRspObject fromIdl(CheckLivePermissionRsp model) {
        if (model == null) {
            return null;
        }
        CheckLivePermissionRspObject res = new CheckLivePermissionRspObject();
        res.liveInfo = ConvertUtils.fromLiveInfoModel(model.liveInfo);
        res.permissionInfos = PermissionInfoObject.fromIdl(model.permissionInfos);
        // Each of the five flags is converted with true passed as the second argument of
        // convertBoolean, the same value the isEnableHwCode doc gives as its default.
        res.isEnableHwCode = ConvertVoUtil.convertBoolean(model.isEnableHwCode, true);
        res.isEnableHD = ConvertVoUtil.convertBoolean(model.isEnableHD, true);
        res.isEnableHDBeauty = ConvertVoUtil.convertBoolean(model.isEnableHDBeauty, true);
        res.isEnableMic = ConvertVoUtil.convertBoolean(model.isEnableMic, true);
        res.isEnableSaveLive = ConvertVoUtil.convertBoolean(model.isEnableSaveLive, true);
        res.preLiveInfo = ConvertUtils.fromLiveInfoModel(model.preLiveInfo);
        res.degrade = DegradeLiveParameterObject.fromIdl(model.degradeLiveParameter);
        return res;
    }

}
