/*
 * Describes one asset by id, URI and an integer source code, bound to the JSON keys "id", "uri"
 * and "source"; validate requires a non-empty URI.
 */
package com.alimm.anim.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.Preconditions2;

public class AssetConfig implements ConfigBase {

    private static final String TAG = AssetConfig.class.getSimpleName();
    /**
     * Shared counter behind the default ids; each construction takes the next value, giving
     * "ac-0", "ac-1" and so on.
     */
    private static long sIndex = 0;

    @JSONField(name = "id")
    private String mId;
    @JSONField(name = "uri")
    private String mAssetUri;
    @JSONField(name = "source")
    private int mSource;

    public AssetConfig() {
        // A JSON "id" replaces this default, since the parser calls setId after constructing the
        // object.
        mId = "ac-" + sIndex++;
    }

    @JSONField(name = "id")
    public String getId() {
        return mId;
    }

    @JSONField(name = "id")
    public AssetConfig setId(String id) {
        mId = id;
        return this;
    }

    @JSONField(name = "uri")
    public String getAssetUri() {
        return mAssetUri;
    }

    @JSONField(name = "uri")
    public AssetConfig setAssetUri(String assetUri) {
        mAssetUri = assetUri;
        return this;
    }

    @JSONField(name = "source")
    public int getSource() {
        return mSource;
    }

    @JSONField(name = "source")
    public AssetConfig setSource(int source) {
        mSource = source;
        return this;
    }

    @Override
    public boolean validate() {
        boolean validate = true;
        if (TextUtils.isEmpty(mAssetUri)) {
            Preconditions2.fail("Must specify the file name of the content: " + mId);
            validate = false;
        }

        return validate;

    }
}
