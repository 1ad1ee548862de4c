/*
 * Keeps the tracking JSON for a dynamic ad and reads its iid and type from it. getUtMap can
 * flatten the whole object into a string map for reporting.
 */
package com.yunos.tv.player.interaction;

import android.text.TextUtils;

import com.yunos.tv.player.data.MTopInfoBase;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DynamicAdTrackInfo extends MTopInfoBase {
    public static final String IID = "iid";
    public static final String TYPE = "type";

    private JSONObject mTrackInfo;
    private int iid;
    private String type;

    public Object convertToJSObject() {
        return convertToJSObject_2();
    }

    public Object getDataResult() {
        return getDataResult_2();
    }

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        // There is no try/catch in this parse. A null argument simply leaves the previous state in
        // place.
        if (json != null) {
            mTrackInfo = json;

            if (json.has(IID)) {
                iid = json.optInt(IID);
            }

            if (json.has(TYPE)) {
                type = json.optString(TYPE);
            }
        }

    }

    public boolean isDataEmpty() {
        return (mTrackInfo == null);
    }

    public DynamicAdTrackInfo getDataResult_2() {
        return this;
    }

    public JSONObject convertToJSObject_2() {
        return mTrackInfo;
    }

    /**
     * Copies every top-level key with the optString text of its value and drops entries whose name
     * or value is empty. For example, {"iid":7,"type":"a"} gives iid mapped to "7" and type to
     * "a". A nested object appears as its JSON text, and an instance that was never parsed yields
     * an empty map, not null.
     */
    public HashMap<String, String> getUtMap() {
        HashMap<String, String> outMap = new HashMap<String, String>();

        if (mTrackInfo != null) {
            Iterator<String> nameItr = mTrackInfo.keys();

            while (nameItr.hasNext()) {
                String name = nameItr.next();
                String value = mTrackInfo.optString(name);

                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    outMap.put(name, value);
                }
            }

        }

        return outMap;
    }

}
