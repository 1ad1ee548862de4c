/*
 * Turns a JSON array of script objects into a list of InteractionScriptDTO, one per element, and
 * reports itself empty when that list is null or has no entries. Only the JSONArray overload of
 * parseFromJson fills the list; the JSONObject overload leaves every field alone.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SdkLog;

public class InteractionScriptListDTO extends MTopInfoBase {
    private static final String TAG = "InteractionScriptListDTO";
    private JSONArray mDataValue;

    private List<InteractionScriptDTO> scriptList;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {

    }

    @Override
    public void parseFromJson(JSONArray jsonArray) throws Exception {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "parseFromJson() called with: jsonArray = [" + jsonArray + "]");
        }
        try {
            // The raw array is stored before the null/empty check, so convertToJSObject returns
            // even a null or empty input while scriptList keeps its previous contents.
            mDataValue = jsonArray;

            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            if (scriptList == null) {
                scriptList = new ArrayList<InteractionScriptDTO>();
            } else {
                scriptList.clear();
            }

            int length = jsonArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    InteractionScriptDTO interactionScriptDTO = new InteractionScriptDTO();
                    // A non-object element gives null here, which produces a script DTO with no
                    // fields set.
                    interactionScriptDTO.parseFromJson(jsonArray.optJSONObject(i));
                    scriptList.add(interactionScriptDTO);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public boolean isDataEmpty() {
        return !(scriptList != null && scriptList.size() > 0);
    }

    @Override
    public List<InteractionScriptDTO> getDataResult() {
        return scriptList;
    }

    @Override
    public JSONArray convertToJSObject() {
        return mDataValue;
    }
}
