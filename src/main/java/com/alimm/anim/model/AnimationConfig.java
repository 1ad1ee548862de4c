/*
 * Root of a parsed animation description, holding version, frame rate, canvas width and height,
 * and lists of layers, assets and particles, each bound to a short JSON key. Setting the layer
 * list sorts it by layer index, and validate relies on that order to spot duplicate indexes before
 * validating the layer, asset and particle configs. getParticleConfig resolves a particle by id
 * from the particle list.
 */
package com.alimm.anim.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.Logger;

public class AnimationConfig implements ConfigBase {

    private static final String TAG = AnimationConfig.class.getSimpleName();

    @JSONField(name = "ver")
    private String mVersion;
    @JSONField(name = "fr")
    private int mFrameRate;
    @JSONField(name = "w")
    private int mWidth;
    @JSONField(name = "h")
    private int mHeight;
    @JSONField(name = "layers")
    private List<LayerConfig> mLayerList;
    @JSONField(name = "assets")
    private List<AssetConfig> mAssetList;
    @JSONField(name = "particles")
    private List<ParticleConfig> mParticleList;

    @JSONField(name = "ver")
    public String getVersion() {
        return mVersion;
    }

    @JSONField(name = "ver")
    public AnimationConfig setVersion(String version) {
        Logger.info(TAG, "setVersion: version = " + version);
        this.mVersion = version;
        return this;
    }

    @JSONField(name = "fr")
    public int getFrameRate() {
        return mFrameRate;
    }

    @JSONField(name = "fr")
    public AnimationConfig setFrameRate(int frameRate) {
        this.mFrameRate = frameRate;
        return this;
    }

    @JSONField(name = "w")
    public int getWidth() {
        return mWidth;
    }

    @JSONField(name = "w")
    public AnimationConfig setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    @JSONField(name = "h")
    public int getHeight() {
        return mHeight;
    }

    @JSONField(name = "h")
    public AnimationConfig setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    @JSONField(name = "layers")
    public List<LayerConfig> getLayerList() {
        return mLayerList;
    }

    @JSONField(name = "layers")
    public AnimationConfig setLayerList(List<LayerConfig> layerList) {
        // The list is stored and sorted in place, so the caller's list is reordered too; indexes
        // 2, 0, 1 become 0, 1, 2.
        this.mLayerList = layerList;

        //Sort the layer list.
        if (mLayerList != null && mLayerList.size() > 1) {
            Collections.sort(mLayerList, new Comparator<LayerConfig>() {
                @Override
                public int compare(LayerConfig lhs, LayerConfig rhs) {
                    return lhs.getIndex() < rhs.getIndex() ? -1 :
                            (lhs.getIndex() > rhs.getIndex() ? 1 : 0);
                }
            });
        }

        return this;
    }

    @JSONField(name = "assets")
    public List<AssetConfig> getAssetList() {
        return mAssetList;
    }

    @JSONField(name = "assets")
    public AnimationConfig setAssetList(List<AssetConfig> assetList) {
        this.mAssetList = assetList;
        return this;
    }

    @JSONField(name = "particles")
    public List<ParticleConfig> getParticleList() {
        return mParticleList;
    }

    @JSONField(name = "particles")
    public AnimationConfig setParticleList(List<ParticleConfig> particleList) {
        this.mParticleList = particleList;
        return this;
    }

    /**
     * Linear search that returns the first particle whose id equals the argument. It yields null
     * when the list is null or empty, the id is empty, or nothing matches.
     */
    public ParticleConfig getParticleConfig(String id) {
        if (mParticleList != null && mParticleList.size() > 0 && !TextUtils.isEmpty(id)) {
            for (ParticleConfig config : mParticleList) {
                if (TextUtils.equals(id, config.getId())) {
                    return config;
                }
            }
        }

        return null;
    }

    @Override
    public boolean validate() {
        boolean validate = true;

        // Either dimension being zero fails validation, but the later checks still run so each
        // problem gets logged.
        if (mWidth == 0 || mHeight == 0) {
            Logger.error(TAG, "Must specify the width and height: " +
                    "[" + mWidth + "," + mHeight + "]");
            validate = false;
        }

        if (mLayerList != null && mLayerList.size() > 0) {
            // Holds the previous layer's index, starting from a sentinel. Because the list is
            // sorted, equal indexes sit next to each other, so comparing neighbours finds them:
            // indexes 0, 1, 1 flag the second 1.
            int index = Integer.MIN_VALUE;
            for (LayerConfig config : mLayerList) {
                if (config.getIndex() == index) {
                    Logger.error(TAG, "The index of two layers should not the same:" + index);
                    validate = false;
                } else {
                    index = config.getIndex();
                }
                // The && short-circuits: once validate is false, later configs' validate methods
                // are not called, so their problems go unreported.
                validate = validate && config.validate();
            }
        } else {
            // A missing or empty layer list fails, whereas assets and particles may be absent.
            Logger.error(TAG, "Must config at least one layer.");
            validate = false;
        }

        if (mAssetList != null && mAssetList.size() > 0) {
            for (AssetConfig config : mAssetList) {
                validate = validate && config.validate();
            }
        }

        if (mParticleList != null && mParticleList.size() > 0) {
            for (ParticleConfig config : mParticleList) {
                validate = validate && config.validate();
            }
        }

        return validate;
    }
}
