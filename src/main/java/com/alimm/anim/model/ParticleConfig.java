/*
 * Describes one particle type parsed from JSON: its content, optional position animation,
 * lifetime, scale, alpha and rotate timelines and an optional explosion. The timeline setters pass
 * each list to TimeConfigUtils.normalizeTimeline before storing it, and the rotate list is also
 * sorted, so lists set by the parser or by code get the same preparation. validate walks the whole
 * tree, calling each child's validate and reporting missing required parts through
 * Preconditions2.fail with the particle's id.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.anim.utils.AnimatorConfigComparator;

import java.util.Collections;
import java.util.List;

import unnamed.Preconditions2;
import unnamed.TimeConfigUtils;

/**
 * @description 粒子配置
 *
 */
public class ParticleConfig implements ConfigBase {

    private final static String TAG = AnimationConfig.class.getSimpleName();

    /**
     * Counts constructions across all instances to give default ids pc-0, pc-1 and so on; a later
     * setId replaces the default, but the counter has still advanced.
     */
    private static long sIndex = 0;

    // id
    @JSONField(name = "id")
    private String mId;

    // 位置配置信息
    @JSONField(name = "position")
    private PositionConfig mPosition;

    // 内容配置信息，图像和颜色
    @JSONField(name = "content")
    private ContentConfig mContent;

    // 生命期
    @JSONField(name = "lifetime")
    private int[] mLifeTime;

    @JSONField(name = "scale")
    private List<ScaleConfig> mScaleList;

    @JSONField(name = "alpha")
    private List<ValueConfig> mAlphaList;

    @JSONField(name = "rotate")
    private List<ValueConfig> mRotateList;

    // 爆炸配置
    @JSONField(name = "explosion")
    private ExplosionConfig mExplosion;

    public ParticleConfig() {
        mId = "pc-" + sIndex++;
    }

    @JSONField(name = "position")
    public PositionConfig getPosition() {
        return mPosition;
    }

    @JSONField(name = "position")
    public ParticleConfig setPosition(PositionConfig position) {
        mPosition = position;
        return this;
    }

    @JSONField(name = "content")
    public ContentConfig getContent() {
        return mContent;
    }

    @JSONField(name = "content")
    public ParticleConfig setContent(ContentConfig content) {
        mContent = content;
        return this;
    }

    @JSONField(name = "lifetime")
    public int[] getLifeTime() {
        return mLifeTime;
    }

    @JSONField(name = "lifetime")
    public ParticleConfig setLifeTime(int[] life) {
        mLifeTime = life;
        return this;
    }

    @JSONField(name = "scale")
    public List<ScaleConfig> getScaleList() {
        return mScaleList;
    }

    @JSONField(name = "scale")
    public ParticleConfig setScaleList(List<ScaleConfig> scale) {
        TimeConfigUtils.normalizeTimeline(scale);
        mScaleList = scale;
        return this;
    }

    @JSONField(name = "alpha")
    public List<ValueConfig> getAlphaList() {
        return mAlphaList;
    }

    @JSONField(name = "alpha")
    public ParticleConfig setAlphaList(List<ValueConfig> alpha) {
        TimeConfigUtils.normalizeTimeline(alpha);
        mAlphaList = alpha;
        return this;
    }

    @JSONField(name = "rotate")
    public List<ValueConfig> getRotateList() {
        return mRotateList;
    }

    @JSONField(name = "rotate")
    public ParticleConfig setRotateList(List<ValueConfig> rotate) {
        TimeConfigUtils.normalizeTimeline(rotate);
        // Only the rotate timeline is reordered here, in place on the caller's list, by
        // AnimatorConfigComparator; null, empty or one-element lists are stored as they are.
        if (rotate != null && rotate.size() > 1) {
            Collections.sort(rotate, new AnimatorConfigComparator());
        }
        mRotateList = rotate;
        return this;
    }

    @JSONField(name = "explosion")
    public ExplosionConfig getExplosion() {
        return mExplosion;
    }

    @JSONField(name = "explosion")
    public ParticleConfig setExplosion(ExplosionConfig explosion) {
        mExplosion = explosion;
        return this;
    }

    @JSONField(name = "id")
    public String getId() {
        return mId;
    }

    @JSONField(name = "id")
    public ParticleConfig setId(String id) {
        mId = id;
        return this;
    }

    /**
     * Uses ret && child.validate(), so once ret is false the remaining child checks are skipped
     * and their failures are not reported, while the content and lifetime checks always run. For
     * example, with no content, position and every timeline go unchecked but a missing lifetime is
     * still reported.
     */
    @Override
    public boolean validate() {
        boolean ret = true;
        if (mContent == null) {
            Preconditions2.fail("Must specify the content of the particle - " + mId);
            ret = false;
        } else {
            ret = mContent.validate();
        }

        // Position is optional; only a given position is validated.
        if (mPosition != null) {
            ret = ret && mPosition.validate();
        }

        // Lifetime is required, but its length and values are not checked here.
        if (mLifeTime == null) {
            Preconditions2.fail("Must set lifetime for the particle - " + mId);
            ret = false;
        }

        if (mAlphaList != null && mAlphaList.size() > 0) {
            for (ValueConfig config : mAlphaList) {
                ret = ret && config.validate();
            }
        }

        if (mRotateList != null && mRotateList.size() > 0) {
            for (ValueConfig config : mRotateList) {
                ret = ret && config.validate();
            }
        }

        if (mScaleList != null && mScaleList.size() > 0) {
            for (ScaleConfig config : mScaleList) {
                ret = ret && config.validate();
            }
        }

        if (mExplosion != null) {
            ret = ret && mExplosion.validate();
        }

        return ret;
    }
}
