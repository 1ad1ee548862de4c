/*
 * Parses a stage's enter settings from JSON into three strings and one integer, and keeps the
 * source object so that convertToJSObject returns it unchanged. Each field is set only when its
 * key is present, so a second parseFromJson keeps first-call values for keys it lacks.
 * delayShowTime combines the parsed time with a position that the caller passes in.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

import unnamed.SdkLog;

public class StageEnterDTO extends MTopInfoBase {

    private static final String TAG = "StageEnterDTO";
    public static final String TAG_ACTIVATE_ACK_MODE = "activateAckMode";
    private String mActivateAckMode;

    public static final String TAG_ANIMATION = "animation";
    private String mAnimation;

    public static final String TAG_MODE = "mode";
    private String mMode;


    public static final String TAG_TIME = "time";
    private int mTime;

    private JSONObject mDataValue;

    public StageEnterDTO() {
        
    }

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        SdkLog.logDebug(TAG,"parseFromJson json " + jsonObject);
        // A null argument leaves the object untouched, so isDataEmpty stays true and the getters
        // return their defaults: null strings and time 0.
        if(jsonObject!=null){
            try{
                mDataValue = jsonObject;
                if(jsonObject.has(TAG_ACTIVATE_ACK_MODE)){
                    mActivateAckMode = jsonObject.optString(TAG_ACTIVATE_ACK_MODE);
                }
                if(jsonObject.has(TAG_ANIMATION)){
                    mAnimation = jsonObject.optString(TAG_ANIMATION);
                }
                if(jsonObject.has(TAG_MODE)){
                    mMode = jsonObject.optString(TAG_MODE);
                }
                if(jsonObject.has(TAG_TIME)){
                    // optInt gives 0 when the value cannot be read as a number.
                    mTime = jsonObject.optInt(TAG_TIME);
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public StageEnterDTO getDataResult() {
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

    public String getActivateAckMode() {
        return mActivateAckMode;
    }

    public int getTime() {
        return this.mTime;
    }

    public String getMode() {
        return mMode;
    }
    public String getAnimation() {
        return mAnimation;
    }

    /**
     * This is a plain difference with no unit conversion: time 30 and progress 12 give 18, and a
     * progress past the time gives a negative result.
     */
    public int delayShowTime(int playProgress) {
        return mTime-playProgress;
    }
}
