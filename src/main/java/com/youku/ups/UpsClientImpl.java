/*
 * Fetches playback info for a video on a pool thread and sends anti-theft (ATC) logs through the
 * UT tracker. init stores the client parameters, sets the shared request domain and the default
 * codec abilities, and picks a transport. The requesetUpsInfo overloads then build a UpsGetInfo,
 * send it, classify the result and call the listener back from another pool task. generateCkey
 * gets the ckey from the anti-theft chain and records the outcome in mUtAtcBean; successful
 * responses also fill that bean, and every result delegate receives it. clientTs is shared mutable
 * state that generateCkey writes and request building reads.
 */
package com.youku.ups;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtHelperProxy;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercommon.utils.ThreadManager;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.antitheftchain.interfaces.AntiTheftChainFactory;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.ups.ability.FormatAbility;
import com.youku.ups.bean.Security;
import com.youku.ups.bean.UpsErrorInfo;
import com.youku.ups.bean.UpsInfo;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.CodecType;
import com.youku.ups.common.EncryptUtil;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.ULog;
import com.youku.ups.common.UpsUtil;
import com.youku.ups.common.UrlUtil;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsClientParam;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsTimeCosts;
import com.youku.ups.model.UtAntiTheaftBean;
import com.youku.ups.moduletype.UpsModuleType;
import com.youku.ups.request.AndroidHttpRequest;
import com.youku.ups.request.MtopRequest;
import com.youku.ups.request.OkHttpRequest;
import com.youku.ups.request.RequestType;
import com.youku.ups.request.UpsRequest;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.UpsGetInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpsClientImpl implements ModuleTypeAble,UpsClient{

    private UpsClientParam mParam;
    /**
     * generateCkey sets this to the current Unix time in seconds; it is copied into each request
     * and into ckey error events.
     */
    String clientTs;
    /**
     * Passed to the anti-theft chain, copied into requests and included in ckey error events.
     */
    String clientIp;


    /**
     * Must run before any other call, because it sets mUpsClientParam and mUpsRequest, which
     * setUseHttps, the request path and the logging helpers all dereference.
     */
    public void init(UpsClientParam UpsClientParam) {
        this.mUpsClientParam = UpsClientParam;
        // UPS_DOMAIN is a static field, so the scheme and host chosen here apply to every client
        // in the process; a blank configured domain falls back to a built-in host.
        UrlUtil.UPS_DOMAIN = (UpsClientParam.isUseHttps()? "https://":"http://")
                + (UpsUtil.isBlank(UpsClientParam.getUpsDomain())?"ups.youku.com":UpsClientParam.getUpsDomain());
        // Appends to the list, so each further init call adds three more entries.
        createDefaultAbility();
        createUpsRequest();
    }

    @Override
    public void setUseHttps(boolean useHttps) {
        // Rebuilds the domain from the stored param's host, so only the scheme changes after init.
        UrlUtil.UPS_DOMAIN = (useHttps?"https://":"http://")
                + (UpsUtil.isBlank(mUpsClientParam.getUpsDomain())?"ups.youku.com":mUpsClientParam.getUpsDomain());
        ULog.d("setUseHttps domain: " + UrlUtil.UPS_DOMAIN);
    }

    /**
     * Supplies the abilities used when a caller passes a null list: H263, H264 and H265, all
     * enabled.
     */
    private void createDefaultAbility() {
        FormatAbility ability_h263 = new FormatAbility();
        ability_h263.codecType = CodecType.H263;
        ability_h263.isEnable = true;
        FormatAbility ability_h264 = new FormatAbility();
        ability_h264.codecType = CodecType.H264;
        ability_h264.isEnable = true;
        FormatAbility ability_h265 = new FormatAbility();
        ability_h265.codecType = CodecType.H265;
        ability_h265.isEnable = true;
        mDefaultFormatAbility.add(ability_h263);
        mDefaultFormatAbility.add(ability_h264);
        mDefaultFormatAbility.add(ability_h265);
    }

    private void createUpsRequest() {

        RequestType requestType = mUpsClientParam.getRequestType();
        // With no explicit type, an injected OkHttp client selects OKHTTP, and otherwise the
        // platform HTTP stack is used; MTOP is reached only when it is set explicitly.
        if (requestType == null) {
            if (mUpsClientParam.getOkHttpClient() != null) {
                requestType = RequestType.OKHTTP;
            } else {
                requestType = RequestType.ANDROIDHTTP;
            }
        }
        switch (requestType) {
            case OKHTTP:
                mUpsRequest = new OkHttpRequest(mUpsClientParam.getOkHttpClient(), mUpsClientParam.getConnectTimeOut(), mUpsClientParam.getReadTimeOut(), mUpsClientParam.getUserAgent());
                break;
            case MTOP:
                mUpsRequest = new MtopRequest(mUpsClientParam.getMtop(), mUpsClientParam.getTtid(), mUpsClientParam.getConnectTimeOut(), mUpsClientParam.getReadTimeOut(), mUpsClientParam.getUserAgent());
                break;
            case ANDROIDHTTP:
            // Any other enum value shares the platform HTTP branch.
            default:
                mUpsRequest = new AndroidHttpRequest(mUpsClientParam.getConnectTimeOut(), mUpsClientParam.getReadTimeOut(), mUpsClientParam.getUserAgent());
                break;
        }
    }

    UpsClientParam mUpsClientParam;

    /**
     * Captured once, at construction, from the factory. It is null if the factory's background
     * init had not yet succeeded; in that case generateCkey creates and initializes its own chain.
     */
    private AntiTheftChain antiTheftChain = UpsClientFactory.getAntiTheftChain();
    /**
     * Filled by createDefaultAbility during init.
     */
    List<FormatAbility> mDefaultFormatAbility = new ArrayList<FormatAbility>();
    private UpsRequest mUpsRequest;

    @Override
    public void requesetUpsInfo(String vid,final List<FormatAbility> formatAblityList,final OnRequestUpsInfoListerner requestListerner) {
        // Passes a null UpsParams, so the request takes the fallback branch, which fills ccode,
        // version and utid from the client param.
        requesetUpsInfo(vid,null,formatAblityList,requestListerner);
    }

    @Override
    public void requesetUpsInfo(final UpsParams upsParams,final List<FormatAbility> formatAblityList, final OnRequestUpsInfoListerner requestListerner) {

        // upsParams must be non-null here, because its vid is read before the task starts.
        requesetUpsInfo(upsParams.vid,upsParams,formatAblityList,requestListerner);
    }

    /**
     * All work runs on a pool thread, so the method returns at once and the listener is the only
     * way to get the result.
     */
    private void requesetUpsInfo(final String vid,final UpsParams upsParams,final List<FormatAbility> formatAblityList,final OnRequestUpsInfoListerner requestListerner) {

        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // 是否抛出异常
                boolean throwExcep = false;

                // Copies clientTs and clientIp as they stand when the task starts.
                UpsGetInfo upsGetInfo = new UpsGetInfo();
                upsGetInfo.client_ts = clientTs;
                upsGetInfo.client_ip = clientIp;
                upsGetInfo.isDrmEnable = mIsDrmEnable ;

                // 初始化UpsClientParam参数
                ULog.d("UpsClientParam: ", upsParams == null?"upsParams is null":upsParams.toString());
                // JSON branch, used only when the caller passed a non-empty json and vid, set
                // pass, and did not ask for URL params. Every field, including ckey, comes from
                // the JSON; missing keys give empty strings or 0 through optString and optInt.
                if (upsParams != null && !upsParams.useUrlParams && UpsUtil.isNotEmpty(upsParams.json) && UpsUtil.isNotEmpty(upsParams.vid) && upsParams.pass) {
                    try {
                        ULog.d("UpsClientParam by json ", upsParams.json);
                        JSONObject jsonObject = new JSONObject(upsParams.json);
                        upsGetInfo.ccode = jsonObject.optString("ccode");
                        upsGetInfo.ver = jsonObject.optString("ver");
                        upsGetInfo.params.vid = jsonObject.optString("vid");
                        upsGetInfo.ckey = jsonObject.optString("ckey");
                        upsGetInfo.psid = jsonObject.optString("psid");
                        upsGetInfo.ups_client_netip = jsonObject.optString("ups_client_netip");
                        upsGetInfo.ups_ts = jsonObject.optString("ups_ts");
                        // The JSON key isJbd maps onto the alan field.
                        upsGetInfo.alan = jsonObject.optInt("isJbd");
                        upsGetInfo.ups_userid = jsonObject.optString("ups_userid");
                        upsGetInfo.utid = jsonObject.optString("utdid");
                        upsGetInfo.node = jsonObject.optString("node");
                        upsGetInfo.nodedomain = jsonObject.optString("nodedomain");
                        upsGetInfo.nodeappid = jsonObject.optString("nodeappid");
                    } catch (JSONException e) {
                        ULog.d("UpsClientParam by json meets error ", e.getMessage());
                        // Malformed JSON makes the request fail with PARAM_ERROR below, before any
                        // network call.
                        throwExcep = true;
                    }
                } else if (upsParams != null && UpsUtil.isNotEmpty(upsParams.vid)) {
                    ULog.d("UpsClientParam by url ", upsParams == null ? "upsParams is null" : upsParams.toString());
                    upsGetInfo.ccode = mUpsClientParam.getCCode();
                    upsGetInfo.ver = mUpsClientParam.getAppVer();
                    upsGetInfo.params.vid = upsParams.vid;
                    // Starts from a fixed ckey, which is replaced by a generated one when DRM is
                    // enabled.
                    upsGetInfo.ckey = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";
                    if(mIsDrmEnable)
                        upsGetInfo.ckey = generateCkey(vid);
                    upsGetInfo.psid = upsParams.psid;
                    upsGetInfo.ups_client_netip = upsParams.ups_client_netip;
                    upsGetInfo.ups_ts = upsParams.ups_ts;
                    // The boolean isJbd becomes 1 or 0 for alan.
                    upsGetInfo.alan = upsParams.isJbd ? 1 : 0;
                    upsGetInfo.ups_userid = upsParams.ups_userid;
                    upsGetInfo.utid = upsParams.utdid;
                    upsGetInfo.node = upsParams.node;
                    upsGetInfo.nodedomain = upsParams.nodedomain;
                    upsGetInfo.nodeappid = upsParams.nodeappid;
                } else {
                    ULog.d("UpsClientParam by params ", upsParams == null ? "upsParams is null" : upsParams.toString());
                    upsGetInfo.ccode = mUpsClientParam.getCCode();
                    upsGetInfo.ver = mUpsClientParam.getAppVer();
                    upsGetInfo.params.vid = vid;
                    upsGetInfo.ckey = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";
                    if(mIsDrmEnable)
                        upsGetInfo.ckey = generateCkey(vid);
                    // In this branch utid comes from the client param, while the other branches
                    // take it from upsParams or the JSON.
                    upsGetInfo.utid = mUpsClientParam.getUtid();
                }

                // The listener gets PARAM_ERROR with HTTP code 0 and no delegate; with a null
                // listener the error is dropped.
                if (throwExcep) {
                    if (requestListerner != null) {
                        sendFailResultToMainThread(requestListerner,ErrorCodeType.PARAM_ERROR, 0,"param error", null);
                    }
                    return;
                }
                // extPara and the ability list apply to all three branches.
                upsGetInfo.extPara = mUpsClientParam.getParamsStrByMap(mUpsClientParam.getExtPara());
                List<FormatAbility> abilityList = formatAblityList;
                // A null list falls back to the defaults; an empty non-null list is sent as it is.
                if (abilityList == null) {
                    abilityList = mDefaultFormatAbility;
                }
                upsGetInfo.abilityList = abilityList;
                ULog.d("UpsClientParam ", upsGetInfo.toString());

                RequestResult result = doUpsInfoRequest(upsGetInfo);
                // USER_CANCEL is the starting value, and it remains only when the transport
                // returns null.
                ErrorCodeType errorCodeType = ErrorCodeType.USER_CANCEL;
                int httpCode = 0;
                String httpErrorMsg = "";
                UpsInfoDelegateImpl upsInfoDelegateImpl = null;
                // No parsed body: 20001–29999 maps to SYS_ERROR and exactly 88888 to JSON_ERROR,
                // because both bounds are exclusive. Anything else, including null error info,
                // also counts as SYS_ERROR, so the fail callback gets a null delegate. Example:
                // 25000 and 30000 both give SYS_ERROR.
                if (result != null) {
                    if (result.upsInfo == null) {
                        // The HTTP code and message come from the transport, and no delegate is
                        // built.
                        httpCode = result.httpCode;
                        httpErrorMsg = result.msg;
                        UpsErrorInfo errorInfo = result.upsErrorInfo;
                        if(errorInfo != null && errorInfo.errorCode > 20000 && errorInfo.errorCode < 30000)
                            errorCodeType = ErrorCodeType.SYS_ERROR;
                        else if(errorInfo != null && errorInfo.errorCode == 88888)
                            errorCodeType = ErrorCodeType.JSON_ERROR;
                        else
                            errorCodeType = ErrorCodeType.SYS_ERROR;
                    } else {
                        UpsInfo upsInfo = result.upsInfo;

                        //错误信息为70开头的，有可能是ckey错，需重新生成ckey
                        UpsErrorInfo errorInfo = upsInfo.getErrorInfo();
                        // Error codes strictly between 70000 and 71000 trigger one retry with a
                        // freshly generated ckey; for example, 70001 retries while 71000 does not.
                        // The retry's result goes to the listener and the method returns, so the
                        // first response is discarded and no second retry happens.
                        if (errorInfo != null && errorInfo.errorCode > 70000 && errorInfo.errorCode < 71000) {
                            // Generated even when DRM is disabled; the call also updates clientTs
                            // and mUtAtcBean.
                            String ckey = generateCkey(vid);
                            upsGetInfo.ckey = ckey;
                            ULog.d("clear ckey and retry");
                            RequestResult resultInner = doUpsInfoRequest(upsGetInfo);
                            ErrorCodeType errorCodeTypeInner = ErrorCodeType.USER_CANCEL;
                            int httpCodeInner = 0;
                            String httpErrorMsgInner = "";
                            UpsInfoDelegateImpl upsInfoDelegateImplInner = null;
                            // Classifies the retry result by the same rules as the first attempt
                            // below.
                            if (resultInner != null) {
                                if (resultInner.upsInfo == null) {
                                    httpCodeInner = resultInner.httpCode;
                                    httpErrorMsgInner = resultInner.msg;
                                    UpsErrorInfo errorInfoInner = resultInner.upsErrorInfo;
                                    if (errorInfoInner != null && errorInfoInner.errorCode > 20000 && errorInfoInner.errorCode < 30000)
                                        errorCodeTypeInner = ErrorCodeType.SYS_ERROR;
                                    else if (errorInfoInner != null && errorInfoInner.errorCode == 88888)
                                        errorCodeTypeInner = ErrorCodeType.JSON_ERROR;
                                    else
                                        errorCodeTypeInner = ErrorCodeType.SYS_ERROR;
                                } else {
                                    UpsInfo upsInfoInner = resultInner.upsInfo;
                                    ULog.d("clear ckey upsInfoInner ",  upsInfoInner.toString());
                                    upsInfoDelegateImplInner = new UpsInfoDelegateImpl(upsInfoInner, upsGetInfo.abilityList, new UpsTimeCosts(0, resultInner.netCostTs, resultInner.serverCostTs, resultInner.jsonParserCostTs), mUtAtcBean);
                                    if (upsInfoDelegateImplInner != null && upsInfoDelegateImplInner.getErrorInfo() != null) {
                                        if(upsInfoDelegateImplInner.getErrorInfo().errorCode == 0) {
                                            errorCodeTypeInner = ErrorCodeType.NO_ERROR;
                                            httpCodeInner = 200;
                                        }
                                        else {
                                            errorCodeTypeInner = ErrorCodeType.UPS_ERROR;
                                            httpCodeInner = 200;
                                            // Reports with retry count 0, the same value the first
                                            // attempt uses.
                                            sendUpsErrorEventToUt(upsInfoDelegateImplInner.getErrorInfo().errorCode, upsInfoDelegateImplInner.getErrorInfo().note, resultInner.url, 0, resultInner.responeData);
                                        }
                                    } else {
                                        reloadSecurity(upsInfoDelegateImplInner.getUpsCkeyInfo().security);
                                        fillAtcBean(upsInfoInner);
                                        errorCodeTypeInner = ErrorCodeType.NO_ERROR;
                                        httpCodeInner = 200;
                                    }
                                }
                            } else {
                                // A null retry result counts as USER_CANCEL.
                                errorCodeTypeInner = ErrorCodeType.USER_CANCEL;
                            }
                            // Delivered on a new pool task directly, not through the send helpers,
                            // with the same split between success and failure.
                            final OnRequestUpsInfoListerner requestListernerInner = requestListerner;
                            if (requestListernerInner != null) {
                                final ErrorCodeType errorCodeTypeInnerFinal = errorCodeTypeInner;
                                final int httpCodeInnerFinal = httpCodeInner;
                                final String httpErrorMsgInnerFinal = httpErrorMsgInner;
                                final UpsInfoDelegateImpl upsInfoDelegateImplInnerFinal = upsInfoDelegateImplInner;
                                ThreadManager.getThreadPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (errorCodeTypeInnerFinal == ErrorCodeType.NO_ERROR) {
                                            requestListernerInner.onRequestSucc(upsInfoDelegateImplInnerFinal);
                                        } else {
                                            requestListernerInner.onRequestFail(errorCodeTypeInnerFinal, httpCodeInnerFinal, httpErrorMsgInnerFinal, upsInfoDelegateImplInnerFinal);
                                        }
                                    }
                                });
                            }
                            return;
                        }
                        // Time costs start with 0, followed by the network, server and JSON parse
                        // times from the transport.
                        upsInfoDelegateImpl = new UpsInfoDelegateImpl(upsInfo, upsGetInfo.abilityList, new UpsTimeCosts(0, result.netCostTs, result.serverCostTs, result.jsonParserCostTs), mUtAtcBean);
                        // A present error block decides the outcome: code 0 is success, and any
                        // other code is UPS_ERROR with HTTP 200 plus a UT error event. The
                        // security key index is saved and mUtAtcBean is filled only when the block
                        // is absent.
                        if (upsInfoDelegateImpl != null && upsInfoDelegateImpl.getErrorInfo() != null) {
                            if(upsInfoDelegateImpl.getErrorInfo().errorCode == 0) {
                                errorCodeType = ErrorCodeType.NO_ERROR;
                                httpCode = 200;
                            }
                            else {
                                errorCodeType = ErrorCodeType.UPS_ERROR;
                                httpCode = 200;
                                sendUpsErrorEventToUt(upsInfoDelegateImpl.getErrorInfo().errorCode, upsInfoDelegateImpl.getErrorInfo().note, result.url, 0, result.responeData);
                            }
                        } else {
                            // Persists security.key_index through EncryptUtil when it is present.
                            reloadSecurity(upsInfoDelegateImpl.getUpsCkeyInfo().security);
                            fillAtcBean(upsInfo);
                            errorCodeType = ErrorCodeType.NO_ERROR;
                            httpCode = 200;
                        }
                    }
                } else {
                    errorCodeType = ErrorCodeType.USER_CANCEL;
                }
                // Final dispatch; with a null listener the result is dropped.
                if (requestListerner != null) {
                    if (errorCodeType == ErrorCodeType.NO_ERROR) {
                        sendSuccResultToMainThread(requestListerner,upsInfoDelegateImpl);
                    } else {
                        sendFailResultToMainThread(requestListerner,errorCodeType, httpCode, httpErrorMsg, upsInfoDelegateImpl);
                    }
                }
            }

        });
    }

    /**
     * Does nothing when security or its key_index is null.
     */
    void reloadSecurity(Security security){
        if(security != null && security.key_index != null){
            EncryptUtil.saveKeyIndex(mUpsClientParam.getContext(),security.key_index);
        }
    }

    /**
     * Hands the callback to ThreadManager's pool through execute; no main-thread handler is
     * involved here.
     */
    void sendSuccResultToMainThread(final OnRequestUpsInfoListerner requestListerner,final UpsInfoDelegateImpl upsInfoDelegateImpl){
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                requestListerner.onRequestSucc(upsInfoDelegateImpl);
            }
        });
    }

    /**
     * Takes the UpsInfoDelegate interface and accepts null, which the param-error path passes.
     */
    void sendFailResultToMainThread(final OnRequestUpsInfoListerner requestListerner,final ErrorCodeType errorCodeType,final int httpCode,final String httpErrorMsg,final UpsInfoDelegate upsInfoDelegate){
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                requestListerner.onRequestFail(errorCodeType, httpCode, httpErrorMsg, upsInfoDelegate);
            }
        });
    }

    /**
     * Runs synchronously; callers invoke it on a pool thread and treat a null result as
     * USER_CANCEL.
     */
    RequestResult doUpsInfoRequest(UpsGetInfo upsGetInfo) {
        return mUpsRequest.request(upsGetInfo);
    }

    /**
     * Returns the anti-theft chain's ckey for vid. If getCkey throws, it returns the fixed default
     * ckey, or null when debug logging is on. Either way the value is stored in mUtAtcBean.ckey,
     * and clientTs is refreshed.
     */
    String generateCkey(String vid) {
        // Creates a chain lazily when the factory had none at construction; if init throws, the
        // chain is kept anyway and getCkey is still tried.
        if (antiTheftChain == null) {
            antiTheftChain = AntiTheftChainFactory.create();
            try {
                antiTheftChain.initSecurityGuard(mUpsClientParam.getContext(), mUpsClientParam.getAntiTheftChainClientType(), mUpsClientParam.getAuthCode());
            } catch (AntiTheftChainException e) {
                ULog.e("initSecurityGuard error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Whole seconds since the epoch; integer division drops the milliseconds before the int
        // cast.
        clientTs = String.valueOf((int) (System.currentTimeMillis() / 1000L));
        AntiTheftChainParam param = new AntiTheftChainParam();
        
        param.setContext(mUpsClientParam.getContext());
        param.setServerEnv(mUpsClientParam.getServerEnv());
        param.setAntiTheftChainClientType(mUpsClientParam.getAntiTheftChainClientType());
        param.setClientIP(clientIp);
        param.setClientTs(clientTs);
        param.setCcode(mUpsClientParam.getCCode());
        param.setVid(vid);
        param.setAuthCode(mUpsClientParam.getAuthCode());
        param.setUtid(mUpsClientParam.getUtid());

        // Fallback ckey, returned when getCkey throws and debug logging is off.
        String ckey = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";
        try {
            ULog.d("AntiTheftChainParam: serverEnv: "+ param.getServerEnv() + ", antiTheftChainClientType" + param.getAntiTheftChainClientType()
                    + ", clientIp: " + param.getClientIP() + ", clientTs: " + param.getClientTs() + ", ccode: " + param.getCcode() + ", vid: " + param.getVid()
                    + ", authcode: " + param.getAuthCode() + ", utid: " + param.getUtid());
            ckey = antiTheftChain.getCkey(param);
            // Clears the error flag left by an earlier failed call.
            mUtAtcBean.isCkeyError = false;
        } catch (AntiTheftChainException e) {
            ULog.e("generateCkey meets error:" + e.getMessage());
            // A failure is reported twice: as a UT error event and as an ATC ckey log.
            sendCkeyErrorEventToUt(e.getErrorCode(), e.getMessage());
            reportAtcCkeyLog(vid, e.getErrorCode(), e.getMessage());
            mUtAtcBean.isCkeyError = true;
            mUtAtcBean.ckeyErrorMsg = e.getMessage();
            // With debug logging on, null is returned instead of the default ckey.
            if(LogUtils.enableDebug) {
                ckey = null;
            }
        }
        mUtAtcBean.ckey = ckey;
        ULog.d("generateCkey: " + ckey);
        return ckey;
    }

    // ATC log begin
    int mRetryCount = 0;
    /**
     * Read when building requests, to decide whether to generate a ckey; nothing in this class
     * changes it from true.
     */
    boolean mIsDrmEnable = true;
    /**
     * Shared across requests: generateCkey writes the ckey and error fields, fillAtcBean writes
     * the identity fields, and every delegate built here gets this same instance.
     */
    UtAntiTheaftBean mUtAtcBean = new UtAntiTheaftBean();
    
    @Override
    public void reportAtcLog(AtcLogType atcLogType, UtAntiTheaftBean utAtcBean) {
        // A null log type or null bean is ignored without logging.
        if (utAtcBean == null || atcLogType == null) {
            return;
        }
        ULog.d("reportAtcLog:", String.valueOf(atcLogType), utAtcBean.psid);
        // Writes log_type into the caller's bean before building the properties.
        utAtcBean.log_type = atcLogType.type;
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        builder.setEventPage("PAGE_ATC");
        builder.setDurationOnEvent(0);
        builder.setProperties(makeAtcLogProperties(utAtcBean));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase upsRequestCase, UtAntiTheaftBean utAntiTheaftBean) {
        // Null arguments and the NORMAL case are not reported.
        if (utAntiTheaftBean == null || upsRequestCase == null || upsRequestCase == UpsRequestCase.NORMAL) {
            return ;
        }
        ULog.d("reportAtcVVLog:", String.valueOf(upsRequestCase), utAntiTheaftBean.psid);
        // log_type is set to ZP_START whatever the request case is.
        utAntiTheaftBean.log_type = AtcLogType.ZP_START.type;
        Map<String,String> map = makeAtcLogProperties(utAntiTheaftBean);
        map.put("requestCase", upsRequestCase.toString());
        // The same property map, including requestCase, is sent twice: under the request case's
        // own event name, and as an EVENT_ATC_LOG on PAGE_ATC.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(upsRequestCase.eventName);
        builder.setDurationOnEvent(0);
        builder.setProperties(map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        
        //上行log
        UTHitBuilders.UTCustomHitBuilder atcLogBuilder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        atcLogBuilder.setEventPage("PAGE_ATC");
        atcLogBuilder.setDurationOnEvent(0);
        atcLogBuilder.setProperties(map);
        UTAnalytics.getInstance().getDefaultTracker().send(atcLogBuilder.build());
    }

    /**
     * A null bean yields an empty map after an error log; utdid always comes from the client
     * param, not from the bean.
     */
    private Map<String,String> makeAtcLogProperties(UtAntiTheaftBean utAtcBean){
        Map<String,String> record = new HashMap<String,String>();
        if(utAtcBean == null){
            ULog.e("utAtcBean is null");
        }else{
            record.put("utdid", mUpsClientParam.getUtid());
            record.put("psid", utAtcBean.psid);
            record.put("ups_client_netip", utAtcBean.upsClientNetip);
            record.put("ckey", utAtcBean.ckey);
            record.put("vid", utAtcBean.vid);
            record.put("log_type", String.valueOf(utAtcBean.log_type));
            record.put("ccode", utAtcBean.ccode);
            record.put("uid", utAtcBean.uid);
            record.put("vip", String.valueOf(utAtcBean.vip));
        }

        return record;
    }

    void sendUpsErrorEventToUt(int errorCode,String errorMsg,String url,int retryCount,String responseJson) {
        EventInfoMap eventInfoMap = UtHelperProxy.getEventInfoMap();
        // Maps the server error code to an SDK code through this module type.
        int upsErrCode = ModuleCode2SDKCode.convert(getModuleType(),errorCode);
        eventInfoMap.put("errorMsg",errorMsg);
        eventInfoMap.put("url",url);
        // Both callers pass 0 for retryCount.
        eventInfoMap.put("Ups-Retry",String.valueOf(retryCount));
        eventInfoMap.put("ups_data", responseJson);
        UtHelperProxy.getInstance().sendErrorEvent(this, "AliPlayer_Ups_Error",upsErrCode,eventInfoMap);
    }

    /**
     * Includes the anti-theft parameters used for the failed ckey, among them the clientTs that
     * generateCkey has just set.
     */
    private void sendCkeyErrorEventToUt(int errorCode,String errorMsg){
        EventInfoMap eventInfoMap = UtHelperProxy.getEventInfoMap();
        int upsErrCode = ModuleCode2SDKCode.convert(getModuleType(),errorCode);
        eventInfoMap.put("errorMsg",errorMsg);
        eventInfoMap.put("ckey_server_env", String.valueOf(mUpsClientParam.getServerEnv()));
        eventInfoMap.put("ckey_client_type", String.valueOf(mUpsClientParam.getAntiTheftChainClientType()));
        eventInfoMap.put("ckey_auth_code", mUpsClientParam.getAuthCode());
        eventInfoMap.put("ckey_ccode", mUpsClientParam.getCCode());
        eventInfoMap.put("ckey_utid", mUpsClientParam.getUtid());
        eventInfoMap.put("ckey_client_ip", clientIp);
        eventInfoMap.put("ckey_client_ts", clientTs);
        UtHelperProxy.getInstance().sendErrorEvent(this,"AliPlayer_Ups_Ckey_Error",upsErrCode,eventInfoMap);
    }

    public void reportAtcCkeyLog(String vid, int errorCode,String errorMsg) {
        ULog.d("reportAtcCkeyLog:", String.valueOf(errorCode));
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        builder.setEventPage("PAGE_ATC");
        builder.setDurationOnEvent(0);
        builder.setProperties(makeAtcCkeyLogProperties(vid,errorCode,errorMsg));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    private Map<String,String> makeAtcCkeyLogProperties(String vid, int errorCode,String errorMsg){
        Map<String,String> record = new HashMap<String,String>();
        // Code and message are joined with no separator: for example, 1001 and "timeout" give
        // "1001timeout", and a null message leaves just "1001".
        String errorMsgInfo = (errorMsg != null) ? (errorCode + errorMsg) : (String.valueOf(errorCode));
        record.put("ccode", mUpsClientParam.getCCode());
        record.put("error_msg", errorMsgInfo);
        record.put("vid", vid);
        record.put("utdid", mUpsClientParam.getUtid());
        record.put("log_type", String.valueOf(AtcLogType.CKEY_ERROR.type));
        // Reports the fixed default ckey.
        record.put("ckey", "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026");
        record.put("ver", mUpsClientParam.getAppVer());
        return record;
    }

    /**
     * Called only after a successful response without an error block; a missing ups or user
     * section resets the related fields to empty strings and 0 instead of keeping earlier values.
     */
    UtAntiTheaftBean fillAtcBean(UpsInfo response){
        mUtAtcBean.utid = mUpsClientParam.getUtid();
        if(response.ups != null){
            mUtAtcBean.psid = response.ups.psid;
            mUtAtcBean.upsClientNetip = response.ups.ups_client_netip;
        }else{
            mUtAtcBean.psid = "";
            mUtAtcBean.upsClientNetip = "";
        }
        // log_type is set to 5 on every fill.
        mUtAtcBean.log_type = 5;
        mUtAtcBean.ccode = mUpsClientParam.getCCode();
        if(response.user != null){
            mUtAtcBean.uid = response.user.uid;
            mUtAtcBean.vip = response.user.vip ? 1 : 0;
        }else{
            mUtAtcBean.uid = "";
            mUtAtcBean.vip = 0;
        }
        return mUtAtcBean;
    }
    // ATC log end

    @Override
    public ModuleType getModuleType() {
        // Used by ModuleCode2SDKCode and the UT error helper to tag codes and events with this
        // module.
        return UpsModuleType.ModuleType_Ups;
    }
}
