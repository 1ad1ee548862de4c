/*
 * Implements the video-info client on top of a UpsClient made by UpsClientFactory. The constructor
 * copies the caller's parameters into a UpsClientParam and initializes the client. It then parses
 * the device's playback ability JSON into a list of FormatAbility entries for H263, H264 and H265,
 * and that list is sent with every request. getVideoMetaByUpsParams wraps the response delegate in
 * a VideoMeta for both outcomes and hands it to the caller's Callback. Failure codes are converted
 * to SDK codes on the way. The anti-theft log reports are forwarded unchanged.
 */
package com.youku.aliplayer.ups.impl;

import android.content.Context;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.ability.AliPlayerAbility;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.model.VideoMeta;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayer.ups.module.AliPlayerUpsClientParam;
import com.youku.aliplayer.ups.module.AliUpsClientErrorInfo;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.ups.UpsClient;
import com.youku.ups.UpsClientFactory;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.ability.FormatAbility;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.CodecType;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsClientParam;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UtAntiTheaftBean;
import com.youku.ups.moduletype.UpsModuleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPlayerUpsClientImpl implements AliPlayerUpsClient {
    /**
     * getClass() is evaluated per instance, so a subclass logs under its own simple name.
     */
    private final String TAG = "Ap_Api_" + this.getClass().getSimpleName();
    /**
     * The first three keys are looked up in each codec's comma-separated condition string. The
     * last two are top-level fields of the ability JSON and are read only for H265.
     */
    private final static String CONFIG_KEY_ENABLE = "enable";
    private final static String CONFIG_KEY_WIDTH = "width";
    private final static String CONFIG_KEY_HEIGHT = "height";
    private final static String CONFIG_KEY_M5V = "system_media_format_h265_m5v";
    private final static String CONFIG_KEY_HLS = "system_media_format_h265_hls";


    private UpsClient upsClient;
    private boolean mUseHttps;
    private AliPlayerAbility aliPlayerAbility;
    private List<FormatAbility> mFormatAblityList;

    public AliPlayerUpsClientImpl(Context context, AliPlayerUpsClientParam upsClientParam) throws AliPlayerException {
        upsClient = UpsClientFactory.createUpsClient();
        mUseHttps = false;
        // A null param throws AliPlayerUps_Param_Error with an empty message before any ability
        // parsing happens.
        if (upsClientParam == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerUps_Param_Error, "");
        } else {
            mUseHttps = upsClientParam.isUseHttps();
            UpsClientParam param = new UpsClientParam(context, upsClientParam.getUpsDomain(), upsClientParam.getCcode(), upsClientParam.getUtid(),
                    upsClientParam.getTmallPid(), upsClientParam.getServerEnv(), upsClientParam.getAuthCode(),
                    upsClientParam.getAppVersion(),
                    upsClientParam.isUseHttps(), upsClientParam.getConnectTimeOut(), upsClientParam.getReadTimeOut(),
                    upsClientParam.getAntiTheftChainClientType(), upsClientParam.getUserAgent());
            // These settings are not constructor arguments of UpsClientParam, so they are applied
            // to param before init receives it.
            param.setOkHttpClient(upsClientParam.getOkHttpClient());
            param.setRequestType(upsClientParam.getRequestType());
            param.setMtop(upsClientParam.getMtop());
            param.setTtid(upsClientParam.getTtid());
            param.setAuthCodeEncrypt(upsClientParam.getAuthCodeEncrypt());
            upsClient.init(param);
        }

        aliPlayerAbility = AliPlayerFactory.createAliPlayerAbility(context);
        // The list is null if the ability string is not valid JSON, and that null is then passed
        // to every request as it is.
        mFormatAblityList = parseAblility(aliPlayerAbility.getAbility());
    }

    public void getVideoMetaByUpsParams(UpsParams upsParams,
                                        final Callback callback) {
        LogUtils.d(TAG, "getVideoMetaByUpsParams");
        // The current flag is pushed to the client on each request. A setUseHttps call therefore
        // takes effect at the next request, not at once.
        upsClient.setUseHttps(mUseHttps);
        upsClient.requesetUpsInfo(upsParams, mFormatAblityList, new OnRequestUpsInfoListerner() {
            public void onRequestSucc(UpsInfoDelegate delegate) {
                LogUtils.d(TAG, "onRequestSucc");
                // An IOException thrown by the caller's onUpsOk is caught here and only printed,
                // so it never propagates into the UpsClient listener.
                try {
                    VideoMeta info = new VideoMeta();
                    info.setUpsInfoDelegate(delegate);
                    callback.onUpsOk(info);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public void onRequestFail(ErrorCodeType errorCodeType, int code, String msg, UpsInfoDelegate delegate) {
                LogUtils.e(TAG, "onRequestFail:" + code);
                // Even on failure the delegate is wrapped in a VideoMeta, so the error info
                // carries whatever data the delegate holds.
                VideoMeta info = new VideoMeta();
                info.setUpsInfoDelegate(delegate);
                // The raw code is mapped through ModuleCode2SDKCode under the UPS module type
                // before it reaches the caller.
                callback.onUpsFailed(new AliUpsClientErrorInfo(errorCodeType, ModuleCode2SDKCode.convert(UpsModuleType.ModuleType_Ups, code), msg, info));
            }
        });
    }

    @Override
    public void setUseHttps(boolean useHttps) {
        mUseHttps = useHttps;
    }

    public void release() {

    }

    @Override
    public void reportAtcLog(AtcLogType type, UtAntiTheaftBean utAtcBean) {
        upsClient.reportAtcLog(type, utAtcBean);
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase requestCase, UtAntiTheaftBean utAtcBean) {
        upsClient.reportAtcVVLog(requestCase, utAtcBean);
    }

    /**
     * 将播放能力JSON解析为各编码格式的能力列表
     */
    private List<FormatAbility> parseAblility(String ablility) {
        LogUtils.d(TAG, "parseAblility:", ablility);
        List<FormatAbility> abilityLists = new ArrayList<>(); // 如果获取失败则上抛null
        try {
            // Entries are added in the order H263, H264, H265. A JSONException from any codec
            // discards the entries already added.
            JSONObject jo = new JSONObject(ablility);
            abilityLists.add(parseToFormatAbility(CodecType.H263, jo));
            abilityLists.add(parseToFormatAbility(CodecType.H264, jo));
            abilityLists.add(parseToFormatAbility(CodecType.H265, jo));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.w(TAG, "parseAblility failed");
            abilityLists = null;
        }

        return abilityLists;
    }

    /**
     * Turns comma-separated "key:value" pairs into a map. For example,
     * "enable:1,width:1920,height:1080" gives {enable=1, width=1920, height=1080}. If a key
     * repeats, its last value wins.
     */
    private Map<String, Integer> stringToMap(String condition) {
        if (condition == null) {
            LogUtils.d(TAG, "stringToMap get null");
            return null;
        }

        String[] pairs = condition.split(",");
        Map<String, Integer> vmap = new HashMap<>();
        for (String pair : pairs) {
            String[] keyAndValue = pair.split(":");
            vmap.put(keyAndValue[0], Integer.valueOf(keyAndValue[1]));

        }
        return vmap;
    }

    private FormatAbility parseToFormatAbility(CodecType codecType, JSONObject jo) throws JSONException {
        FormatAbility formatAbility = new FormatAbility();
        formatAbility.codecType = codecType;
        if (jo != null) {
            // Both keys are built from the codec's descript, with "hw_" for hardware and "sw_" for
            // software. A key absent from the JSON is simply skipped.
            String hw_condition = "hw_" + codecType.descript;
            String sw_condition = "sw_" + codecType.descript;
            String hw_values = null;
            if (jo.has(hw_condition)) {
                hw_values = jo.getString(hw_condition);
            }

            String sw_values = null;
            if (jo.has(sw_condition)) {
                sw_values = jo.getString(sw_condition);
            }
            // The hardware and software conditions are merged into the same FormatAbility,
            // hardware first. Either one being enabled enables the codec, and the largest width
            // and height seen are kept. For example, hw width 1920 and sw width 1280 leave
            // maxWidth at 1920 or higher.
            if (hw_values != null) {
                Map<String, Integer> hwmap = stringToMap(hw_values);
                formatAbility = parseWidthHeight(formatAbility, hwmap);
            }

            if (sw_values != null) {
                Map<String, Integer> swmap = stringToMap(sw_values);
                formatAbility = parseWidthHeight(formatAbility, swmap);
            }

            // The M5V and HLS flags are set only for an enabled H265. M5V is on only when its
            // field is 1, and it defaults to off when missing. HLS is off only when its field is
            // 0, and it defaults to on. For example, a JSON without system_media_format_h265_hls
            // leaves isHlsEnable true.
            if (formatAbility.isEnable && formatAbility.codecType == CodecType.H265) {
                int result = jo.optInt(CONFIG_KEY_M5V,0);
                if (result == 1) {
                    formatAbility.isM5vEnable = true;
                } else {
                    formatAbility.isM5vEnable = false;
                }
                result = jo.optInt(CONFIG_KEY_HLS,1);
                if(result==0){
                    formatAbility.isHlsEnable = false;
                }else{
                    formatAbility.isHlsEnable = true;
                }
            }

        }
        return formatAbility;
    }

    /**
     * A null map leaves formatAbility unchanged. An enable value other than 1 also changes
     * nothing, so a later condition can never clear an earlier enable or shrink the maximums.
     */
    private FormatAbility parseWidthHeight(FormatAbility formatAbility, Map<String, Integer> m) {
        if (m == null) {
            return formatAbility;
        }
        // Each lookup is unboxed to int, so the condition string must contain enable, and must
        // also contain width and height when enable is 1.
        int enable = m.get(CONFIG_KEY_ENABLE);
        if (enable == 1) {
            formatAbility.isEnable = true;
            int width = m.get(CONFIG_KEY_WIDTH);
            if (width > formatAbility.maxWidth) {
                formatAbility.maxWidth = width;
            }
            int height = m.get(CONFIG_KEY_HEIGHT);
            if (height > formatAbility.maxHeight) {
                formatAbility.maxHeight = height;
            }
            LogUtils.d(
                    TAG,
                    "parseWidthHeight,ability:",
                    String.valueOf(formatAbility.codecType),
                    ";maxwidth:",
                    String.valueOf(formatAbility.maxWidth),
                    ";maxheight:",
                    String.valueOf(formatAbility.maxHeight)
            );
        }
        return formatAbility;
    }
}
