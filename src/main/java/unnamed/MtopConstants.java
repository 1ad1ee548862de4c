package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;

/**
 * The player's server names and keys. Its servers are the server that the setting "lwp.http"
 * names (a system property, else the manifest meta-data of that name); the TOP gateway URLs below
 * are the ones TopDao gives the TOP client.
 */
public final class MtopConstants {
    public static final String gatewayUrl = "https://gw.api.taobao.example/router/rest";
    public static final String testGatewayUrl = "https://gw.api.tbsandbox.example/router/rest";
    // the TOP keys: the test gateway's, and the default ones when the host app gives none
    public static final String appId = "YOUR_TOP_TEST_APP_KEY";
    public static final String appSecret = "YOUR_TOP_TEST_APP_SECRET";
    public static final String userId = "YOUR_TOP_APP_KEY";
    public static final String userKey = "YOUR_TOP_APP_SECRET";
    // the stats key of the player SDK
    public static final String sdkKey = "YOUR_UT_APP_KEY";
    public static final String appKeySecondary = "YOUR_UT_APP_KEY2";
    // the Mtop calls' ttid and device fields
    public static final String appKeyName = "YOUR_MTOP_TTID";
    public static final String sdkSecret = "YOUR_MTOP_DEVICE_ID";
    public static final String sdkSecretAlt = "YOUR_MTOP_DEVICE_ID2";
    public static final String defaultVersion = "1.0";
    public static final String playUrlApiName = "mtop.yunos.tvpublic.playservice.getplayurl";

    /**
     * The URL of the server that the setting names, with no trailing slash; null when the setting
     * is missing.
     */
    private static String gateway() {
        String url = System.getProperty("lwp.http");
        Context context = OTTPlayer.getInstance().sdkContext;
        if (TextUtils.isEmpty(url) && context != null) {
            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                url = app.metaData != null ? app.metaData.getString("lwp.http") : null;
            } catch (PackageManager.NameNotFoundException e) {
                url = null;
            }
        }
        return url;
    }

    /**
     * The Mtop gateway the player's direct Mtop calls go to.
     */
    public static String getMtopUrl() {
        return gateway() + "/gw/";
    }

    public static String getAcsDomain() {
        return gateway();
    }

    public static String getYoukuAcsDomain() {
        return gateway();
    }

    /**
     * The open-API server, ending in "/".
     */
    public static String getServerUrl() {
        return gateway() + "/";
    }
}
