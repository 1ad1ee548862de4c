/*
 * Reads an optional nested "ut" object into a Ut and returns that Ut, not itself, as its data
 * result, which is null when the key is absent.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class StageExtendDTO extends MTopInfoBase {

    private JSONObject mDataValue;

    private Ut ut;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if(jsonObject!=null){
            mDataValue = jsonObject;
            if(jsonObject.has("ut")){
                ut = new Ut();
                // If "ut" is not a JSON object, optJSONObject gives null, so the Ut is still
                // created but stays empty.
                ut.parseFromJson(jsonObject.optJSONObject("ut"));
            }
        }
    }

    @Override
    public Ut getDataResult() {
        return ut;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }

    @Override
    public boolean isDataEmpty() {
        return (mDataValue == null);
    }
}
