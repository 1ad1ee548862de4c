/*
 * Builds a GET request URL from a UpsGetInfo, sends it through a RequestClient supplied by a
 * subclass, and turns the raw response body into a RequestResult. request calls makeUrl first,
 * then adds User-Agent and retry-count headers, times the network call and the JSON parse, and
 * copies the parsed data into result.upsInfo. Parse failures get a local JSON error code, except
 * when the body contains one of two marker strings; those are reported as UPS errors instead.
 * Subclasses supply requestClient, may set the user agent, and may override makeUrl.
 */
package com.youku.ups.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.ups.bean.Result;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.ULog;
import com.youku.ups.common.UpsUtil;
import com.youku.ups.common.UrlUtil;
import com.youku.ups.request.client.RequestClient;
import com.youku.ups.request.model.ErrorConstants;
import com.youku.ups.request.model.JsonParser;
import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.UpsGetInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for UpsRequest implementations: it supplies both the request flow and the default
 * URL, leaving the choice of RequestClient and user agent to subclasses.
 */
abstract public class CommonRequest implements UpsRequest {
    /**
     * Starts null and is used in request without a check, so a subclass must assign it before the
     * first call to request.
     */
    protected RequestClient requestClient = null;
    /**
     * Sent as the User-Agent header; with the empty default the header is still added, with an
     * empty value, until setUserAgent is called.
     */
    protected String mUserAgent = "";

    private static final String DEFAULT_UA = "";

    /**
     * A null argument is ignored, so mUserAgent keeps its previous value and never becomes null
     * through this setter.
     */
    protected void setUserAgent(String userAgent) {
        if (userAgent != null) {
            mUserAgent = userAgent;
        }
    }

    /**
     * Markers searched for in a response body that failed to parse; each one turns the local JSON
     * error into a specific UPS error code.
     */
    private static final String UPS_WEB_ANTI = "yk_web_anti_flow_limit_captcha_20171111";
    private static final String UPS_WEB_FLOW_LIMIT = "yk_web_anti_flow_limit_wait_20171111";

    @Override
    public RequestResult request(UpsGetInfo info) {
        // Each call builds a fresh header map, so headers never carry over between requests.
        RequestData requestData = new RequestData();
        Map<String, String> header = new HashMap<String, String>();
        if (mUserAgent != null) {
            header.put("User-Agent", mUserAgent);
        }
        // The retry count goes both into this header and into result.retryCount, so the server and
        // the caller see the same attempt number.
        header.put("Ups-Retry", String.valueOf(info.params.retryCount));

        requestData.url = makeUrl(info);
        requestData.headers = header;

        // elapsedRealtime is monotonic, so changes to the wall clock during the call do not
        // distort the measured network cost.
        long ts = SystemClock.elapsedRealtime();
        RequestResult result = requestClient.execute(requestData);
        result.netCostTs = SystemClock.elapsedRealtime() - ts;
        result.retryCount = info.params.retryCount;

        // Only a successful transport result is parsed; a failed one goes straight to the final
        // check, which clears upsInfo.
        if (result.isSuccess) {
            try {
                long tsJson = SystemClock.elapsedRealtime();
                // Parse time is measured separately from network time, so the three logged costs
                // (network, JSON and server) can be told apart.
                Result upsResponse = JsonParser.parseJson(result.data);
                result.jsonParserCostTs = SystemClock.elapsedRealtime() - tsJson;
                // The cost from the parsed body is multiplied by 1000 and truncated to a long; for
                // example, a cost of 0.1257 becomes 125.
                result.serverCostTs = (long) (upsResponse.cost * 1000);
                ULog.i("[Performance] UpsTimeCosts, netCostTs:", result.netCostTs + " ms");
                ULog.i("[Performance] UpsTimeCosts, json cost:", result.jsonParserCostTs + " ms");
                ULog.i("[Performance] UpsTimeCosts, server cost:", result.serverCostTs + " ms");
                result.upsInfo = upsResponse.data;
            } catch (Exception e) {
                ULog.e(e.getMessage());
                // The transport succeeded, but the result is downgraded to a failure and classed
                // as LOCAL_ERROR unless a marker below says otherwise.
                result.isSuccess = false;
                // json失败
                result.code = ErrorConstants.getJsonSyntaxErrorCode();
                result.errorCodeType = ErrorCodeType.LOCAL_ERROR;
                // json内容包含UPS_WEB_ANTI或UPS_WEB_FLOW_LIMIT关键词时按ups错误码处理
                if (result.data != null) {
                    if (result.data.contains(UPS_WEB_ANTI)) {
                        result.code = 28109;
                        result.errorCodeType = ErrorCodeType.UPS_ERROR;
                    } else if (result.data.contains(UPS_WEB_FLOW_LIMIT)) {
                        result.code = 28110;
                        result.errorCodeType = ErrorCodeType.UPS_ERROR;
                    }
                }
                // The lookup uses the final code, so a marker case reads the text for 28109 or
                // 28110 rather than the JSON error text, followed by ":" and the exception
                // message.
                result.msg = ErrorConstants.getErrorMsg(result.code) + ":" + e.getMessage();
            }
        }
        // Every failure, whether from transport or from parsing, ends with upsInfo null, so
        // callers never see data that execute may have left on the result.
        if (!result.isSuccess) {
            result.upsInfo = null;
        }
        return result;
    }

    /**
     * Returns userUrl unchanged when one is given. Otherwise it picks the live or normal endpoint
     * by ups_req_type and appends query parameters in a fixed order through UpsUtil helpers, each
     * of which appends to the shared builder.
     */
    protected String makeUrl(UpsGetInfo upsGetInfo) {
        // A caller-supplied URL skips every parameter below, including ckey and vid, so it must
        // already be complete.
        if (upsGetInfo.params.userUrl != null) {
            ULog.d_long("use user url:" + upsGetInfo.params.userUrl);
            return upsGetInfo.params.userUrl;
        }
        String req;
        // Only ups_req_type 1 selects the live endpoint; any other value uses the normal one.
        if (upsGetInfo.params.ups_req_type == 1) {
            req = UrlUtil.UPS_DOMAIN + "/ups/live_get.json";
        } else {
            req = UrlUtil.UPS_DOMAIN + "/ups/get.json";
        }
        // The builder starts with a trailing "?", and the UpsUtil helpers append each name/value
        // pair after it.
        StringBuilder urlBuilder = new StringBuilder(req + "?");

        try {
            // ckey is skipped when null or empty; when present it is appended through the
            // without-encode helper, as key_index is below, while the other fields go through
            // addParam.
            if (!TextUtils.isEmpty(upsGetInfo.ckey)) {
                UpsUtil.addParamWithOutUrlEncode(urlBuilder, "ckey", upsGetInfo.ckey);
            }
            UpsUtil.addParam(urlBuilder, "client_ip", upsGetInfo.client_ip);
            UpsUtil.addParam(urlBuilder, "client_ts", upsGetInfo.client_ts);
            UpsUtil.addParam(urlBuilder, "utid", upsGetInfo.utid);
            UpsUtil.addParam(urlBuilder, "ccode", upsGetInfo.ccode);
            UpsUtil.addParam(urlBuilder, "encryptR_client", upsGetInfo.encryptR_client);
            UpsUtil.addParamWithOutUrlEncode(urlBuilder,"key_index", upsGetInfo.key_index);

            // 直播节目的vid由channel_id_vid组成
            String vid = upsGetInfo.params.vid;
            // A live request with a channel_id sends channel_id + "_" + vid as vid; for example,
            // channel 12 and vid 345 give 12_345. Without a channel_id the plain vid is sent.
            if (upsGetInfo.params.ups_req_type == 1) {
                if (!TextUtils.isEmpty(upsGetInfo.params.channel_id)) {
                    vid = upsGetInfo.params.channel_id + "_" + upsGetInfo.params.vid;
                }
            }
            ULog.d("vid: " + vid);
            UpsUtil.addParam(urlBuilder, "vid", vid);
            if (upsGetInfo.tmallPid != null) {
                UpsUtil.addParam(urlBuilder, "tmall_pid", upsGetInfo.tmallPid);
            }
            if (upsGetInfo.params.showid != null) {
                UpsUtil.addParam(urlBuilder, "showid", upsGetInfo.params.showid);
            }
            if (upsGetInfo.params.show_videoseq != null) {
                UpsUtil.addParam(urlBuilder, "show_videoseq", upsGetInfo.params.show_videoseq);
            }
            if (upsGetInfo.params.playlist_id != null) {
                UpsUtil.addParam(urlBuilder, "playlist_id", upsGetInfo.params.playlist_id);
            }
            if (upsGetInfo.params.playlist_videoseq != null) {
                UpsUtil.addParam(urlBuilder, "playlist_videoseq", upsGetInfo.params.playlist_videoseq);
            }
            // -1 marks h265 as unset and keeps it out of the query; zhuanti_look and drmLevel
            // below use the same sentinel.
            if (upsGetInfo.params.h265 != -1) {
                UpsUtil.addParam(urlBuilder, "h265", String.valueOf(upsGetInfo.params.h265));
            }
            if (upsGetInfo.params.language != null) {
                UpsUtil.addParam(urlBuilder, "language", upsGetInfo.params.language);
            }
            if (upsGetInfo.params.media_type != null) {
                UpsUtil.addParam(urlBuilder, "media_type", upsGetInfo.params.media_type);
            }
            if (upsGetInfo.params.password != null) {
                UpsUtil.addParam(urlBuilder, "password", upsGetInfo.params.password);
            }

            if (upsGetInfo.params.client_id != null) {
                UpsUtil.addParam(urlBuilder, "client_id", upsGetInfo.params.client_id);
            }

            if (upsGetInfo.params.ptoken != null) {
                UpsUtil.addParam(urlBuilder, "ptoken", upsGetInfo.params.ptoken);
            }

            if (upsGetInfo.params.stoken != null) {
                UpsUtil.addParam(urlBuilder, "stoken", upsGetInfo.params.stoken);
            }

            // Sends yktk without its first five characters, and only when it is at least seven
            // characters long; for example, "abcde123" is sent as "123", while a value of six
            // characters or fewer is left out.
            if (upsGetInfo.params.yktk != null && upsGetInfo.params.yktk.length() > 6) {
                UpsUtil.addParam(urlBuilder, "yktk", upsGetInfo.params.yktk.substring(5));
            }

            if (upsGetInfo.params.atoken != null) {
                UpsUtil.addParam(urlBuilder, "atoken", upsGetInfo.params.atoken);
            }

            if (upsGetInfo.params.zhuanti_look != -1) {
                UpsUtil.addParam(urlBuilder, "zhuanti_look", String.valueOf(upsGetInfo.params.zhuanti_look));
            }

            if (upsGetInfo.params.xk != null) {
                UpsUtil.addParam(urlBuilder, "xk", upsGetInfo.params.xk);
            }

            if (upsGetInfo.params.local_vid != null) {
                UpsUtil.addParam(urlBuilder, "local_vid", upsGetInfo.params.local_vid);
            }
            if (upsGetInfo.params.local_time != null) {
                UpsUtil.addParam(urlBuilder, "local_time", upsGetInfo.params.local_time);
            }
            // When no local_point is given, live requests still send local_point=0 and normal
            // requests leave the parameter out.
            if (upsGetInfo.params.local_point != null) {
                UpsUtil.addParam(urlBuilder, "local_point", upsGetInfo.params.local_point);
            } else {
                if (upsGetInfo.params.ups_req_type == 1) {
                    // 直播请求时，要传递0
                    UpsUtil.addParam(urlBuilder, "local_point", "0");
                }
            }
            if (upsGetInfo.params.mac != null) {
                UpsUtil.addParam(urlBuilder, "mac", upsGetInfo.params.mac);
            }
            if (upsGetInfo.params.network != null) {
                UpsUtil.addParam(urlBuilder, "network", upsGetInfo.params.network);
            }
            if (upsGetInfo.params.real_ipv4 != null) {
                UpsUtil.addParam(urlBuilder, "real_ipv4", upsGetInfo.params.real_ipv4);
            }
            if (upsGetInfo.params.brand != null) {
                UpsUtil.addParam(urlBuilder, "brand", upsGetInfo.params.brand);
            }
            if (upsGetInfo.params.os_ver != null) {
                UpsUtil.addParam(urlBuilder, "os_ver", upsGetInfo.params.os_ver);
            }
            if (upsGetInfo.params.app_ver != null) {
                UpsUtil.addParam(urlBuilder, "app_ver", upsGetInfo.params.app_ver);
            }
            if (upsGetInfo.params.d_type != null) {
                UpsUtil.addParam(urlBuilder, "d_type", upsGetInfo.params.d_type);
            }

            // drm_type is always sent, even at its default value, unlike the optional fields
            // around it.
            UpsUtil.addParam(urlBuilder, "drm_type", String.valueOf(upsGetInfo.params.drm_type));
            // Only 0 and 1 are passed on; any other master_m3u8 value, such as -1, leaves the
            // parameter out.
            if (upsGetInfo.params.master_m3u8 == 0 || upsGetInfo.params.master_m3u8 == 1) {
                UpsUtil.addParam(urlBuilder, "master_m3u8", String.valueOf(upsGetInfo.params.master_m3u8));
            }

            if(!TextUtils.isEmpty(upsGetInfo.params.extag)) {
                UpsUtil.addParam(urlBuilder, "extag", upsGetInfo.params.extag);
            }

            if (!TextUtils.isEmpty(upsGetInfo.params.device_name)) {
                UpsUtil.addParam(urlBuilder, "device_name", upsGetInfo.params.device_name);
            }

            // play_ability comes from params.getPlayAbility and is sent only when positive, so 0
            // and negative values are dropped.
            int play_ability = upsGetInfo.params.getPlayAbility();
            if (play_ability > 0) {
                UpsUtil.addParam(urlBuilder, "play_ability", String.valueOf(play_ability));
            }

            if (upsGetInfo.params.preferClarity > 0) {
                ULog.d("preferClarity: " + upsGetInfo.params.preferClarity);
                UpsUtil.addParam(urlBuilder, "preferClarity", String.valueOf(upsGetInfo.params.preferClarity));
            }

            // 客户端提供的drm等级，-1时不传
            if (upsGetInfo.params.drmLevel != -1) {
                ULog.d("drmLevel: " + upsGetInfo.params.drmLevel);
                UpsUtil.addParam(urlBuilder, "drm_level", String.valueOf(upsGetInfo.params.drmLevel));
            }

            // 客户端探测到的hdcp能力
            if (!TextUtils.isEmpty(upsGetInfo.params.hdcp)) {
                ULog.d("hdcp: " + upsGetInfo.params.hdcp);
                UpsUtil.addParam(urlBuilder, "hdcp", upsGetInfo.params.hdcp);
            }
            // needad is always sent; pid is added only when it is non-null.
            UpsUtil.addParam(urlBuilder, "needad", String.valueOf(upsGetInfo.params.needad));
            UpsUtil.addParamIfValueNotNull(urlBuilder, "pid", upsGetInfo.params.pid);
            // 需要广告或needbf时才附加的参数
            if (upsGetInfo.params.needad > 0 || upsGetInfo.params.needbf > 0) {
                UpsUtil.addParam(urlBuilder, "needbf", String.valueOf(upsGetInfo.params.needbf));
                UpsUtil.addParam(urlBuilder, "site", String.valueOf(upsGetInfo.params.site));
                UpsUtil.addParam(urlBuilder, "fu", String.valueOf(upsGetInfo.params.fu));
                UpsUtil.addParam(urlBuilder, "wintype", upsGetInfo.params.wintype);
                UpsUtil.addParam(urlBuilder, "vs", upsGetInfo.params.vs);
                UpsUtil.addParam(urlBuilder, "os", upsGetInfo.params.os);
                UpsUtil.addParam(urlBuilder, "osv", upsGetInfo.params.osv);
                UpsUtil.addParam(urlBuilder, "bt", upsGetInfo.params.bt);
                UpsUtil.addParam(urlBuilder, "aw", upsGetInfo.params.aw);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "adext", upsGetInfo.params.adext);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "ev", upsGetInfo.params.ev);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "rst", upsGetInfo.params.rst);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "d", upsGetInfo.params.d);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "partnerid", upsGetInfo.params.partnerid);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "atm", upsGetInfo.params.atm);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "emb", upsGetInfo.params.emb);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "dq", upsGetInfo.params.dq);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "p", upsGetInfo.params.p);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "bd", upsGetInfo.params.bd);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "guid", upsGetInfo.params.guid);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "ouid", upsGetInfo.params.ouid);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "net", upsGetInfo.params.net);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "mdl", upsGetInfo.params.mdl);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "dvw", upsGetInfo.params.dvw);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "dvh", upsGetInfo.params.dvh);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "dprm", upsGetInfo.params.dprm);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "lot", upsGetInfo.params.lot);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "lat", upsGetInfo.params.lat);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "box", upsGetInfo.params.box);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "im", upsGetInfo.params.im);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "aid", upsGetInfo.params.aid);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "ss", upsGetInfo.params.ss);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "aaid", upsGetInfo.params.aaid);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "isvert", upsGetInfo.params.isvert);
                UpsUtil.addParamIfValueNotNull(urlBuilder, "lid", upsGetInfo.params.lid);
            }

            // userParams entries come after all the fixed fields, so a key that matches an earlier
            // one adds a second parameter rather than replacing it; mAdMap below follows the same
            // rule, and map iteration order sets the order within each map.
            if (upsGetInfo.params.userParams != null) {
                for (String key : upsGetInfo.params.userParams.keySet()) {
                    UpsUtil.addParam(urlBuilder, key, upsGetInfo.params.userParams.get(key));
                }
            }

            if (upsGetInfo.params.mAdMap != null) {
                for (String key : upsGetInfo.params.mAdMap.keySet()) {
                    UpsUtil.addParam(urlBuilder, key, upsGetInfo.params.mAdMap.get(key));
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = urlBuilder.toString();
        ULog.d_long("ups url:" + url);
        return url;
    }
}
