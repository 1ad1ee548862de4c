/*
 * Builds a string parameter map from a player's video and playback state and answers named
 * condition checks against that state. setPlayer supplies the proxy. Until it does, judge returns
 * false and getParams returns an empty map. judge picks a screen-mode or playing check by function
 * name. getParams copies VideoInfo fields and adds the extra OTT fields when the video has them.
 */
package com.youku.xadsdk.newArch.context.player;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.xadsdk.newArch.condition.ValueContainsCondition;
import com.youku.xadsdk.newArch.condition.ValueEqualCondition;
import com.youku.xadsdk.newArch.context.BaseContext;
import com.youku.xadsdk.newArch.context.Behavior;

import java.util.HashMap;
import java.util.List;

public class PlayerContext extends BaseContext {

    /**
     * Null until setPlayer is called; judge and getParams both check it before any read.
     */
    private IPlayerProxy mPlayer;

    public PlayerContext(@NonNull Behavior behavior) {
        super(behavior);
    }

    public void setPlayer(@NonNull IPlayerProxy player) {
        mPlayer = player;
    }

    @Override
    public void exec(String funcName, List<String> params) {

    }

    @Override
    public boolean judge(String funcName, List<String> params) {
        // A function name that matches neither check falls through and yields false.
        boolean result = false;
        if (mPlayer != null) {
            PlayInfo playInfo = mPlayer.getPlayInfo();
            if (TextUtils.equals(funcName, "check_screen_mode")) {
                result = _checkScreenMode(playInfo, params);
            } else if (TextUtils.equals(funcName, "is_playing")) {
                // The condition is built from the expected value true and the current playing
                // flag, then checks the params.
                result = new ValueEqualCondition<>(true, playInfo.isPlaying()).judge(params);
            }
        }
        return result;
    }

    @Override
    public HashMap<String, String> getParams() {
        // Capacity 32 with the default 0.75 load factor holds 24 entries without resizing; at most
        // 22 keys are put below (5 base plus 17 OTT).
        HashMap<String, String> result = new HashMap<>(32);
        if (mPlayer != null) {
            PlayInfo playInfo = mPlayer.getPlayInfo();
            VideoInfo videoInfo = mPlayer.getVideoInfo();
            // The same vid is published under both "v" and "vid".
            result.put("v", videoInfo.getVid());
            result.put("vid", videoInfo.getVid());
            result.put("sid", videoInfo.getSessionId());
            // Booleans are turned into "1" or "0"; for example, full screen gives fu=1.
            result.put("fu", String.valueOf(playInfo.isFullScreen() ? 1 : 0));
            // 取值0或1，离线视频为1
            result.put("vc", String.valueOf(videoInfo.isOffline() ? 1 : 0));
            // This runs after the five base keys. None of the OTT keys match a base key, so
            // nothing is overwritten.
            addOttExtraParams(result, videoInfo);
        }
        return result;
    }

    /**
     * Adds nothing when the video has no OTT extras, leaving only the five base keys. Otherwise
     * all 17 fields are put, even null ones, because HashMap accepts null values.
     */
    private void addOttExtraParams(HashMap<String, String> result, VideoInfo videoInfo) {
        OttExtraVideoInfo ottExtraVideoInfo = videoInfo.getOttExtraVideoInfo();
        if (ottExtraVideoInfo != null) {
            // 视频集id
            result.put("s", ottExtraVideoInfo.getShowId());
            // 视频长度
            result.put("vl", ottExtraVideoInfo.getVideoDuration());
            // 一级分类
            result.put("ct", ottExtraVideoInfo.getClassifyFirst());
            // 二级分类
            result.put("cs", ottExtraVideoInfo.getClassifySecondary());
            // 上传用户
            result.put("u", ottExtraVideoInfo.getUploadUser());
            // 关键词
            result.put("k", ottExtraVideoInfo.getKeyword());
            // 视频标题
            result.put("ti", ottExtraVideoInfo.getVideoTitle());
            // 是否付费
            result.put("paid", ottExtraVideoInfo.getPaid());
            // 是否vr视频
            result.put("vr", ottExtraVideoInfo.getVr());
            // 视频类型
            result.put("vit", ottExtraVideoInfo.getVideoGenre());
            // 视频来源
            result.put("from", ottExtraVideoInfo.getVideoSource());
            // 视频所属
            result.put("belong", ottExtraVideoInfo.getBelong());
            // 节目id
            result.put("program_id", ottExtraVideoInfo.getProgramId());
            // 视频标签
            result.put("tags", ottExtraVideoInfo.getTags());
            // 客户端设备型号
            result.put("device_model", ottExtraVideoInfo.getDeviceModel());
            // 客户端渠道号
            result.put("ccode", ottExtraVideoInfo.getCcode());
            // 站点类型
            result.put("site_type", ottExtraVideoInfo.getSiteType());
        }
    }

    private boolean _checkScreenMode(PlayInfo playInfo, List<String> params) {
        // Full screen maps to "landscape", anything else to "portrait". The condition then checks
        // that single mode against params.
        String screenMode = getScreenMode(playInfo.isFullScreen());
        return new ValueContainsCondition(screenMode).judge(params);
    }

    private String getScreenMode(boolean isFullScreen) {
        return isFullScreen ? "landscape" : "portrait";
    }

}
