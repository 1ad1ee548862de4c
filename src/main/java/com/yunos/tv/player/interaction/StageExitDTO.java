/*
 * Parses a stage's exit settings (close mode, animation, exit mode and exit time) from JSON and
 * stores the source object for convertToJSObject and isDataEmpty. Each field changes only when its
 * key is present. The try block wraps the reads, so a failure prints its stack trace and leaves
 * already-set fields in place.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

import unnamed.SdkLog;

public class StageExitDTO extends MTopInfoBase {

    private static final String TAG = "StageExitDTO";

    public static final String TAG_CLOSE_MODE = "closeMode";
    private String mCloseMode;

    public static final String TAG_ANIMATION = "animation";
    private String mAnimation;

    public static final String TAG_EXIT_MODE = "exitMode";
    private String mExitMode;

    public static final String TAG_EXIT_TIME = "exitTime";
    private int mExitTime;

    private JSONObject mDataValue;

    public StageExitDTO() {
        
    }

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        // The argument is logged in full before any check, including when it is null.
        SdkLog.logDebug(TAG,"parseFromJson json " + jsonObject);
        if(jsonObject!=null){
            try{
                // The object is stored before any field is read, so isDataEmpty turns false even
                // if a read below throws.
                mDataValue = jsonObject;
                if(jsonObject.has(TAG_CLOSE_MODE)){
                    mCloseMode = jsonObject.optString(TAG_CLOSE_MODE);
                }
                if(jsonObject.has(TAG_ANIMATION)){
                    mAnimation = jsonObject.optString(TAG_ANIMATION);
                }
                if(jsonObject.has(TAG_EXIT_MODE)){
                    mExitMode = jsonObject.optString(TAG_EXIT_MODE);
                }
                if(jsonObject.has(TAG_EXIT_TIME)){
                    // optInt gives 0 for a value that is not numeric, which is the same as when
                    // the key was never parsed.
                    mExitTime = jsonObject.optInt(TAG_EXIT_TIME);
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public StageExitDTO getDataResult() {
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

    public String getCloseMode() {
        return mCloseMode;
    }

    public int getExitTime() {
        return mExitTime;
    }

    public String getExitMode() {
        return mExitMode;
    }

    public String getAnimation() {
        return mAnimation;
    }
}
