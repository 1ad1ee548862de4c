/*
 * Parses a full response envelope: api name, version, error page, the ret message list, and a data
 * section handed to InteractionData. The string overload builds a JSONObject and forwards it to
 * the object overload. getScriptStageDTO then walks the parsed data, keeps scripts whose bizType
 * is "dynamicAD" and that have stages, and flattens their stages into one list. That list is
 * cached in a field after it is first built, so parsing must happen before getScriptStageDTO is
 * first called.
 */
package com.yunos.tv.player.interaction;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yunos.tv.player.data.MTopInfoBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SdkLog;

public class MTopInteractionInfo extends MTopInfoBase {
    private static final String TAG = "Interaction";

    private static final String TAG_API = "api";
    private static final String TAG_V = "v";
    private static final String TAG_RET = "ret";
    private static final String TAG_ERR_PAGE = "errpage";
    private static final String TAG_DATA = "data";

    /**
     * The annotation names mirror the keys the manual parser below reads.
     */
    @SerializedName(TAG_API)
    private String mApi;

    @SerializedName(TAG_V)
    private String mVersion;

    @SerializedName(TAG_RET)
    private ArrayList<String> mRet = new ArrayList<String>();

    @SerializedName(TAG_ERR_PAGE)
    private String mErrPage;

    @SerializedName(TAG_DATA)
    private InteractionData interactionData;

    private JSONObject mDataValue;

    @Override
    public void parseFromJson(String jsonData) throws Exception {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "parseFromJson json : " + jsonData);
        }
        // Null or empty text is ignored. Malformed text makes the JSONObject constructor throw,
        // and that exception reaches the caller because this overload has no catch.
        if (!TextUtils.isEmpty(jsonData)) {
            JSONObject jsonObj = new JSONObject(jsonData);
            parseFromJson(jsonObj);
        }
    }

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            try {
                mDataValue = jsonObject;
                if (jsonObject.has(TAG_API)) {
                    mApi = jsonObject.optString(TAG_API);
                }

                if (jsonObject.has(TAG_V)) {
                    mVersion = jsonObject.optString(TAG_V);
                }

                if (jsonObject.has(TAG_ERR_PAGE)) {
                    mErrPage = jsonObject.optString(TAG_ERR_PAGE);
                }

                // Entries are appended to mRet rather than replacing it, so a second parse adds to
                // the list; e.g. ret ["A","B"] parsed twice gives four entries.
                if (jsonObject.has(TAG_RET)) {
                    ArrayList<String> tmpRet = new ArrayList<String>();
                    JSONArray retJsonArraay = jsonObject.optJSONArray(TAG_RET);
                    int len = retJsonArraay == null ? 0 : retJsonArraay.length();
                    for (int i = 0; i < len; i++) {
                        String item = retJsonArraay.optString(i);
                        if (null == item) {
                            item = "";
                        }
                        tmpRet.add(item);
                    }

                    if (mRet == null) {
                        mRet = new ArrayList<String>();
                    }
                    mRet.addAll(tmpRet);
                }

                if (jsonObject.has(TAG_DATA)) {
                    interactionData = new InteractionData();
                    interactionData.parseFromJson(jsonObject.optJSONObject(TAG_DATA));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDataEmpty() {
        // Non-empty only when the data section exists and InteractionData reports that it has
        // data.
        return !(interactionData != null && !interactionData.isDataEmpty());
    }

    @Override
    public InteractionData getDataResult() {
        return interactionData;
    }

    /**
     * Cache for getScriptStageDTO; it is package-visible and no parse resets it.
     */
    List<InteractionScriptStageDTO> stageDTOList = null;

    public List<InteractionScriptStageDTO> getScriptStageDTO() {
        // Once built, the cached list is returned as is, even if a later parse changes
        // interactionData.
        if (stageDTOList != null) {
            return stageDTOList;
        }

        // Without data the list stays null and null is returned, so the next call tries again.
        if (interactionData != null && !interactionData.isDataEmpty()) {
            if (stageDTOList == null) {
                stageDTOList = new ArrayList<InteractionScriptStageDTO>();
            }
            List<InteractionScriptDTO> scriptList = interactionData.getDataResult_2().getDataResult();
            int scriptSize = scriptList != null ? scriptList.size() : 0;
            for (int i = 0; i < scriptSize; i++) {
                InteractionScriptDTO interactionScriptDTO = scriptList.get(i);
                // E.g. a "dynamicAD" script with 2 stages and an "other" script with 3 stages
                // yield a list of 2. A "dynamicAD" script with no stages fails isDataEmpty, which
                // also keeps addAll from receiving a null list.
                if ("dynamicAD".equals(interactionScriptDTO.getBizType()) && !interactionScriptDTO.isDataEmpty()) {
                    List<InteractionScriptStageDTO> stageList = interactionScriptDTO.getDataResult();
                    stageDTOList.addAll(stageList);
                }
            }
        }

        return stageDTOList;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }

}
