/*
 * Parses one interaction script object from JSON into ids, business-type strings, a screen mode
 * list and a list of stages, each stage parsed by InteractionScriptStageDTO. Scalar fields are
 * read only when their key is present, so the boxed ids stay null when the key is absent.
 * Emptiness and the data result both come from the stage list, and the raw object is kept for
 * convertToJSObject. Any error during parsing is printed and swallowed, and fields set before the
 * error keep their values.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractionScriptDTO extends MTopInfoBase {
    public static final String ACTIVITY_ID = "activityId";
    public static final String SCRIPT_ID = "scriptId";
    public static final String BIZ_TYPE = "bizType";
    public static final String SUB_BIZ_TYPE = "subBizType";
    public static final String TEMPLATE_ID = "templateId";
    public static final String SCREEN_MODE_LIST = "screenModeList";
    public static final String STAGE_LIST = "stageList";

    /**
     * Raw object from the last non-null parse, returned unchanged by convertToJSObject.
     */
    private JSONObject mDataValue;
    /**
     * 活动ID
     */
    private Long activityId;
    /**
     * 脚本ID
     */
    private Long scriptId;
    /**
     * 业务类型
     */
    private String bizType;
    /**
     * 子业务类型
     */
    private String subBizType;
    /**
     * 模板ID
     */
    private long templateId;

    /**
     * 屏幕适配方式
     */
    private List<String> screenModeList;

    /**
     * 脚本对应的场景
     */
    private List<InteractionScriptStageDTO> stageList;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        // A null object returns before touching any field, so the result of a previous parse stays
        // intact.
        if (jsonObject == null) {
            return;
        }
        try {
            mDataValue = jsonObject;
            // A present but non-numeric value gives 0 from optLong, not null.
            if (jsonObject.has(ACTIVITY_ID)) {
                activityId = jsonObject.optLong(ACTIVITY_ID);
            }

            if (jsonObject.has(SCRIPT_ID)) {
                scriptId = jsonObject.optLong(SCRIPT_ID);
            }

            if (jsonObject.has(BIZ_TYPE)) {
                bizType = jsonObject.optString(BIZ_TYPE);
            }

            if (jsonObject.has(SUB_BIZ_TYPE)) {
                subBizType = jsonObject.optString(SUB_BIZ_TYPE);
            }

            if (jsonObject.has(TEMPLATE_ID)) {
                templateId = jsonObject.optLong(TEMPLATE_ID);
            }

            if (jsonObject.has(SCREEN_MODE_LIST)) {
                JSONArray jsonArray = jsonObject.optJSONArray(SCREEN_MODE_LIST);
                // optJSONArray yields null when the value is not an array, which counts as length
                // 0. An empty or non-array value skips the block entirely, so a list from an
                // earlier parse is kept rather than cleared.
                int length = jsonArray != null ? jsonArray.length() : 0;
                if (length > 0) {
                    if (screenModeList == null) {
                        screenModeList = new ArrayList<String>();
                    } else {
                        screenModeList.clear();
                    }
                    for (int i = 0; i < length; i++) {
                        screenModeList.add(jsonArray.optString(i));
                    }
                }
            }

            if (jsonObject.has(STAGE_LIST)) {
                JSONArray jsonArray = jsonObject.optJSONArray(STAGE_LIST);
                int length = jsonArray != null ? jsonArray.length() : 0;
                if (length > 0) {
                    // The same list is reused across parses: it is cleared and refilled rather
                    // than replaced.
                    if (stageList == null) {
                        stageList = new ArrayList<InteractionScriptStageDTO>();
                    } else {
                        stageList.clear();
                    }
                    for (int i = 0; i < length; i++) {
                        InteractionScriptStageDTO interactionScriptStageDTO = new InteractionScriptStageDTO();
                        // optJSONObject returns null for elements that are not objects; the stage
                        // parser then returns early, so a blank stage is still added at that
                        // index.
                        interactionScriptStageDTO.parseFromJson(jsonArray.optJSONObject(i));
                        stageList.add(interactionScriptStageDTO);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public boolean isDataEmpty() {
        // Empty when stageList is null or has no entries; e.g. on a fresh object, "stageList": []
        // never creates the list, so it stays null and this returns true.
        return !(stageList != null && stageList.size() > 0);
    }

    @Override
    public List<InteractionScriptStageDTO> getDataResult() {
        return stageList;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }

    /**
     * MTopInteractionInfo reads this to keep only scripts whose bizType equals "dynamicAD".
     */
    public String getBizType() {
        return bizType;
    }
}
