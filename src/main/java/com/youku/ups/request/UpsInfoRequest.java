/*
 * Builds a query URL for the UPS get or live_get endpoint from a UpsGetInfo, sends it through one
 * RequestClient, and turns the response into a RequestResult carrying the parsed play info and
 * timing figures. Each constructor picks the client once (AndroidHttpRequestClient,
 * OkHttpRequestClient or MtopRequestClient), and every later call to request reuses it. request
 * calls makeUrl, adds User-Agent and Ups-Retry headers, times the network call and the JSON parse,
 * and turns a parse failure into a local error, so callers can rely on isSuccess alone.
 */
package com.youku.ups.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.ups.bean.Result;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.ULog;
import com.youku.ups.common.UpsUtil;
import com.youku.ups.common.UrlUtil;
import com.youku.ups.request.client.AndroidHttpRequestClient;
import com.youku.ups.request.client.MtopRequestClient;
import com.youku.ups.request.client.OkHttpRequestClient;
import com.youku.ups.request.client.RequestClient;
import com.youku.ups.request.model.ErrorConstants;
import com.youku.ups.request.model.JsonParser;
import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.UpsGetInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

/**
 * Holds one RequestClient and a user agent that every call to request shares; the constructor used
 * decides which transport is used.
 */
public class UpsInfoRequest {
    private static final int DEFAULT_TIMEOUT = 10000;
    private static final String DEFAULT_UA = "";

    /**
     * Set only through setTimeout; the constructors hand their timeouts straight to the client
     * factory rather than storing them here.
     */
    protected int mConnectTimeOut = DEFAULT_TIMEOUT;
    protected int mReadTimeOut = DEFAULT_TIMEOUT;
    /**
     * Starts as an empty string, so the User-Agent header is sent even when no agent was given.
     */
    protected String mUserAgent = "";
    /**
     * Assigned by whichever constructor runs and not replaced afterwards; request calls execute on
     * it synchronously.
     */
    private RequestClient requestClient;

    /**
     * Passes null to the factory, so AndroidHttpRequestClient receives no prebuilt connection
     * object, only the two timeouts.
     */
    public UpsInfoRequest(int connectTimeout, int readTimeout, String ua) {
        requestClient = AndroidHttpRequestClient.createClient(null, connectTimeout, readTimeout);
        setUserAgent(ua);
    }

    /**
     * Wraps a caller-supplied OkHttpClient, letting the caller share its connection pool and
     * settings with this request path.
     */
    public UpsInfoRequest(OkHttpClient client, int connectTimeout, int readTimeout, String ua) {
        requestClient = OkHttpRequestClient.createClient(client, connectTimeout, readTimeout);
        setUserAgent(ua);
    }

    /**
     * The ttid is passed to the Mtop client only; the URL that makeUrl builds is the same for all
     * three transports.
     */
    public UpsInfoRequest(Mtop mtopInstance, String ttid, String ua, int connectTimeout, int readTimeout) {
        requestClient = MtopRequestClient.createClient(mtopInstance, ttid, connectTimeout, readTimeout);
        setUserAgent(ua);
    }

    /**
     * A null argument is ignored, so the previous agent (initially the empty string) is kept
     * rather than cleared.
     */
    public void setUserAgent(String ua) {
        if (ua != null) {
            mUserAgent = ua;
        }
    }

    /**
     * Both values must be positive or neither is stored; for example (0, 5000) leaves the fields
     * at 10000 each.
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        if (connectTimeout > 0 && readTimeout > 0) {
            mConnectTimeOut = connectTimeout;
            mReadTimeOut = readTimeout;
        }
    }

    public RequestResult request(UpsGetInfo upsGetInfo) {
        RequestData requestData = new RequestData();
        Map<String, String> headers = new HashMap<>();
        if (mUserAgent != null) {
            headers.put("User-Agent", mUserAgent);
        }
        // Sends the caller's retry count to the server, and the same number is copied onto the
        // result below so retries can be told apart.
        headers.put("Ups-Retry", String.valueOf(upsGetInfo.params.retryCount));
        requestData.url = makeUrl(upsGetInfo);
        requestData.headers = headers;

        // elapsedRealtime is monotonic milliseconds, so the difference is not affected by
        // wall-clock changes during the call.
        long netCostTs = SystemClock.elapsedRealtime();
        RequestResult requestResult = requestClient.execute(requestData);
        netCostTs = SystemClock.elapsedRealtime() - netCostTs;
        requestResult.netCostTs = netCostTs;
        requestResult.retryCount = upsGetInfo.params.retryCount;

        // A failed transport result skips parsing and keeps the code and message that the client
        // set.
        if (requestResult.isSuccess) {
            Result jsonResult = null;
            try {
                long jsonParserCostTs = SystemClock.elapsedRealtime();
                jsonResult = JsonParser.parseJson(requestResult.data);
                jsonParserCostTs = SystemClock.elapsedRealtime() - jsonParserCostTs;
                requestResult.jsonParserCostTs = jsonParserCostTs;
                // Multiplies the server-reported cost by 1000 and truncates, so a cost of 0.2357
                // becomes 235.
                requestResult.serverCostTs = (long) (jsonResult.cost * 1000);

                ULog.d("netCostTs:", String.valueOf(requestResult.netCostTs));
                ULog.d("json parse Done, json cost:", String.valueOf(requestResult.jsonParserCostTs));
                ULog.d("json parse Done, server cost:", String.valueOf(requestResult.serverCostTs));
                requestResult.upsInfo = jsonResult.data;
            } catch (Exception ex) {
                ULog.e(ex.getMessage());
                requestResult.isSuccess = false;
                requestResult.code = ErrorConstants.getJsonSyntaxErrorCode();
                requestResult.errorCodeType = ErrorCodeType.LOCAL_ERROR;
                requestResult.msg = ErrorConstants.getErrorMsg(requestResult.code) + ":" + ex.getMessage();
            }
        }
        // Runs for both transport and parse failures, so a failed result never carries partial
        // play info.
        if (!requestResult.isSuccess) {
            requestResult.upsInfo = null;
        }
        return requestResult;
    }

    private String makeUrl(UpsGetInfo upsGetInfo) {
        String url = null;

        // Request type 1 selects the live endpoint; any other value, including 0, falls through to
        // the ordinary get endpoint.
        if (upsGetInfo.params.ups_req_type == 1) {// 调用直播接口
            url = UrlUtil.UPS_DOMAIN + "/ups/live_get.json";
        }else{
            url = UrlUtil.UPS_DOMAIN + "/ups/get.json";
        }
        StringBuilder sb = new StringBuilder(url + "?");
        try {
            // ckey is appended without URL encoding and is left out entirely when null or empty.
            if (!TextUtils.isEmpty(upsGetInfo.ckey)) {
                UpsUtil.addParamWithOutUrlEncode(sb, "ckey", upsGetInfo.ckey);
            }
            UpsUtil.addParam(sb, "client_ip", upsGetInfo.client_ip);
            UpsUtil.addParam(sb, "client_ts", upsGetInfo.client_ts);
            UpsUtil.addParam(sb, "utid", upsGetInfo.utid);
            UpsUtil.addParam(sb, "ccode", upsGetInfo.ccode);
            String vid = upsGetInfo.params.vid;
            // For live requests with a channel, the vid becomes channel_id + "_" + vid, for
            // example channel 12 and vid abc give 12_abc; an empty channel leaves the plain vid.
            if(upsGetInfo.params.ups_req_type == 1){
            	if(!TextUtils.isEmpty(upsGetInfo.params.channel_id))
            		vid = upsGetInfo.params.channel_id  + "_" + upsGetInfo.params.vid;
            }
            UpsUtil.addParam(sb, "vid", vid);
            if (upsGetInfo.tmallPid != null) {
                UpsUtil.addParam(sb, "tmall_pid", upsGetInfo.tmallPid);
            }

            if (upsGetInfo.params.showid != null) {
                UpsUtil.addParam(sb, "showid", upsGetInfo.params.showid);
            }

            if (upsGetInfo.params.show_videoseq != null) {
                UpsUtil.addParam(sb, "show_videoseq", upsGetInfo.params.show_videoseq);
            }


            if (upsGetInfo.params.playlist_id != null) {
                UpsUtil.addParam(sb, "playlist_id", upsGetInfo.params.playlist_id);
            }

            if (upsGetInfo.params.playlist_videoseq != null) {
                UpsUtil.addParam(sb, "playlist_videoseq", upsGetInfo.params.playlist_videoseq);
            }

            // -1 marks h265 as unset and keeps it out of the query; any other value, 0 included,
            // is sent.
            if (upsGetInfo.params.h265 != -1) {
                UpsUtil.addParam(sb, "h265", String.valueOf(upsGetInfo.params.h265));
            }

            if (upsGetInfo.params.language != null) {
                UpsUtil.addParam(sb, "language", upsGetInfo.params.language);
            }
            if (upsGetInfo.params.media_type != null) {
                UpsUtil.addParam(sb, "media_type", upsGetInfo.params.media_type);
            }

            if (upsGetInfo.params.password != null) {
                UpsUtil.addParam(sb, "password", upsGetInfo.params.password);
            }

            if (upsGetInfo.params.client_id != null) {
                UpsUtil.addParam(sb, "client_id", upsGetInfo.params.client_id);
            }

            if (upsGetInfo.params.ptoken != null) {
                UpsUtil.addParam(sb, "ptoken", upsGetInfo.params.ptoken);
            }

            if (upsGetInfo.params.stoken != null) {
                UpsUtil.addParam(sb, "stoken", upsGetInfo.params.stoken);
            }

            if (upsGetInfo.params.yktk != null) {
                // Only values longer than six characters are sent, with the first five characters
                // dropped; a ten-character value abcdefghij is sent as fghij, and values of six or
                // fewer characters are omitted.
                if (upsGetInfo.params.yktk.length() > 6)
                    UpsUtil.addParam(sb, "yktk", upsGetInfo.params.yktk.substring(5));
            }

            if (upsGetInfo.params.atoken != null) {
                UpsUtil.addParam(sb, "atoken", upsGetInfo.params.atoken);
            }

            // As with h265, -1 means unset and the parameter is left out.
            if (upsGetInfo.params.zhuanti_look != -1) {
                UpsUtil.addParam(sb, "zhuanti_look", String.valueOf(upsGetInfo.params.zhuanti_look));
            }

            if (upsGetInfo.params.xk != null) {
                UpsUtil.addParam(sb, "xk", upsGetInfo.params.xk);
            }

            if (upsGetInfo.params.local_vid != null) {
                UpsUtil.addParam(sb, "local_vid", upsGetInfo.params.local_vid);
            }

            if (upsGetInfo.params.local_time != null) {
                UpsUtil.addParam(sb, "local_time", upsGetInfo.params.local_time);
            }
            
            // A given local_point always wins; when it is null, live requests send 0 and ordinary
            // requests send nothing.
            if(upsGetInfo.params.local_point!=null){
            	UpsUtil.addParam(sb, "local_point", upsGetInfo.params.local_point);
        	}else if(upsGetInfo.params.ups_req_type==1){
        		UpsUtil.addParam(sb, "local_point", "0");
        	}

            if (upsGetInfo.params.mac != null) {
                UpsUtil.addParam(sb, "mac", upsGetInfo.params.mac);
            }

            if (upsGetInfo.params.network != null) {
                UpsUtil.addParam(sb, "network", upsGetInfo.params.network);
            }

            if (upsGetInfo.params.real_ipv4 != null) {
                UpsUtil.addParam(sb, "real_ipv4", upsGetInfo.params.real_ipv4);
            }

            if (upsGetInfo.params.brand != null) {
                UpsUtil.addParam(sb, "brand", upsGetInfo.params.brand);
            }

            if (upsGetInfo.params.os_ver != null) {
                UpsUtil.addParam(sb, "os_ver", upsGetInfo.params.os_ver);
            }

            if (upsGetInfo.params.app_ver != null) {
                UpsUtil.addParam(sb, "app_ver", upsGetInfo.params.app_ver);
            }

            // needad, needbf, site and fu are primitives turned into strings, so they appear on
            // every request.
            UpsUtil.addParam(sb, "needad", String.valueOf(upsGetInfo.params.needad));
            UpsUtil.addParam(sb, "needbf", String.valueOf(upsGetInfo.params.needbf));

            UpsUtil.addParam(sb, "site", String.valueOf(upsGetInfo.params.site));
           
            UpsUtil.addParam(sb, "fu", String.valueOf(upsGetInfo.params.fu));
            
            // These go through addParam unconditionally, unlike the addParamIfValueNotNull calls
            // that follow.
            UpsUtil.addParam(sb, "wintype", upsGetInfo.params.wintype);
            UpsUtil.addParam(sb, "vs", upsGetInfo.params.vs);
            UpsUtil.addParam(sb, "os", upsGetInfo.params.os);
            UpsUtil.addParam(sb, "osv", upsGetInfo.params.osv);
            UpsUtil.addParam(sb, "bt", upsGetInfo.params.bt);
            UpsUtil.addParam(sb, "aw", upsGetInfo.params.aw);
            UpsUtil.addParamIfValueNotNull(sb, "adext", upsGetInfo.params.adext);
            UpsUtil.addParamIfValueNotNull(sb, "ev", upsGetInfo.params.ev);
            UpsUtil.addParamIfValueNotNull(sb, "rst", upsGetInfo.params.rst);
            
            
            UpsUtil.addParamIfValueNotNull(sb, "d", upsGetInfo.params.d);
            UpsUtil.addParamIfValueNotNull(sb, "partnerid", upsGetInfo.params.partnerid);
            UpsUtil.addParamIfValueNotNull(sb, "atm", upsGetInfo.params.atm);
            UpsUtil.addParamIfValueNotNull(sb, "emb", upsGetInfo.params.emb);
           
            UpsUtil.addParamIfValueNotNull(sb, "dq", upsGetInfo.params.dq);
            UpsUtil.addParamIfValueNotNull(sb, "p", upsGetInfo.params.p);
            UpsUtil.addParamIfValueNotNull(sb, "bd", upsGetInfo.params.bd);
            UpsUtil.addParamIfValueNotNull(sb, "guid", upsGetInfo.params.guid);
            UpsUtil.addParamIfValueNotNull(sb, "ouid", upsGetInfo.params.ouid);
            UpsUtil.addParamIfValueNotNull(sb, "net", upsGetInfo.params.net);
            UpsUtil.addParamIfValueNotNull(sb, "pid", upsGetInfo.params.pid);
            UpsUtil.addParamIfValueNotNull(sb, "mdl", upsGetInfo.params.mdl);
            UpsUtil.addParamIfValueNotNull(sb, "dvw", upsGetInfo.params.dvw);
            UpsUtil.addParamIfValueNotNull(sb, "dvh", upsGetInfo.params.dvh);
            UpsUtil.addParamIfValueNotNull(sb, "dprm", upsGetInfo.params.dprm);
            UpsUtil.addParamIfValueNotNull(sb, "lot", upsGetInfo.params.lot);
            UpsUtil.addParamIfValueNotNull(sb, "lat", upsGetInfo.params.lat);
            UpsUtil.addParamIfValueNotNull(sb, "box", upsGetInfo.params.box);
            UpsUtil.addParamIfValueNotNull(sb, "im", upsGetInfo.params.im);
            UpsUtil.addParamIfValueNotNull(sb, "aid", upsGetInfo.params.aid);
            UpsUtil.addParamIfValueNotNull(sb, "ss", upsGetInfo.params.ss);
            
            
            UpsUtil.addParamIfValueNotNull(sb, "aaid", upsGetInfo.params.aaid);
            UpsUtil.addParamIfValueNotNull(sb, "isvert", upsGetInfo.params.isvert);
            UpsUtil.addParamIfValueNotNull(sb, "lid", upsGetInfo.params.lid);

            // Caller-supplied extras come after the fixed keys in the map's own key order; nothing
            // here checks whether a key was already added.
            if (upsGetInfo.params.userParams != null) {
                for (String key : upsGetInfo.params.userParams.keySet()) {
                    UpsUtil.addParam(sb, key, upsGetInfo.params.userParams.get(key));
                }
            }
            // Ad parameters are appended the same way, after any userParams.
            if (upsGetInfo.params.mAdMap != null) {
                for (String key : upsGetInfo.params.mAdMap.keySet()) {
                    UpsUtil.addParam(sb, key, upsGetInfo.params.mAdMap.get(key));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Parameters appended before the exception stay in the builder, and the URL is still
            // returned with whatever was built.
            e.printStackTrace();
        }
        // The query carries passwords and tokens, so only the endpoint is logged
        String baseUrl = url;
        // The full query is returned to request while only the base endpoint is logged.
        url = sb.toString();
        ULog.d("ups url:", baseUrl);
        return url;
    }

}
