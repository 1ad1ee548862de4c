/*
 * Splits a tracking object into up to three UtInfo parts keyed exposure, diss and click, each
 * parsed from its own sub-object. The whole object is kept for convertToJSObject. Only the
 * exposure part has a getter here.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class Ut extends MTopInfoBase {
    public static final String EXPOSURE = "exposure";
    public static final String DISS = "diss";
    public static final String CLICK = "click";

    //曝光
    private UtInfo exposure;

    //消失
    private UtInfo diss;

    //点击
    private UtInfo click;

    private JSONObject mUtValue;

    public Ut() {
        super();
    }

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            try {
                // The object is kept before the parts are parsed, so isDataEmpty is false even if
                // a part throws; the throwable is caught and printed, and later parts stay unset.
                mUtValue = jsonObject;
                if(jsonObject.has(EXPOSURE)){
                    exposure = new UtInfo();
                    // A value that is not an object reaches UtInfo as null, which gives an entry
                    // whose isDataEmpty is true.
                    exposure.parseFromJson(jsonObject.optJSONObject(EXPOSURE));
                }
                if(jsonObject.has(DISS)){
                    diss = new UtInfo();
                    diss.parseFromJson(jsonObject.optJSONObject(DISS));
                }
                if(jsonObject.has(CLICK)){
                    click = new UtInfo();
                    click.parseFromJson(jsonObject.optJSONObject(CLICK));
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public Ut getDataResult() {
        return this;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mUtValue;
    }

    @Override
    public boolean isDataEmpty() {
        return (mUtValue == null);
    }

    public UtInfo getExposure() {
        return exposure;
    }
}
