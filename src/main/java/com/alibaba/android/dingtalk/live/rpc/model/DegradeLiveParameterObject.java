/*
 * Copies a DegradeLiveParameter model into a plain holder with int fields for bitrate, bitrateHD
 * and fps and a nullable resolution string.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import android.support.annotation.Nullable;

import com.alibaba.android.dingtalk.live.idl.models.DegradeLiveParameter;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

public class DegradeLiveParameterObject {
    public int bitrate;
    public int bitrateHD;
    public int fps;
    @Nullable
    public String resolution;

    @Nullable
    public static DegradeLiveParameterObject fromIdl(@Nullable DegradeLiveParameter object) {
        // A null model yields null instead of an empty object, so callers must null-check the
        // result.
        if (object == null) {
            return null;
        }

        DegradeLiveParameterObject parameterObject = new DegradeLiveParameterObject();
        // Each of the three numeric values goes through ConvertVoUtil.convertInteger to fill the
        // primitive int fields.
        parameterObject.bitrate = ConvertVoUtil.convertInteger(object.bitrate);
        parameterObject.bitrateHD = ConvertVoUtil.convertInteger(object.bitrateHD);
        parameterObject.fps = ConvertVoUtil.convertInteger(object.fps);
        parameterObject.resolution = object.resolution;
        return parameterObject;
    }
}
