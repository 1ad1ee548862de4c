/*
 * Wraps the ad request's JSON parameters and derives from them the cache key, a device-info string
 * and a request bean for ad fetching. The cache key is an MD5 hex digest of a fixed sequence of
 * parameter values. It is computed once and then returned by every key getter. getAdParamsDe
 * builds a small JSON-like string from the nested "de" object, and toAdRequestBean copies video
 * fields into a VideoInfo3. AdRemoteData reads jsonParams directly and clears adControl after each
 * response.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.player.OTTPlayer;

import java.security.MessageDigest;

public final class AdDataParams extends BaseAdDataParams<JSONObject> {

    /**
     * Package-visible so the player bridge in AdRemoteData can read "fu" and "dq" directly; the
     * key, device-info and bean builders here all read from it.
     */
    JSONObject jsonParams;
    /**
     * When non-null, AdRemoteData sends the request through this control's setAdCallback.
     * AdRemoteData sets it back to null after each success or failure, so a later request uses the
     * pre-ad path unless it is set again.
     */
    public ISDKAdControl adControl;
    /**
     * Memoized digest, where the empty string means not yet computed. An empty result is therefore
     * recomputed on every call.
     */
    private String cachedKey="";
    public String label = "";
    public AdDataParams(JSONObject params) {
        super(params);
        try {
            this.jsonParams = params;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final String getCacheKey() {
        if(!TextUtils.isEmpty(this.cachedKey)){
            return this.cachedKey;
        }
        String key = "";
        ParamBuilder pb = ParamBuilder.obtain();
        // Values are appended in this fixed order, so two requests share a key only when all of
        // these values match position by position; fastjson's getString returns null for a missing
        // key. A null jsonParams throws on the first call, is caught below, and the key is built
        // from whatever was appended before the throw.
        try {
            pb.append(jsonParams.getString("site"));
            pb.append(jsonParams.getString("p"));
            pb.append(jsonParams.getString("ps"));
            pb.append(jsonParams.getString("pt"));
            pb.append(jsonParams.getString("d"));
            pb.append(jsonParams.getString("vl"));
            pb.append(jsonParams.getString("ct"));
            pb.append(jsonParams.getString("cs"));
            pb.append(jsonParams.getString("v"));
            pb.append(jsonParams.getString("k"));
            pb.append(jsonParams.getString("pver"));
            pb.append(jsonParams.getString("u"));
            pb.append(jsonParams.getString("ti"));
            pb.append(jsonParams.getString("tt"));
            pb.append(jsonParams.getString("paid"));
            pb.append(jsonParams.getString("s"));
            pb.append(jsonParams.getString("vit"));
            pb.append(jsonParams.getString("vip"));
            pb.append(jsonParams.getString("ptoken"));
            pb.append(jsonParams.getString("stoken"));
            pb.append(jsonParams.getString("atoken"));
            pb.append(jsonParams.getString("client_id"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        key = pb.toString();
        if (SdkLog.isLoggable()) {

            SdkLog.logDebug("AdDataParams", "cache value = " + key);
        }
        // Only a non-empty string is hashed; an empty one stays empty and, by the check at the
        // top, is not treated as cached.
        key = key.length() > 0 ? computeMd5(key) : "";
        this.cachedKey = key;
        return key;
    }


    @Override
    public final String getVideoIdKey() {
        return getCacheKey();
    }

    /**
     * Returns 32 lowercase hex characters for the MD5 of the string's bytes in the platform
     * default charset.
     */
    private static String computeMd5(String data) {
        // 计算失败时返回原始数据
        String value = data;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // OR-ing with 0x100 forces three hex digits, so dropping the first keeps any
                // leading zero. For example, byte 0x0A gives 0x10A, "10a", then "0a", and byte -1
                // masks to 0xFF, giving "1ff" then "ff".
                hexString.append(Integer.toHexString(0x100 | (0xFF & messageDigest[i])).substring(1));
            }
            value = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds {"siteTypes":"<mapped type>","systemInfo":"<text>"} by hand from the "de" object.
     * Returns null when "de" is absent or any step throws.
     */
    public final String getAdParamsDe(int siteType) {
        String deValue = "";
        try {
            final JSONObject jsonObject = jsonParams.getJSONObject("de");
            if (jsonObject == null) {
                return null;
            }
            ParamBuilder pb = ParamBuilder.obtain();
            pb.append("{\"").append("siteTypes")
                    .append("\":\"")
                    .append(SiteTypeMapper.map(siteType))
                    .append("\",");
            // systemInfo 中未转义的引号需要转义
            String systemInfo = jsonObject.getString("systemInfo");
            // Quotes are escaped only when the text holds no \" yet, so already-escaped text is
            // not escaped twice. For example, a"b becomes a\"b while a\"b stays as it is, and text
            // mixing both forms is left untouched.
            if (!TextUtils.isEmpty(systemInfo) &&  !systemInfo.contains("\\\"")) {
                systemInfo = systemInfo.replace("\"", "\\\"");
            }
            pb.append("\"").append("systemInfo").append("\":").append("\"")
                    .append(systemInfo)
                    .append("\"").append("}");
            deValue = pb.toString();
            // Logged only when the player is in debug mode, not when SdkLog logging is on.
            if(OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("AdDataParams", "de = " + deValue);
            }

        } catch (Exception e) {
            if(SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("AdDataParams","getAdParamsDe exception ", e);
            }
            deValue = null;
        }

        return deValue;
    }

    /**
     * The ad request's video as the ad control takes it, from the keys YkAdTopParams writes: v
     * (vid), ti, vl, ct, cs, paid, s (show id), sid, k, u, vr, vit, vip. Returns null when
     * jsonParams is null or any getter throws.
     */
    public final VideoInfo3 toAdRequestBean() {
        try {
            if (jsonParams != null) {
                VideoInfo3 bean = new VideoInfo3();
                bean.vid = jsonParams.getString("v");
                // Both id fields carry the same "v" value.
                bean.videoId = bean.vid;
                bean.videoTitle = jsonParams.getString("ti");
                bean.duration = jsonParams.getString("vl");
                bean.classifyFirst = jsonParams.getString("ct");
                bean.classifySecondary = jsonParams.getString("cs");
                bean.paid = jsonParams.getString("paid");
                bean.showId = jsonParams.getString("s");
                bean.sessionId = jsonParams.getString("sid");
                bean.keyword = jsonParams.getString("k");
                bean.uploadUser = jsonParams.getString("u");
                bean.vr = jsonParams.getString("vr");
                bean.videoGenre = jsonParams.getString("vit");
                // fastjson's getIntValue yields 0 when "vip" is missing.
                bean.vip = jsonParams.getIntValue("vip");
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getVideoKey and getVideoIdKey, this returns the single cache key, so all three identify
     * the request the same way.
     */
    @Override
    public final String getAlternateKey() {
        return getCacheKey();
    }

    @Override
    public final String getVideoKey() {
        return getCacheKey();
    }
}
