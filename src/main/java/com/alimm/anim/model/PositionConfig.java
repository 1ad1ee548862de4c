/*
 * Holds a particle's motion settings from JSON: a velocity timeline and a list of position key
 * frames. setVelocityList prepares the velocity list with TimeConfigUtils.normalizeTimeline,
 * setPathList orders the key frames by time, and validate asks the elements of both lists to
 * validate themselves.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.TimeConfigUtils;

/**
 * @description 位置配置
 *
 */
public class PositionConfig implements ConfigBase {

    // 速度配置
    @JSONField(name = "velocity")
    private List<VelocityConfig> mVelocityList;

    @JSONField(name = "path")
    private List<PositionKeyFrameConfig> mPathList;

    public PositionConfig() {
    }

    @JSONField(name = "velocity")
    public List<VelocityConfig> getVelocityList() {
        return mVelocityList;
    }

    @JSONField(name = "velocity")
    public PositionConfig setVelocityList(List<VelocityConfig> velocityValueList) {
        TimeConfigUtils.normalizeTimeline(velocityValueList);
        mVelocityList = velocityValueList;
        return this;
    }

    @JSONField(name = "path")
    public List<PositionKeyFrameConfig> getPathList() {
        return mPathList;
    }

    @JSONField(name = "path")
    public PositionConfig setPathList(List<PositionKeyFrameConfig> pathList) {
        mPathList = pathList;
        // Sorts the caller's list in place by ascending time, so times [300, 0, 150] become [0,
        // 150, 300]; Collections.sort is stable, so frames with equal times keep their JSON order.
        if (mPathList != null && mPathList.size() > 1) {
            Collections.sort(mPathList, new Comparator<PositionKeyFrameConfig>() {
                @Override
                public int compare(PositionKeyFrameConfig a, PositionKeyFrameConfig b) {
                    int ret = 0;
                    if (a.getTime() < b.getTime()) {
                        ret = -1;
                    } else if (a.getTime() > b.getTime()) {
                        ret = 1;
                    }
                    return ret;
                }
            });
        }
        return this;
    }

    /**
     * Null or empty lists pass. Path frames cannot make ret false because
     * PositionKeyFrameConfig.validate always returns true, and after the first velocity entry that
     * returns false the rest are skipped by ret && config.validate().
     */
    @Override
    public boolean validate() {
        boolean ret = true;

        if (mPathList != null && mPathList.size() > 0) {
            for (PositionKeyFrameConfig config : mPathList) {
                ret = ret && config.validate();
            }
        }

        if (mVelocityList != null && mVelocityList.size() > 0) {
            for (VelocityConfig config : mVelocityList) {
                ret = ret && config.validate();
            }
        }

        return ret;
    }
}
