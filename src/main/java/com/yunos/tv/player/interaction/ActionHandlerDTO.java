/*
 * Parses the actions tied to a feature event. The show, click, preloadResource and preloadData
 * blocks each go to their own child object, which is created only when its key exists. The raw
 * JSON is kept for convertToJSObject, while getDataResult returns the instance itself.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

/**
 * 正片事件出发需要做的动作的DTO
 */
public class ActionHandlerDTO extends MTopInfoBase {
    public static final String SHOW = "show";
    public static final String CLICK = "click";
    public static final String PRELOAD_RESOURCE = "preloadResource";
    public static final String PRELOAD_DATA = "preloadData";

    private Show show;
    private Click click;
    private ActionData preloadResource;
    private ActionData preloadData;

    private JSONObject mDataValue;

    public Object convertToJSObject() {
        return convertToJSObject_2();
    }

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        if (json != null) {
            try {
                mDataValue = json;

                // has() is true even when the value is not a JSON object. In that case
                // optJSONObject returns null and ActionData.parseFromJson does nothing, leaving a
                // child whose isDataEmpty() is true.
                if (json.has(PRELOAD_RESOURCE)) {
                    preloadResource = new ActionData();
                    preloadResource.parseFromJson(json.optJSONObject(PRELOAD_RESOURCE));
                }

                if (json.has(SHOW)) {
                    show = new Show();
                    show.parseFromJson(json.optJSONObject(SHOW));
                }

                if (json.has(CLICK)) {
                    click = new Click();
                    click.parseFromJson(json.optJSONObject(CLICK));
                }

                if (json.has(PRELOAD_DATA)) {
                    preloadData = new ActionData();
                    preloadData.parseFromJson(json.optJSONObject(PRELOAD_DATA));
                }

            } catch (Throwable e) {
                // A failure in any child parse is printed and swallowed. Blocks after it stay
                // unset, while mDataValue is already stored.
                e.printStackTrace();
            }
        }
    }

    public boolean isDataEmpty() {
        return (mDataValue == null);
    }

    public Object getDataResult() {
        return getDataResult_2();
    }

    public ActionHandlerDTO getDataResult_2() {
        return this;
    }

    public JSONObject convertToJSObject_2() {
        return mDataValue;
    }

}
