/*
 * Builds a UPS lookup as an MTOP call and turns the reply into a RequestResult. The constructor
 * creates requestClient and stores the user agent, so both are ready before request is called.
 * request first builds three JSON parameter groups with makeMtopRequestData, then passes them to
 * requestClient.execute, timing the network call. On a successful reply it times JsonParser and
 * fills upsInfo. If parsing fails, it turns the same result into a local JSON-syntax error.
 */
package com.youku.ups.request;

import android.os.SystemClock;

import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.ups.bean.Result;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.ULog;
import com.youku.ups.request.client.MtopRequestClient;
import com.youku.ups.request.model.ErrorConstants;
import com.youku.ups.request.model.JsonParser;
import com.youku.ups.request.model.MtopRequestData;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.UpsGetInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopRequest extends CommonRequest {

    /**
     * Constructs a new request.
     *
     * @param connectTimeout The socket connect timeout.
     * @param readTimeout    The socket read timeout.
     */
    public MtopRequest(Mtop mtop, String ttid, int connectTimeout, int readTimeout, String userAgent) {
        // The client receives only the Mtop instance, ttid and timeouts. The user agent is not
        // passed to it; it is sent later as a per-request header built from mUserAgent.
        requestClient = MtopRequestClient.createClient(mtop, ttid, connectTimeout, readTimeout);

        setUserAgent(userAgent);
    }


    /**
     * 请求UPS服务器，获取资源信息
     *
     * @param upsGetInfo 已初始化的信息，会根据这些信息向UPS服务器发送请求
     * @return UPS信息
     */
    @Override
    public RequestResult request(UpsGetInfo upsGetInfo) {
        RequestResult requestResult;
        try {
            //1.构造Mtop请求参数
            MtopRequestData mtopRequestData = makeMtopRequestData(upsGetInfo);
            //2.根据参数，发送请求
            long netCostStart = SystemClock.elapsedRealtime();
            // netCostTs measures only this execute call. Building the parameters beforehand is not
            // included in the time.
            requestResult = requestClient.execute(mtopRequestData);
            requestResult.netCostTs = SystemClock.elapsedRealtime() - netCostStart;
            // This is the same count that makeMtopRequestData sends in the Ups-Retry header, so
            // the result and the request agree on the attempt number.
            requestResult.retryCount = upsGetInfo.params.retryCount;
            //3.解析成功结果的json串
            if (requestResult.isSuccess) {
                Result result;
                try {
                    long jsonParserStart = SystemClock.elapsedRealtime();
                    // Parsing runs only when the client reports success; requestResult.data is the
                    // raw reply body handed to JsonParser.
                    result = JsonParser.parseJson(requestResult.data);
                    requestResult.jsonParserCostTs = SystemClock.elapsedRealtime() - jsonParserStart;
                    // The server-reported cost is scaled by 1000 in float and truncated by the
                    // cast, e.g. a cost of 0.0125 gives 12.5 and then 12.
                    requestResult.serverCostTs = (long) (result.cost * 1000.0F);
                    ULog.d("netCostTs:", String.valueOf(requestResult.netCostTs));
                    ULog.d("json parse Done, json cost:", String.valueOf(requestResult.jsonParserCostTs));
                    ULog.d("json parse Done, server cost:", String.valueOf(requestResult.serverCostTs));
                    requestResult.upsInfo = result.data;
                } catch (Exception e) {
                    ULog.e(e.getMessage());
                    requestResult.isSuccess = false;
                    requestResult.code = ErrorConstants.getJsonSyntaxErrorCode();
                    requestResult.errorCodeType = ErrorCodeType.LOCAL_ERROR;
                    requestResult.msg = ErrorConstants.getErrorMsg(requestResult.code) + ":" + e.getMessage();
                    requestResult.upsInfo = null;
                }
            } else {
                ULog.d("request fail");
                // upsInfo is cleared on transport failure, so callers see no info; code and msg
                // are left as the client set them.
                requestResult.upsInfo = null;
            }
        } catch (JSONException e) {
            ULog.e("request error:" + e.getMessage());
            e.printStackTrace();
            requestResult = new RequestResult();
        }

        return requestResult;
    }

    /**
     * 构造mtop请求参数
     *
     * @param item 待请求视频信息
     * @return mtop请求参数
     */
    private MtopRequestData makeMtopRequestData(UpsGetInfo item) throws JSONException {
        MtopRequestData mtopRequestData = new MtopRequestData();
        //Mtop请求头
        Map<String, String> headers = new HashMap<String, String>();
        // The yk-user-agent header is added only when a user agent was set. Ups-Retry is sent on
        // every request, including 0 for a first attempt.
        if (mUserAgent != null) {
            headers.put("yk-user-agent", mUserAgent);
        }
        headers.put("Ups-Retry", String.valueOf(item.params.retryCount));
        mtopRequestData.headers = headers;

        //1.1steal_params
        JSONObject stealJsonObj = new JSONObject();

        //1.2biz_params
        JSONObject bizJsonObj = new JSONObject();
        //1.3ad_params
        JSONObject adJsonObj = new JSONObject();
        // URL解码
        try {
            // The decoded value is written back into item.ckey, so the caller's object keeps the
            // decoded form after this call. If UTF-8 is reported unsupported, ckey stays as it
            // was.
            item.ckey = URLDecoder.decode(item.ckey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //steal_params
        stealJsonObj.put("ckey", item.ckey);
        // JSONObject.put with a null value removes the key instead of storing null. Any null
        // identity field is therefore left out of steal_params rather than sent as null.
        stealJsonObj.put("client_ip", item.client_ip);
        stealJsonObj.put("client_ts", item.client_ts);
        stealJsonObj.put("utid", item.utid);
        stealJsonObj.put("ccode", item.ccode);
        stealJsonObj.put("encryptR_client", item.encryptR_client);
        stealJsonObj.put("key_index", item.key_index);
        stealJsonObj.put("vid", item.params.vid);


        //biz_params
        if (item.tmallPid != null) {
            bizJsonObj.put("tmall_pid", item.tmallPid);
        }
        if (item.params.showid != null) {
            bizJsonObj.put("showid", item.params.showid);
        }
        if (item.params.show_videoseq != null) {
            bizJsonObj.put("show_videoseq", item.params.show_videoseq);
        }
        if (item.params.playlist_id != null) {
            bizJsonObj.put("playlist_id", item.params.playlist_id);
        }
        if (item.params.playlist_videoseq != null) {
            bizJsonObj.put("playlist_videoseq", item.params.playlist_videoseq);
        }
        // -1 marks h265 as unset; any other value is sent as a string, e.g. 1 becomes "1".
        if (item.params.h265 != -1) {
            bizJsonObj.put("h265", String.valueOf(item.params.h265));
        }
        if (item.params.language != null) {
            bizJsonObj.put("language", item.params.language);
        }
        if (item.params.media_type != null) {
            bizJsonObj.put("media_type", item.params.media_type);
        }
        if (item.params.password != null) {
            bizJsonObj.put("password", item.params.password);
        }
        if (item.params.client_id != null) {
            bizJsonObj.put("client_id", item.params.client_id);
        }
        if (item.params.ptoken != null) {
            bizJsonObj.put("ptoken", item.params.ptoken);
        }
        if (item.params.stoken != null) {
            bizJsonObj.put("stoken", item.params.stoken);
        }
        // Only tokens longer than six characters are sent, minus their first five characters. For
        // example, "abcdefgh" is sent as "fgh".
        if (item.params.yktk != null && item.params.yktk.length() > 6) {
            bizJsonObj.put("yktk", item.params.yktk.substring(5));
        }
        if (item.params.atoken != null) {
            bizJsonObj.put("atoken", item.params.atoken);
        }
        // As with h265, -1 means unset and the value is sent as a string.
        if (item.params.zhuanti_look != -1) {
            bizJsonObj.put("zhuanti_look", String.valueOf(item.params.zhuanti_look));
        }
        if (item.params.xk != null) {
            bizJsonObj.put("xk", item.params.xk);
        }
        if (item.params.local_vid != null) {
            bizJsonObj.put("local_vid", item.params.local_vid);
        }
        if (item.params.local_time != null) {
            bizJsonObj.put("local_time", item.params.local_time);
        }
        if (item.params.local_point != null) {
            bizJsonObj.put("local_point", item.params.local_point);
        }
        if (item.params.mac != null) {
            bizJsonObj.put("mac", item.params.mac);
        }
        if (item.params.network != null) {
            bizJsonObj.put("network", item.params.network);
        }
        if (item.params.real_ipv4 != null) {
            bizJsonObj.put("real_ipv4", item.params.real_ipv4);
        }
        if (item.params.brand != null) {
            bizJsonObj.put("brand", item.params.brand);
        }
        if (item.params.os_ver != null) {
            bizJsonObj.put("os_ver", item.params.os_ver);
        }
        if (item.params.app_ver != null) {
            bizJsonObj.put("app_ver", item.params.app_ver);
        }

        // The user-supplied pairs are written after the fixed fields, so a key such as "showid"
        // here replaces the value set above.
        if (item.params.userParams != null) {
            for (String key : item.params.userParams.keySet()) {
                bizJsonObj.put(key, item.params.userParams.get(key));
            }
        }

        // The ad map is merged last into biz_params, not ad_params. On a key clash it overrides
        // both the fixed fields and userParams.
        if (item.params.mAdMap != null) {
            for (String key : item.params.mAdMap.keySet()) {
                bizJsonObj.put(key, item.params.mAdMap.get(key));
            }
        }

        //ad_params
        adJsonObj.put("needad", String.valueOf(item.params.needad));
        // needad is always sent. The remaining ad fields are added only when needbf is exactly 1;
        // any other value sends ad_params with needad alone.
        if (item.params.needbf == 1) {
            adJsonObj.put("needbf", String.valueOf(item.params.needbf));
            adJsonObj.put("site", String.valueOf(item.params.site));
            adJsonObj.put("fu", String.valueOf(item.params.fu));
            adJsonObj.put("wintype", item.params.wintype);
            adJsonObj.put("vs", item.params.vs);
            adJsonObj.put("os", item.params.os);
            adJsonObj.put("osv", item.params.osv);
            adJsonObj.put("bt", item.params.bt);
            adJsonObj.put("aw", item.params.aw);
            adJsonObj.put("adext", item.params.adext);
            adJsonObj.put("ev", item.params.ev);
            adJsonObj.put("rst", item.params.rst);
            adJsonObj.put("d", item.params.d);
            adJsonObj.put("partnerid", item.params.partnerid);
            adJsonObj.put("atm", item.params.atm);
            adJsonObj.put("emb", item.params.emb);
            adJsonObj.put("dq", item.params.dq);
            adJsonObj.put("p", item.params.p);
            adJsonObj.put("bd", item.params.bd);
            adJsonObj.put("guid", item.params.guid);
            adJsonObj.put("ouid", item.params.ouid);
            adJsonObj.put("net", item.params.net);
            adJsonObj.put("pid", item.params.pid);
            adJsonObj.put("mdl", item.params.mdl);
            adJsonObj.put("dvw", item.params.dvw);
            adJsonObj.put("dvh", item.params.dvh);
            adJsonObj.put("dprm", item.params.dprm);
            adJsonObj.put("lot", item.params.lot);
            adJsonObj.put("lat", item.params.lat);
            adJsonObj.put("box", item.params.box);
            adJsonObj.put("im", item.params.im);
            adJsonObj.put("aid", item.params.aid);
            adJsonObj.put("ss", item.params.ss);
            adJsonObj.put("aaid", item.params.aaid);
            adJsonObj.put("isvert", item.params.isvert);
            adJsonObj.put("lid", item.params.lid);
        }

        // Each group is serialized once here; the same strings feed url, the debug logs and
        // apiParamsMap, so they stay identical.
        mtopRequestData.steal_params = stealJsonObj.toString();
        mtopRequestData.biz_params = bizJsonObj.toString();
        mtopRequestData.ad_params = adJsonObj.toString();

        // url is the three JSON texts joined with no separator, e.g.
        // {"ckey":"..."}{"showid":"..."}{"needad":"1"}.
        mtopRequestData.url = mtopRequestData.steal_params + mtopRequestData.biz_params + mtopRequestData.ad_params;

        // steal_params and biz_params carry keys, passwords and tokens, so only their sizes are logged
        ULog.d("requestData.steal_params length：", String.valueOf(mtopRequestData.steal_params.length()));
        ULog.d("requestData.biz_params length：", String.valueOf(mtopRequestData.biz_params.length()));
        ULog.d("requestData.ad_params：",mtopRequestData.ad_params);

        // The same three strings are also placed in apiParamsMap under the names steal_params,
        // biz_params and ad_params.
        mtopRequestData.apiParamsMap.put("steal_params", mtopRequestData.steal_params);
        mtopRequestData.apiParamsMap.put("biz_params", mtopRequestData.biz_params);
        mtopRequestData.apiParamsMap.put("ad_params", mtopRequestData.ad_params);
        // debug runs after the request data is complete. Note that item.ckey is already decoded by
        // this point.
        debug(item);
        return mtopRequestData;
    }

    private void debug(UpsGetInfo upsGetInfo){
        // makeUrl is called only while LogUtils.enableDebug is on, so normal builds skip it.
        if(LogUtils.enableDebug){
            makeUrl(upsGetInfo);
        }
    }
}
