/*
 * Turns a Base64 string that holds JSON into the animation part of an ad item extension. It
 * returns null when the input is empty, cannot be decoded or parsed, or has no animation part.
 */
package com.youku.xadsdk.base.util;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.model.extend.AdvItemExtension;
import com.youku.xadsdk.base.model.extend.AnimationExtendInfo;

public class AnimationUtils {

    private static final String TAG = AnimationUtils.class.getSimpleName();

    public static AnimationExtendInfo getAnimationInfo(String sourceStr) {
        AnimationExtendInfo animInfo = null;
        if (!TextUtils.isEmpty(sourceStr)) {
            try {
                // NO_WRAP expects input without line breaks; the decoded bytes are read with the
                // platform default charset.
                String extendStr = new String(Base64.decode(sourceStr, Base64.NO_WRAP));
                // IgnoreNotMatch tells fastjson to skip JSON fields that do not fit
                // AdvItemExtension rather than fail on them.
                AdvItemExtension advItemExtension = JSONObject
                        .parseObject(extendStr, AdvItemExtension.class, Feature.IgnoreNotMatch);
                if (null != advItemExtension) {
                    animInfo = advItemExtension.getAnimExtension();
                }
            } catch (Exception e) {
                LogUtils.info(TAG, "getAnimationInfo exception:");
            }
        }
        return animInfo;
    }
}
