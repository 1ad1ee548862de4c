/*
 * Describes a content item by type, id, size and a free-form attribute map, with the map bound to
 * the "extra" key. Each instance gets a default "cc-N" id from a shared counter until an id is
 * set. getAttribute reads one entry from the map, and validate checks the type and size.
 */
package com.alimm.anim.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

import unnamed.Preconditions2;

/**
 * The content config values.
 */
public class ContentConfig implements ConfigBase {

    private static final String TAG = ContentConfig.class.getSimpleName();
    private static long sIndex = 0;

    @JSONField(name = "type")
    private String mType;

    @JSONField(name = "id")
    private String mId;

    @JSONField(name = "size")
    private int[] mSize;

    @JSONField(name = "extra")
    private Map<String, Object> mAttributes;

    public ContentConfig() {
        mId = "cc-" +sIndex++;
    }

    @JSONField(name = "type")
    public String getType() {
        return mType;
    }

    @JSONField(name = "type")
    public ContentConfig setType(String type) {
        this.mType = type;
        return this;
    }

    @JSONField(name = "id")
    public String getId() {
        return mId;
    }

    @JSONField(name = "id")
    public ContentConfig setId(String id) {
        mId = id;
        return this;
    }

    @JSONField(name = "size")
    public int[] getSize() {
        return mSize;
    }

    @JSONField(name = "size")
    public ContentConfig setSize(int[] size) {
        mSize = size;
        return this;
    }

    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    public ContentConfig setAttributes(Map<String, Object> attributes) {
        this.mAttributes = attributes;
        return this;
    }

    public Object getAttribute(String key) {
        // Returns null both when no map was set and when the key is absent, so callers cannot tell
        // the two cases apart.
        return mAttributes == null ? null : mAttributes.get(key);
    }

    @Override
    public boolean validate() {
        boolean validate = true;
        if (TextUtils.isEmpty(mType)) {
            Preconditions2.fail("Must specify the type of the content: " + mId);
            validate = false;
        }

        // The size must have exactly two entries: [100, 50] passes, while null, [100] or [1, 2, 3]
        // fail. Both checks run, so both failures are reported.
        if (mSize == null || mSize.length != 2) {
            Preconditions2.fail("Must supply a right size for the particle content: " + mId);
            validate = false;
        }

        return validate;
    }
}
