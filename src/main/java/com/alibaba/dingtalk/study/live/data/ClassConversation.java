/*
 * Adapts a wrapped conversation model to IConversionModel. The extension map, cid and title are
 * forwarded to it, and each returns null when it is absent. The record list and live info are
 * carried alongside and are not read here.
 */
package com.alibaba.dingtalk.study.live.data;

import com.alibaba.wukong.im.IConversionModel;

import java.util.List;
import java.util.Map;

public class ClassConversation implements IConversionModel {

    public List<LiveRecordInfo> recordInfos;
    public LiveInfo liveInfo;
    public IConversionModel conversionModel;

    @Override
    public Map<String, String> getExtensition() {
        if (conversionModel != null) return conversionModel.getExtensition();
        return null;
    }

    @Override
    public String getCid() {
        if (conversionModel != null) return conversionModel.getCid();
        return null;
    }

    @Override
    public String getTitle() {
        if (conversionModel != null) return conversionModel.getTitle();
        return null;
    }
}
