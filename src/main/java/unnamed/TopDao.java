/*
 * Calls the remote gateway for two things: the device's compliance ability data and a video's play
 * info. Both public calls first run checkTopEnv, which stores the gateway URL and app credentials
 * in static fields shared by every call. Each then builds a request, stamps it with
 * TimeStampManager's time and executes it through a new client with fixed timeouts.
 * getComplianceAbility returns the parsed model or null and reports gateway errors as a statistics
 * hit. getTaoTvTopInfo returns an instance of the requested type with an ErrorInfoImpl describing
 * the outcome attached.
 */
package unnamed;

import com.youku.ups.common.UpsUtil;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taobao.api.DefaultTaobaoClient;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopInfoBase;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;
import com.yunos.tv.player.top.response.YoukuOttPlayserviceGetplayurlResponse;

import java.util.HashMap;

public final class TopDao {

    /**
     * Gateway URL and credentials are written only by checkTopEnv and read when a client is built,
     * so they reflect the server type at the last call.
     */
    private static String hostUrl;

    private static String appKey;

    private static String appSecret;

    static {
        // The field declaration below has no initializer, so the instance built here is not
        // overwritten even though the declaration comes later in the text.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd");
        gson = gsonBuilder.create();
    }

    public static Gson gson;

    /**
     * Server type 2 selects the test gateway with its fixed credentials. Any other type selects
     * the production gateway. There, key and secret each come from hostConfig when it exists and
     * its value is non-empty, else from the MtopConstants defaults. For example, a hostConfig with
     * an appKey but an empty appSecret yields the host key with the default secret.
     */
    private static void checkTopEnv() {
        if (OTTPlayer.getInstance().getServerType() == 2) {

            hostUrl = MtopConstants.testGatewayUrl;
            appKey = MtopConstants.appId;
            appSecret = MtopConstants.appSecret;
        } else {
            OTTPlayer.getInstance().getServerType();
            hostUrl = MtopConstants.gatewayUrl;
            OTTPlayer instance = OTTPlayer.getInstance();
            appKey = instance.hostConfig == null ? MtopConstants.userId
                    : TextUtils.isEmpty(instance.hostConfig.appKey) ? MtopConstants.userId : instance.hostConfig.appKey;
            OTTPlayer secretInstance = OTTPlayer.getInstance();
            appSecret = secretInstance.hostConfig == null ? MtopConstants.userKey
                    : TextUtils.isEmpty(secretInstance.hostConfig.appSecret) ? MtopConstants.userKey
                    : secretInstance.hostConfig.appSecret;
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TopDAO", "checkTopEnv " + "stAppKey=" + appKey
                    + " stHostUrl=" + hostUrl);
        }
    }

    /**
     * Returns the device clock in milliseconds, and no request is made.
     */
    public static long getServerTime() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TopDAO", "getServerTime start");
        }
        return System.currentTimeMillis();
    }

    /**
     * Returns the parsed "model" object only when the call succeeds and model.ability.success is
     * the string "true". Every other outcome, including any thrown exception, yields null.
     */
    public static JSONObject getComplianceAbility(String uuid, String tagMap) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TopDAO", "getComplianceAbility start");
        }
        // Must run before the client is built so that hostUrl, appKey and appSecret match the
        // current server type.
        checkTopEnv();

        ComplianceAbilityRequest req = new ComplianceAbilityRequest();
        // A single service name, so it stays within the 20-entry limit in
        // ComplianceAbilityRequest.check.
        req.serviceList = "ability";
        req.uuid = uuid;
        req.propertyMapJson = tagMap;

        String ip = UpsUtil.getIPAddress(true);
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TopDAO", "getComplianceAbility ip=" + ip);
        }
        // An empty local address is replaced by a fixed private address, so extraInfoMap always
        // carries an "ip" key.
        if (TextUtils.isEmpty(ip)) {
            ip = "192.168.0.1";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.extraInfoMap = jsonObject.toString();
        // The signing timestamp comes from TimeStampManager rather than from the local clock.
        long timeStamp = TimeStampManager.getTimeStamp();
        req.setTimestamp(timeStamp);
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TopDAO", "getComplianceAbility setTimestamp 1509438635L");
        }
        // Connect and read timeouts are 15000 ms and 30000 ms.
        DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey,
                appSecret, "json", 15*1000, 30*1000);
        client.setNeedEnableParser(false);

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TopDAO", "getComplianceAbility setIgnoreSSLCheck false");
        }
        client.setIgnoreSSLCheck(false);
        client.setUseSimplifyJson(true);

        try {
            YoukuOttAlicbFacadeserviceGetdataResponse rsp = client.execute(req);
            String jsonStr = rsp.getBody();
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("TopDAO", "getComplianceAbility success, body=" + jsonStr);
            }
            // The body is parsed whether or not the call succeeded, because the error branch below
            // reads error_response from this same object.
            JSONObject responseObject = JSON.parseObject(jsonStr);
            if (rsp.isSuccess() && null != responseObject) {
                JSONObject mainObject = null;
                JSONObject abilityObject = null;
                String model = responseObject.getString("model");
                // model is itself a JSON string inside the response, so it is parsed a second
                // time. An empty model leaves mainObject null and falls through to the error
                // handling.
                if (!TextUtils.isEmpty(model)) {
                    mainObject = JSON.parseObject(model);
                }
                if (null != mainObject) {
                    if (mainObject.containsKey("ability")) {
                        abilityObject = mainObject.getJSONObject("ability");
                        if (null != abilityObject) {
                            String success = abilityObject.getString("success");
                            if ("true".equals(success)) {
                                return mainObject;
                            }
                        }
                    }
                }
            }
            // Reached on failure, and also when the call succeeded but ability was missing or not
            // "true". Only a response with error_response produces a log line and a statistics
            // hit.
            if (null != responseObject) {
                JSONObject errorResonseObject = responseObject.getJSONObject("error_response");
                if (null != errorResonseObject) {
                    String code = errorResonseObject.getString("code");
                    String msg = errorResonseObject.getString("msg");
                    String sub_code = errorResonseObject.getString("sub_code");
                    String sub_msg = errorResonseObject.getString("sub_msg");
                    SdkLog.logError("TopDAO", "getComplianceAbility error code="+code+" sub_code="+sub_code+" sub_msg="+sub_msg + " msg=" + msg);
                    OttUtManager ottUtManager = OttUtManager.getInstance();
                    HashMap<String, String> properties = new HashMap<String, String>();
                    // The shared player fields go in first, then the gateway error fields. A
                    // missing code or message is stored as a null value.
                    PlayerStatsInfo.getInstance().fillProperties("19999", properties);
                    properties.put("code", code);
                    properties.put("msg", msg);
                    properties.put("sub_code", sub_code);
                    properties.put("sub_msg", sub_msg);
                    properties.put("sub_msg", sub_msg);
                    properties.put("sub_msg", sub_msg);
                    // Failures while building or sending the hit are caught here and only printed,
                    // and the method still returns null.
                    try {
                        UTOriginalCustomHitBuilder envBuilder = new UTOriginalCustomHitBuilder(
                                ottUtManager.pageName, 19999,
                                "ott_player_cloud_config_error", PlayerStatsInfo.getInstance().sessionId, null, properties);
                        ottUtManager.sendHitBuilder(envBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Throwable e) {
            // Network, signing and parse failures all end here and give null.
            SdkLog.logErrorWithThrowable("TopDAO", "getComplianceAbility exception:", e);
        }
        return null;
    }

    /**
     * Returns a new instance of clazz, filled from the response body on success, with topInfoError
     * attached through setMediaError. The attached error is null when result.err_code is absent,
     * null or "0". Otherwise it holds a DATA, AUTH, SERVER or NETWORK type and a code. Exceptions
     * inside the request block are absorbed because the return sits in finally. If clazz cannot be
     * instantiated, the result is null.
     */
    public static <T extends MTopInfoBase> T getTaoTvTopInfo(MediaType mediaType, String videoId,
            String havanaToken, Class<T> clazz) {
        /**
         * update top env
         */
        checkTopEnv();

        T mTopInfo = null;
        // Starts as a blank error for the media type. Each branch below either fills in a type and
        // code or sets it to null to mean no error.
        ErrorInfoImpl topInfoError = new ErrorInfoImpl();
        topInfoError.setMediaType(mediaType);
        ErrorDetail errorDetail = ErrorDetail.createErrorDetail(mediaType);
        topInfoError.setErrorDetail(errorDetail);

        PlayUrlRequest req = new PlayUrlRequest();

        String systemInfo = OttSystemConfig.getSystemInfoObject(havanaToken, null).toString();
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("TopDAO", "getTaoTvTopInfo videoId=" + videoId
                    + " systemInfo=" + systemInfo);
        }
        req.systemInfo = systemInfo;
        try {
            // A non-numeric id is only logged, and the request is still built with videoId left
            // null, which PlayUrlRequest.check rejects as empty.
            long videoIdL = Long.parseLong(videoId);
            req.videoId = videoIdL;
        } catch (NumberFormatException e) {
            SdkLog.logError("TopDAO", "getTaoTvTopInfo invalid videoId:" + videoId);
        }
        req.havanaToken = havanaToken;

        long timeStamp = TimeStampManager.getTimeStamp();

        req.setTimestamp(timeStamp);

        DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json",
                15*1000, 30*1000);
        client.setNeedEnableParser(false);

        client.setIgnoreSSLCheck(false);
        client.setUseSimplifyJson(true);

        try {
            YoukuOttPlayserviceGetplayurlResponse rsp = client.execute(req);

            if (rsp.isSuccess()) {
                String jsonStr = rsp.getBody();
                if (OTTPlayer.getInstance().isDebug()) {
                    SdkLog.logDebug("TopDAO", "getTaoTvTopInfo success, body=" + jsonStr);
                }
                // The instance is created even for an empty body, in which case parseFromJson is
                // skipped.
                mTopInfo = clazz.newInstance();
                if (!TextUtils.isEmpty(jsonStr)) {
                    mTopInfo.parseFromJson(jsonStr);
                }
                JSONObject responseObject = JSON.parseObject(jsonStr);
                // A successful body without a "result" key is classed as AUTH_ERROR in the else
                // branch, using the response's error and sub codes.
                if (null != responseObject && responseObject.containsKey("result")) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logVerbose("TopDAO", String.format("getTaoTvTopInfo end, success"));
                    }
                    JSONObject result = responseObject.getJSONObject("result");
                    if (null != result) {
                        // err_code values map as follows: "1" is video not exist, "2" is offline,
                        // "3" is no online resource, "4" is no supported resource, "5" or "1000"
                        // is no trial resource, and "6" is no normal resource. Any other value
                        // except "0" is DATA_ERROR with the value itself as code, and "0" means no
                        // error.
                        if (result.containsKey("err_code")) {
                            String errCode = result.getString("err_code");
                            if (errCode != null) {
                                if (errCode.equals("1")) {
                                    topInfoError.setErrorType(ErrorType.DATA_ERROR);
                                    errorDetail.setCode(ErrorCodes.MTOP_VideoNotExist.getCode());
                                    errorDetail
                                            .setErrorMessage(ErrorCodes.MTOP_VideoNotExist.getMessage());
                                } else if (errCode.equals("2")) {
                                    topInfoError.setErrorType(ErrorType.DATA_ERROR);
                                    errorDetail.setCode(ErrorCodes.MTOP_VideoOffline.getCode());
                                    errorDetail
                                            .setErrorMessage(ErrorCodes.MTOP_VideoOffline.getMessage());
                                } else if (errCode.equals("3")) {
                                    topInfoError.setErrorType(ErrorType.DATA_ERROR);
                                    errorDetail.setCode(ErrorCodes.MTOP_NoOnlineResource.getCode());
                                    errorDetail
                                            .setErrorMessage(ErrorCodes.MTOP_NoOnlineResource.getMessage());
                                } else if (errCode.equals("4")) {
                                    topInfoError.setErrorType(ErrorType.DATA_ERROR);
                                    errorDetail.setCode(ErrorCodes.MTOP_NoSupportedResource.getCode());
                                    errorDetail
                                            .setErrorMessage(ErrorCodes.MTOP_NoSupportedResource.getMessage());
                                } else if (errCode.equals("5") || errCode.equals("1000")) {
                                    topInfoError.setErrorType(ErrorType.DATA_ERROR);
                                    errorDetail
                                            .setCode(ErrorCodes.MTOP_NoSupportedTrialResource
                                                    .getCode());
                                    errorDetail
                                            .setErrorMessage(ErrorCodes.MTOP_NoSupportedTrialResource
                                                    .getMessage());
                                } else if (errCode.equals("6")) {
                                    topInfoError.setErrorType(ErrorType.DATA_ERROR);
                                    errorDetail.setCode(ErrorCodes.MTOP_NoSupportedNormalResource
                                            .getCode());
                                    errorDetail
                                            .setErrorMessage(ErrorCodes.MTOP_NoSupportedNormalResource
                                                    .getMessage());
                                } else if (!errCode.equals("0")) {
                                    topInfoError.setErrorType(ErrorType.DATA_ERROR);
                                    // A code that is not all digits, such as "E1", becomes 0. A
                                    // digit string too long for an int makes Integer.valueOf
                                    // throw, and the outer catch then reports NETWORK_ERROR with
                                    // MTOP_HTTP_ERROR.
                                    int errorCode = 0;
                                    if (!TextUtils.isEmpty(errCode) && TextUtils.isDigitsOnly(errCode)) {
                                        errorCode = Integer.valueOf(errCode);
                                    }
                                    errorDetail.setCode(errorCode);
                                } else {
                                    topInfoError = null;
                                }
                            } else {
                                topInfoError = null;
                            }
                        } else {
                            topInfoError = null;
                        }
                    } else {
                        // A "result" key whose value is null ends here as MTOP_GETURL_FAIL.
                        topInfoError.setErrorType(ErrorType.DATA_ERROR);
                        errorDetail.setCode(ErrorCodes.MTOP_GETURL_FAIL.getCode());
                        errorDetail.setErrorMessage(ErrorCodes.MTOP_GETURL_FAIL.getMessage());
                    }
                } else {
                    topInfoError.setErrorType(ErrorType.AUTH_ERROR);
                    String errorcode = rsp.getErrorCode();
                    String subcode = rsp.getSubCode();
                    String submsg = rsp.getSubMsg();
                    // A sub code containing NO_AUTHORITY takes priority. Otherwise the numeric
                    // error code is used, falling back to MTOP_MESSAGE_FAIL when it is missing or
                    // not a number.
                    if (!TextUtils.isEmpty(subcode) && subcode.contains("NO_AUTHORITY")) {
                        errorDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                        errorDetail.setErrorMessage(submsg);
                    } else {
                        int errCode = 0;
                        try {
                            errCode = Integer.parseInt(errorcode);
                        } catch (NumberFormatException e) {
                            errCode = ErrorCodes.MTOP_MESSAGE_FAIL.getCode();
                        }
                        errorDetail.setCode(errCode);
                        errorDetail.setErrorMessage(submsg);
                    }
                }

            } else {
                // A failed call is SERVER_ERROR, and its code is chosen by the same NO_AUTHORITY
                // rule as the branch above.
                topInfoError.setErrorType(ErrorType.SERVER_ERROR);
                String errorcode = rsp.getErrorCode();
                String subcode = rsp.getSubCode();
                String msg = rsp.getMsg();
                String submsg = rsp.getSubMsg();

                SdkLog.logError("TopDAO", "getTaoTvTopInfo error errorcode=" + errorcode
                        + " subcode1=" + subcode + " submsg1=" + submsg + " msg2=" + msg);
                if (!TextUtils.isEmpty(subcode) && subcode.contains("NO_AUTHORITY")) {
                    errorDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                    errorDetail.setErrorMessage(submsg);
                } else {
                    int errCode = 0;
                    try {
                        errCode = Integer.parseInt(errorcode);
                    } catch (NumberFormatException e) {
                        errCode = ErrorCodes.MTOP_MESSAGE_FAIL.getCode();
                    }
                    errorDetail.setCode(errCode);
                    errorDetail.setErrorMessage(submsg);
                }

                // An empty instance is still created here, so the error is attached to it in
                // finally.
                mTopInfo = clazz.newInstance();
            }
        } catch (Throwable e) {
            // Any throwable in the block, including a too-long err_code or a parse failure,
            // becomes NETWORK_ERROR with MTOP_HTTP_ERROR. If newInstance throws here, the
            // remaining lines are skipped and the return in finally drops that exception.
            mTopInfo = clazz.newInstance();
            SdkLog.logErrorWithThrowable("TopDAO", "getTaoTvTopInfo exception:", e);
            topInfoError.setErrorType(ErrorType.NETWORK_ERROR);
            errorDetail.setCode(ErrorCodes.MTOP_HTTP_ERROR.getCode());
            errorDetail.setErrorMessage(e.getLocalizedMessage());
        } finally {
            // setMediaError receives null when no error was found, and the return here discards
            // any exception still in flight from the catch block.
            if (null != mTopInfo) {
                mTopInfo.setMediaError(topInfoError);
            }
            return mTopInfo;
        }
    }
}
