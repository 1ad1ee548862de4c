/*
 * Accepts plugin template JSON without reading it: both parse overloads do nothing, isDataEmpty
 * always returns true, and both the data result and the raw JSON are null.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

class PluginTemplateDTO extends MTopInfoBase {

    @Override
    public void parseFromJson(String json) throws Exception {

    }

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {

    }

    @Override
    public boolean isDataEmpty() {
        return true;
    }

    @Override
    public Object getDataResult() {
        return null;
    }

    @Override
    public JSONObject convertToJSObject() {
        return null;
    }
}
