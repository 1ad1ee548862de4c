/*
 * Parses stage path settings from JSON: two flags, a move mode, and two nested positions, each
 * built as a PositionInfo from its sub-object. Fields change only for keys that are present. There
 * is no try block, so an exception from a nested parse reaches the caller after mDataValue has
 * already been stored.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class StagePathDTO extends MTopInfoBase {


    private boolean bindPlayerControlLayer;
    private boolean hasResponsePosition;
    private String moveMode;
    private PositionInfo initialPosition;
    private PositionInfo  relativePositionOfVideo;
    private JSONObject mDataValue;

    public StagePathDTO() {
        
    }

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if(jsonObject!=null){
            mDataValue = jsonObject;
            if(jsonObject.has("bindPlayerControlLayer")){
                bindPlayerControlLayer = jsonObject.optBoolean("bindPlayerControlLayer");
            }

            if(jsonObject.has("hasResponsePosition")){
                hasResponsePosition = jsonObject.optBoolean("hasResponsePosition");
            }

            if(jsonObject.has("moveMode")){
                moveMode = jsonObject.optString("moveMode");
            }

            if(jsonObject.has("initialPosition")){
                // A fresh PositionInfo is created whenever the key exists and replaces any earlier
                // one; if the value is not an object, null is passed to its parseFromJson.
                initialPosition = new PositionInfo();
                initialPosition.parseFromJson(jsonObject.optJSONObject("initialPosition"));
            }
            if(jsonObject.has("relativePositionOfVideo")){
                relativePositionOfVideo = new PositionInfo();
                relativePositionOfVideo.parseFromJson(jsonObject.optJSONObject("relativePositionOfVideo"));
            }
        }
    }

    @Override
    public StagePathDTO getDataResult() {
        return this;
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
