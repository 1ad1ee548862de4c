/*
 * Holds one cloud setting (module, key, value, effect scope and version) and builds it from a
 * ModuleAuthRequest model.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.settings.CloudSetting;

public class CloudSettingItem implements CloudSetting {
    protected String mModuleName;
    protected String mKey;
    protected String mValue;
    protected EffectScopeType effectScope;
    /**
     * Server version taken from an update reply; fromModel leaves it at 0, and
     * CloudSettingService2 sets it afterwards.
     */
    protected long version;

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public EffectScopeType getEffectScope() {
        return effectScope;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Returns null for a null model. The model's nonce becomes the value, and its version field
     * picks the scope: a null version gives EffectScopeType.ALL, any other value goes through
     * EffectScopeType.fromValue.
     */
    public static CloudSettingItem fromModel(ModuleAuthRequest model) {
        if (model == null) {
            return null;
        } else {

            CloudSettingItem item = new CloudSettingItem();

            item.mModuleName = model.moduleName;
            item.mKey = model.key;
            item.mValue = model.nonce;
            item.effectScope = model.version == null ? EffectScopeType.ALL : EffectScopeType.fromValue(model.version);

            return item;
        }
    }
}
