/*
 * Parses one script stage: scalar flags and ids, plus nested DTOs for point configuration, action
 * handlers, plugin render data, path, plugin template and extension data. The point configuration
 * is parsed from the whole stage object, while each other nested DTO is built only when its key
 * exists and is given the matching sub-object. A stage counts as non-empty only when its plugin
 * render data reaches a Resources entry with a non-empty video URL.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import java.util.List;

import org.json.JSONObject;

public class InteractionScriptStageDTO extends MTopInfoBase {
    private JSONObject mDataValue;
    public static final String STAGE_ID = "stageId";
    public static final String STICKY = "sticky";
    public static final String TITLE = "title";
    public static final String GESTURE_INTERRUPT = "gestureInterrupt";
    public static final String HANDLER_MAP = "handlerMap";
    public static final String PLUGIN_RENDER_DATA = "pluginRenderData";
    public static final String PATH = "path";
    public static final String PLUGIN_TEMPLATE = "pluginTemplate";
    public static final String EXTEND = "extend";

    /**
     * 场景ID
     */
    private Long stageId;
    /**
     * Boxed so that an absent key leaves null, distinct from a parsed 0.
     */
    private Integer sticky;
    private Integer gestureInterrupt;
    private String title;
    /**
     * 点位配置
     */
    private InteractionPointDTO interactionPoint;
    private ActionHandlerDTO handlerMap;

    /**
     * 脚本插件数据
     */
    private PluginRenderDataDTO pluginRenderData;
    private StagePathDTO path;
    private PluginTemplateDTO pluginTemplate;
    private StageExtendDTO extend;
    private List<String> guidanceKeyList;
    private Long validStartTime;
    private Long validEndTime;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            try {
                mDataValue = jsonObject;

                if (jsonObject != null) {
                    // Built for every non-null stage object, reading its keys from the stage
                    // object itself rather than from a nested value.
                    interactionPoint = new InteractionPointDTO();
                    interactionPoint.parseFromJson(jsonObject);
                }

                if (jsonObject.has(GESTURE_INTERRUPT)) {
                    gestureInterrupt = jsonObject.optInt(GESTURE_INTERRUPT);
                }

                if (jsonObject.has(STAGE_ID)) {
                    stageId = jsonObject.optLong(STAGE_ID);
                }

                if (jsonObject.has(STICKY)) {
                    sticky = jsonObject.optInt(STICKY);
                }

                if (jsonObject.has(TITLE)) {
                    title = jsonObject.optString(TITLE);
                }

                // If the value is not an object, optJSONObject gives null and the nested DTO is
                // created but not filled, so the field is non-null yet empty.
                if (jsonObject.has(PLUGIN_RENDER_DATA)) {
                    pluginRenderData = new PluginRenderDataDTO();
                    pluginRenderData.parseFromJson(jsonObject.optJSONObject(PLUGIN_RENDER_DATA));
                }

                if (jsonObject.has(HANDLER_MAP)) {
                    handlerMap = new ActionHandlerDTO();
                    handlerMap.parseFromJson(jsonObject.optJSONObject(HANDLER_MAP));
                }
                if (jsonObject.has(PATH)) {
                    path = new StagePathDTO();
                    path.parseFromJson(jsonObject.optJSONObject(PATH));
                }

                if (jsonObject.has(PLUGIN_TEMPLATE)) {
                    pluginTemplate = new PluginTemplateDTO();
                    pluginTemplate.parseFromJson(jsonObject.optJSONObject(PLUGIN_TEMPLATE));
                }
                if (jsonObject.has(EXTEND)) {
                    extend = new StageExtendDTO();
                    extend.parseFromJson(jsonObject.optJSONObject(EXTEND));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    @Override
    public boolean isDataEmpty() {
        // Emptiness is delegated down the chain from stage to PluginRenderDataDTO to Resources,
        // which needs a low, medium or high video entry with a non-empty url.
        return !(null != pluginRenderData && !pluginRenderData.isDataEmpty());
    }


    @Override
    public PluginRenderDataDTO getDataResult() {
        return pluginRenderData;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }

    /**
     * @return 诱导提示显示时间，无点位配置时返回-1
     */
    public int delayShowTime(int screenMode) {
        // -1 appears only when parse never received a non-null object, because parsing a non-null
        // object assigns interactionPoint first; otherwise the value per screen mode comes from
        // InteractionPointDTO.
        return interactionPoint != null ? interactionPoint.delayShowTime(screenMode) : -1;
    }

    public Long getStageId() {
        return stageId;
    }

    public String getTitle() {
        return title;
    }

    public StageExtendDTO getExtend() {
        return extend;
    }
}
