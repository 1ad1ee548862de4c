package unnamed;

import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;

/**
 * The ad server's addresses. The main host serves the in-player ads, the secondary host the scene
 * ads; a TV device (device type 1) uses the host of its licence holder.
 */
public final class AdServerUrls {

    public static String getScheme() {
        return AdSdkManager.getInstance().getConfig().isUseHttps() ? "https://" : "http://";
    }

    public static String getMainHost() {
        if (AdSdkManager.getInstance().getConfig().getDeviceType() == 1) {
            return isWasu() ? "ott-partner-a.example" : "ott-partner-b.example";
        }
        return "m.adserver.example";
    }

    public static String getSecondaryHost() {
        if (AdSdkManager.getInstance().getConfig().getDeviceType() == 1) {
            return isWasu() ? "ott-a.ads.example" : "ott-b.ads.example";
        }
        return "mc.ads.example";
    }

    private static boolean isWasu() {
        return TextUtils.equals(AdSdkManager.getInstance().getConfig().getLicense(), "WASU");
    }
}
