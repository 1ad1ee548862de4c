package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.common.http.exception.HttpRequestException;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.entity.TokenInfo;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Sends the player's own Mtop calls: the API and version with the JSON body as its data, at the
 * domain given, and answers the whole response text ({"api", "v", "ret", "data"}) for the caller
 * to read.
 */
public final class MtopDao {
    private static final String TAG = "MtopDao";

    /**
     * Throws HttpRequestException when no answer comes back (network or HTTP failure).
     */
    public static String requestMtop(String api, String version, String deviceId, JSONObject body, String userId,
            String domain, boolean needToken, boolean needEcode, TokenInfo tokenInfo) throws Exception {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setNeedEcode(needEcode);
        request.setData(body == null ? "{}" : body.toJSONString());
        Map<String, String> headers = new HashMap<String, String>();
        if (deviceId != null) {
            headers.put("x-device-id", deviceId);
        }
        if (userId != null && userId.length() > 0) {
            headers.put("x-uid", userId);
        }
        if (needToken && tokenInfo != null && tokenInfo.aToken != null) {
            headers.put("x-token", tokenInfo.aToken);
        }
        String ttid = MtopConstants.appKeyName;
        MtopBuilder builder = Mtop.instance("OTTPlayer", OTTPlayer.getInstance().sdkContext, ttid).build(request, ttid)
                .reqMethod(MethodEnum.POST).headers(headers);
        if (domain != null) {
            builder.setCustomDomain(domain);
        }
        MtopResponse response = builder.syncRequest();
        byte[] data = response.getBytedata();
        if (data == null || data.length == 0) {
            SdkLog.logError(TAG, api + " no answer: " + response.getRetCode() + " " + response.getRetMsg());
            throw new HttpRequestException(response.getResponseCode(), response.getRetMsg());
        }
        return new String(data, "UTF-8");
    }
}
