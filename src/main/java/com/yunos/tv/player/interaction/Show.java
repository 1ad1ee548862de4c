/*
 * Keeps the JSON object given to parseFromJson and reads an optional login flag from it;
 * isDataEmpty stays true until a non-null object arrives.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class Show extends MTopInfoBase {

    public static final String NEED_LOGIN = "needLogin" ;
    private JSONObject mDataValue;
    private boolean needLogin;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        try{
            if(jsonObject!=null){
                mDataValue = jsonObject;
                if(jsonObject.has(NEED_LOGIN)){
                    // With the key present but not a boolean, optBoolean gives false; with the key
                    // absent, the earlier value stays.
                    needLogin = jsonObject.optBoolean(NEED_LOGIN);
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Show getDataResult() {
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
