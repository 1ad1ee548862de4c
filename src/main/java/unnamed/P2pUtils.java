/*
 * Helpers that decide whether a playback URI should go through a local P2P proxy, get or register
 * the proxy address with the player core, and record the result. isUsePcdn checks global switches
 * and playback conditions in a fixed order. getP2pUrl asks AliPlayerImpl for a proxy URL, passing
 * the request headers and a parameter string built from them. updateP2pUrl reads an id back from
 * the proxy and registers the real play URL under it. Results go to reportP2pStat, which writes
 * the PCDN flag, the P2P version and a numeric result code into the shared PlayerStatsInfo and
 * VideoPlayMonitor singletons.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.impl.AliPlayerImpl;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;

import java.util.Iterator;
import java.util.Map;

/**
 * Internal utils for P2P.
 *
 */
public final class P2pUtils {

    /**
     * Builds a key=value& string from every non-empty key and keeps the trailing ampersand. Values
     * of fake_play_ts and fake_first_ts go through getP2pExtraTsEncrypt, while others are appended
     * as is, so a null value becomes the text "null". For example, {a=1, fake_play_ts=""} gives
     * "a=1&fake_play_ts=&", in the map's iteration order.
     */
    private static String buildExtraParams(final Map<String, String> paras) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = paras.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!TextUtils.isEmpty(key)) {
                builder.append(key);
                builder.append("=");
                final String value = paras.get(key);
                if ("fake_play_ts".equals(key) || "fake_first_ts".equals(key)) {
                    builder.append(!TextUtils.isEmpty(value) ? getP2pExtraTsEncrypt(value) : "");
                } else {
                    builder.append(value);
                }
                builder.append("&");
            }
        }

        final String ret = builder.toString();
        if (SdkLog.isLoggable())
            SdkLog.logInfo("P2PManager", "getP2pExtraParams=" + ret);

        return ret;
    }

    /**
     * A null URI is reported and yields null. Otherwise the original URI is returned unless the
     * proxy's p2pUrl starts with the loopback prefix, in which case the parsed proxy URL is
     * returned. A null result map returns the original URI with no report.
     */
    public static Uri getP2pUrl(final Uri uri, final Map<String, String> headers) {
        if (null == uri) {
            reportP2pStat(true, 18013, "");
            return null;
        }

        Uri resUri = uri;
        final String origUrl = resUri.toString();

        if (SdkLog.isLoggable())
            SdkLog.logInfo("P2PManager", "getP2pUrl,urlString=" + origUrl);

        final Map<String, String> ret = AliPlayerImpl.getP2pAddress2(resUri, headers, buildExtraParams(headers));
        if (null != ret) {
            final String p2pUrl = ret.get("p2pUrl");
            if (!TextUtils.isEmpty(p2pUrl) && p2pUrl.startsWith("http://127.0.0.1")) {
                reportP2pStat(true, 10000, origUrl);

                resUri = Uri.parse(p2pUrl);
            } else {
                final String errCode = ret.get("errorCode");
                // The reported code stays -1 unless errorCode is a non-empty, all-digit string
                // that fits an int. For example, "99999999999" fails parseInt and also falls back
                // to -1.
                int errerCode = -1;
                if (!TextUtils.isEmpty(errCode) && TextUtils.isDigitsOnly(errCode)) {
                    try {
                        errerCode = Integer.parseInt(errCode);
                    } catch (Exception e) {
                        errerCode = -1;
                        Log.e("P2PManager", "getP2pUrl, errerCode parse failed," + e.toString());
                    }
                }

                reportP2pStat(true, errerCode, origUrl);
            }
        }

        return resUri;
    }

    /**
     * Base64 with NO_WRAP, then MTopRequest.urlEncode. On any exception the input is returned
     * unchanged, so the parameter is still sent.
     */
    private static String getP2pExtraTsEncrypt(final String info) {
        String ret = info;
        try {
            final byte[] bytesArray = info.getBytes();
            final String b64Data = Base64.encodeToString(bytesArray, Base64.NO_WRAP);
            ret = MTopRequest.urlEncode(b64Data);
        } catch (Exception e) {
            ret = info;

            SdkLog.logError("P2PManager",
                    "updateP2pUrl Base64 failed, playUrl=" + info + ",exception=" + e);
        }

        return ret;
    }

    /**
     * A failed version lookup is logged and leaves the version empty. The isCDN value is written
     * only when isCdnUrl is true, but p2pCode is overwritten every time, so the last call's code
     * wins.
     */
    private static void reportP2pStat(final boolean isCdnUrl, final int p2pErrorCode, final String cdnUrl) {
        String audPlayerP2pVersion = "";
        try {
            if (null != AliPlayerFactory.getAliPlayerP2pVod()) {
                audPlayerP2pVersion = AliPlayerFactory.getAliPlayerP2pVod().getVersion();
            }
        } catch (Exception e) {
            SdkLog.logError("P2PManager", "getP2pVersion exception:" + e);
        }

        PlayerStatsInfo.getInstance().isPcdn = isCdnUrl;
        PlayerStatsInfo.getInstance().p2pVersion = audPlayerP2pVersion;

        if (isCdnUrl)
            VideoPlayMonitor.getInstance().updateVideoPlayValue("isCDN", (Object) "7");
        VideoPlayMonitor.getInstance().p2pCode = p2pErrorCode;

        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("P2PManager",
                    "p2pUTStat:p2pVersion=" + audPlayerP2pVersion + ",cdnUrl=" + cdnUrl
                            + ",ispcdn=" + isCdnUrl + ",p2pCode=" + p2pErrorCode);
        }
    }

    /**
     * Returns true only when the play URL is present, the fake m3u8 is a loopback URL, the proxy
     * returns a down-id, the encoded URL is non-empty and setParams returns 0. Every other case
     * returns false.
     */
    public static boolean updateP2pUrl(final String did, final String cndPlayUrl, final String fakeM3U8UrlP2p) {
        if (TextUtils.isEmpty(cndPlayUrl)) {
            reportP2pStat(true, 18013, "");

            return false;
        }

        // This rejection returns false without reporting a code.
        if (TextUtils.isEmpty(fakeM3U8UrlP2p) || !fakeM3U8UrlP2p.startsWith("http://127.0.0.1")) {
            return false;
        }

        // The id is read from the proxy for this did and fake URL, and is sent back as the did
        // value in the registration below.
        final String p2pId = AliPlayerImpl.getParams(did,
                "down-id", fakeM3U8UrlP2p, "");
        if (TextUtils.isEmpty(p2pId)) {
            reportP2pStat(true, 18006, cndPlayUrl);
            return false;
        }

        String baseUrl = "";
        try {
            final byte[] bytesArray = cndPlayUrl.getBytes();
            baseUrl = Base64.encodeToString(bytesArray, Base64.NO_WRAP);
        } catch (Exception e) {
            reportP2pStat(true, 18009, cndPlayUrl);

            SdkLog.logError("P2PManager", "updateP2pUrl Base64 failed, playUrl=" + cndPlayUrl + e);
        }
        final String encodeUrl = MTopRequest.urlEncode(baseUrl);

        if (!TextUtils.isEmpty(encodeUrl)) {
            final int errCode = AliPlayerImpl.setParams(did,
                    "fakem3u8",
                    "did=" + p2pId + "&real_m3u8=" + encodeUrl);
            if (0 != errCode) {
                // Moves a nonzero setParams result into its own range. A result of 3 becomes
                // 16997, and -2 becomes 19002.
                final int errorCode = 19000 - errCode;
                reportP2pStat(true, errorCode, cndPlayUrl);

                final StringBuilder sb = new StringBuilder("did=");
                sb.append(p2pId).append(",encodeUrl=").append(encodeUrl).append(",fakeM3u8P2p=").append(fakeM3U8UrlP2p);
                sb.append(",errCode=").append(errorCode);

                return false;
            }
        } else {
            reportP2pStat(true, 18010, cndPlayUrl);

            final StringBuilder sb = new StringBuilder("did=");
            sb.append(p2pId).append(",dnUrl=").append(cndPlayUrl).append(",fakeM3u8P2p=").append(fakeM3U8UrlP2p);
            sb.append(",errCode=18010");

            return false;
        }

        reportP2pStat(true, 10000, cndPlayUrl);

        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("P2PManager",
                    "updateP2pUrl successed, did=" + p2pId + ",cdnUrl=" + cndPlayUrl + ",fakeM3u8P2p=" + fakeM3U8UrlP2p);
        }

        return true;
    }

    /**
     * Returns true only if every check passes. The checks run in order and only the first failure
     * is reported, with isCdnUrl false. For example, an ad played while P2P is switched off is
     * reported with 10001, not the ad code.
     */
    public static boolean isUsePcdn(final Uri mUri,
                                    final boolean isAd, final AliPlayerType mAudPlayerType, final boolean isLive) {
        boolean isUseP2P = false;

        final String url = null != mUri ? mUri.toString() : null;
        if (null == mUri || TextUtils.isEmpty(url)) {
            reportP2pStat(true, 18013, "");

            SdkLog.logError("P2PManager", "isUsePCDN mPlaybackInfo is null.");

            return false;
        }

        // Only the Android system player type is excluded; any other player type passes this
        // check.
        final boolean isSystemPlayer = mAudPlayerType == AliPlayerType.AliPlayerType_Android;
        // Read from the shared monitor at call time, so it reflects whatever the current playback
        // set.
        final int sourceType = VideoPlayMonitor.getInstance().vvSourceType;
        final boolean isP2POpen = OTTPlayer.getInstance().isP2POpen();

        final boolean enbaleP2PLive = CloudPlayerConfig.getInstance().isP2PLiveEnabled();
        final boolean enbaleP2PVod = CloudPlayerConfig.getInstance().isP2PVodEnabled();
        if (SdkLog.isLoggable())
            SdkLog.logInfo("P2PManager",
                    "isUsePCDN isP2POpen=" + isP2POpen + ",enbaleP2PLive=" + enbaleP2PLive
                            + ",enbaleP2PVod=" + enbaleP2PVod + ",isAd=" + isAd + ",islive=" + isLive
                            + ",systemPlayer=" + isSystemPlayer + ",sourceType=" + sourceType);

        if (!isP2POpen) {
            reportP2pStat(false, 10001, mUri.toString());
        } else if (isLive && !enbaleP2PLive) {
            reportP2pStat(false, 18011, mUri.toString());
        } else if (!isLive && !enbaleP2PVod) {
            reportP2pStat(false, 18012, mUri.toString());
        } else if (isAd) {
            reportP2pStat(false, 18003, mUri.toString());
        } else if (isSystemPlayer) {
            reportP2pStat(false, 18001, mUri.toString());
        }  else if (url.startsWith("file://")) {
            reportP2pStat(false, 18008, mUri.toString());

            SdkLog.logError("P2PManager", "isUsePCDN: local file does not use pcdn");
        } else if (sourceType == 100 || (sourceType >= 103 && sourceType <= 109) || sourceType > 110) {
            // source types of videos from the multi-screen server
            reportP2pStat(false, 18005, mUri.toString());

            SdkLog.logError("P2PManager", "isUsePCDN: video from multi-screen-server does not use pcdn");
        } else {
            // Reached for source types 101, 102, 110 and anything below 100, which the range test
            // lets through.
            isUseP2P = true;
        }

        return isUseP2P;
    }

}
