package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;

/**
 * The device values the ad parameters carry: model, ids, screen size, the app's channel and
 * version.
 */
public final class AdDeviceInfo {
    private AdDeviceInfo() {
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModelCode() {
        return Build.DEVICE;
    }

    public static String getDeviceId(Context context) {
        return UTDevice.getUtdid(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return String.valueOf(metrics.widthPixels);
    }

    public static String getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return String.valueOf(metrics.heightPixels);
    }

    /**
     * The channel the app was shipped through, the host config's ccode; "" without one.
     */
    public static String getChannelId(Context context) {
        String ccode = OTTPlayer.getInstance().getCcode();
        return ccode != null ? ccode : "";
    }

    /**
     * The app's version code; "" when the package cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
