/*
 * One drawing layer, made of an index plus lists of static elements, emitters and masks.
 * AnimationConfig sorts layers by this index and rejects duplicates. validate here checks that the
 * index is non-negative and then validates each static element and emitter.
 */
package com.alimm.anim.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import unnamed.Preconditions2;

/**
 * Base model of Layer config values.
 */
public class LayerConfig implements ConfigBase {

    //Layer index.
    @JSONField(name = "index")
    private int mIndex;
    @JSONField(name = "statics")
    private List<StaticElementConfig> mStaticElementList;
    @JSONField(name = "emitters")
    private List<EmitterConfig> mEmitterList;
    @JSONField(name = "masks")
    private List<MaskConfig> mMasks;

    @JSONField(name = "index")
    public int getIndex() {
        return mIndex;
    }

    @JSONField(name = "index")
    public LayerConfig setIndex(int index) {
        // Changing an index after the list was set on AnimationConfig does not re-sort that list.
        this.mIndex = index;
        return this;
    }

    @JSONField(name = "statics")
    public List<StaticElementConfig> getStaticElementList() {
        return mStaticElementList;
    }

    @JSONField(name = "statics")
    public LayerConfig setStaticElementList(List<StaticElementConfig> staticElementList) {
        this.mStaticElementList = staticElementList;
        return this;
    }

    @JSONField(name = "emitters")
    public List<EmitterConfig> getEmitterList() {
        return mEmitterList;
    }

    @JSONField(name = "emitters")
    public LayerConfig setEmitterList(List<EmitterConfig> emitterList) {
        this.mEmitterList = emitterList;
        return this;
    }

    @JSONField(name = "masks")
    public List<MaskConfig> getMasks() {
        return mMasks;
    }

    @JSONField(name = "masks")
    public LayerConfig setMasks(List<MaskConfig> masks) {
        this.mMasks = masks;
        return this;
    }

    @Override
    public boolean validate() {
        boolean validate = true;

        // Zero is accepted; only a negative index fails.
        if (mIndex < 0) {
            Preconditions2.fail("Layer index should be a positive value " + mIndex);
            validate = false;
        }

        if (mStaticElementList != null && mStaticElementList.size() > 0) {
            for (StaticElementConfig config : mStaticElementList) {
                // Once validate is false, including from a negative index, the && skips validate
                // on every later element, so their problems are not reported.
                validate = validate && config.validate();
            }
        }

        if (mEmitterList != null && mEmitterList.size() > 0) {
            for (EmitterConfig config : mEmitterList) {
                validate = validate && config.validate();
            }
        }

        // Masks take no part in validation, and null or empty lists are accepted.
        return validate;
    }
}
