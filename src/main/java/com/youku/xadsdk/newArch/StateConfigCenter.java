/*
 * Process-wide registry mapping ad type codes to StateConfig instances, created eagerly as a
 * singleton. init reads the remote switch list from AdConfigCenter and asks each matching
 * registered StateConfig to load; getConfig then returns a model only for types whose config is
 * enabled and parsed. Types absent from the registry are ignored both when loading and when
 * queried.
 */
package com.youku.xadsdk.newArch;

import android.util.SparseArray;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.config.AdConfigCenter;
import com.youku.xadsdk.config.OrangeStateConfig;
import com.youku.xadsdk.newArch.function.ListHelper;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;

import java.util.List;

public class StateConfigCenter {

    private static final StateConfigCenter INSTANCE = new StateConfigCenter();

    private static final String TAG = "StateConfigCenter";

    /**
     * Keyed by ad type code; entries are added only in the constructor.
     */
    private SparseArray<StateConfig> mConfigs;

    private StateConfigCenter() {
        // Five ad types are registered, each with its own asset file; a remote entry for any other
        // type is skipped in loadConfig.
        mConfigs = new SparseArray<>(16);
        // 注册广告所支持的 StateConfig
        mConfigs.append(10, new StateConfig(10, "raw/state_config_pause.json"));
        mConfigs.append(23, new StateConfig(23, "raw/state_config_scene.json"));
        mConfigs.append(24, new StateConfig(24, "raw/state_config_custom.json"));
        mConfigs.append(10002, new StateConfig(10002, "raw/state_config_soft.json"));
        mConfigs.append(27, new StateConfig(27, "raw/state_config_stream.json"));
    }

    public static StateConfigCenter getInstance() {
        return INSTANCE;
    }

    public void init() {
        LogUtils.d(TAG, "init");
        List<OrangeStateConfig> configs = AdConfigCenter.getInstance().getAdStateConfig();
        // A null or empty remote list loads nothing, so every isEnable call returns false.
        if (!ListHelper.isEmpty(configs)) {
            loadConfig(configs);
        }
    }

    public boolean isEnable(int adType) {
        return mConfigs.get(adType) != null && mConfigs.get(adType).isEnable();
    }

    public StateConfigModel getConfig(int adType) {
        // Returns null when the type is unregistered, not switched on, or has no parsed model yet.
        return isEnable(adType) ? mConfigs.get(adType).getStateConfig() : null;
    }

    private void loadConfig(List<OrangeStateConfig> orangeStateConfigs) {
        LogUtils.d(TAG, "loadConfig");
        for (OrangeStateConfig config : orangeStateConfigs) {
            StateConfig stateConfig = mConfigs.get(config.getAdType());
            if (stateConfig != null) {
                // Duplicate entries for one type call load again, each scheduling another
                // background load.
                stateConfig.load(config.isEnable(), config.getUrl());
            }
        }
    }
}
