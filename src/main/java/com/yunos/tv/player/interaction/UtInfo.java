/*
 * Reads one tracking entry: spm, control name and page name as strings, plus an optional
 * DynamicAdTrackInfo from trackInfo, and keeps the whole object. getUtMap turns the stored object
 * into a flat string map. It takes every top-level key except trackInfo from the raw JSON and then
 * adds the parsed trackInfo's own map.
 */
package com.yunos.tv.player.interaction;

import android.text.TextUtils;

import com.yunos.tv.player.data.MTopInfoBase;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class UtInfo extends MTopInfoBase {

    public static final String SPM = "spm";
    public static final String TRACK_INFO = "trackInfo";
    public static final String CONTROL_NAME = "controlName";
    public static final String PAGE_NAME = "pageName";

    private String spm;
    private DynamicAdTrackInfo trackInfo;
    private String controlName;
    private String pageName;

    private JSONObject mUtInfoValue;

    public UtInfo() {
        super();
    }

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            try {
                mUtInfoValue = jsonObject;
                if(jsonObject.has(SPM)){
                    spm = jsonObject.optString(SPM);
                }
                if(jsonObject.has(TRACK_INFO)){
                    trackInfo = new DynamicAdTrackInfo();
                    trackInfo.parseFromJson(jsonObject.optJSONObject(TRACK_INFO));
                }
                if(jsonObject.has(CONTROL_NAME)){
                    controlName = jsonObject.optString(CONTROL_NAME);
                }
                if(jsonObject.has(PAGE_NAME)){
                    pageName = jsonObject.optString(PAGE_NAME);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public UtInfo getDataResult() {
        return this;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mUtInfoValue;
    }

    @Override
    public boolean isDataEmpty() {
        return (mUtInfoValue == null);
    }

    public DynamicAdTrackInfo getTrackInfo() {
        return trackInfo;
    }

    public String getSpm() {
        return spm;
    }

    /**
     * The map is built from mUtInfoValue, not from the parsed fields, so keys that have no field
     * of their own also appear in it. Before a non-null parse it returns an empty map.
     */
    public HashMap<String, String> getUtMap(){
        HashMap<String, String> outMap = new HashMap<String, String>();
        if(mUtInfoValue != null){
            Iterator<String> nameItr = mUtInfoValue.keys();
            String name;
            String itemValue;
            while (nameItr.hasNext()) {
                name = nameItr.next();
                if (!TRACK_INFO.equals(name)) {
                    // optString turns non-string values into text, so a nested object or a number
                    // shows up in its string form; pairs with an empty name or empty value are
                    // dropped.
                    itemValue = mUtInfoValue.optString(name);
                    if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(itemValue)){
                        outMap.put(name, itemValue);
                    }
                }
            }
            if (trackInfo != null) {
                // These entries are added last, so a trackInfo key equal to a top-level key
                // overwrites it: spm "a.b" at the top and spm "c.d" from trackInfo leave "c.d".
                outMap.putAll(trackInfo.getUtMap());
            }
        }
        return outMap;
    }

}
