/*
 * Maps the active ConnectivityManager network to the ad requests' own type codes and keeps the ad
 * server's cookie in private shared preferences. It also gives device values: a system property,
 * the HTTP user agent, the Android id, a random UUID that lasts for one process, and the app's
 * version name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

/**
 * Network and device values the ad requests carry.
 */
public class NetworkUtils2 {
    /**
     * Cookies that the ad server set, kept for the next requests.
     */
    private static final String COOKIE_PREFS = "xadsdk_net";
    private static String sUuid;

    /**
     * 0 no network, 1 wifi, 2 mobile, 3 ethernet, 4 any other.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not connected counts as no network and gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 3;
            // Any other ConnectivityManager type, for example Bluetooth, becomes 4.
            default:
                return 4;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        // Only a connected Wi-Fi network gives true; an unconnected one gives 0, not 1.
        return getNetworkType(context) == 1;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        // A null context or a missing service both give null, which the callers above treat as no
        // network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getNetworkCookie(Context context) {
        if (context == null) {
            return null;
        }
        // Null until saveNetworkCookie has stored a value; unlike this reader, saveNetworkCookie
        // needs a non-null context.
        return context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).getString("cookie", null);
    }

    public static void saveNetworkCookie(Context context, String cookie) {
        // apply writes to disk in the background, but a getNetworkCookie right after already reads
        // the new value from memory.
        context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).edit().putString("cookie", cookie).apply();
    }

    public static String getSystemProperty(String key, String defaultValue) {
        return SystemPropertyUtils.getValue(key, defaultValue);
    }

    public static String getUserAgent() {
        // The platform's default HTTP user agent from the http.agent system property; null if it
        // is not set.
        return System.getProperty("http.agent");
    }

    /**
     * The device id the ad server counts the device by.
     */
    public static String getUtdid(Context context) {
        // The Android id from Settings.Secure; the context must not be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * One id for this run of the app.
     */
    public static synchronized String getUuid() {
        // Made on the first call and kept in a static field, so each call in one process returns
        // the same id and a new process makes a new one; the method lock keeps two first calls
        // from making two ids.
        if (sUuid == null) {
            sUuid = UUID.randomUUID().toString();
        }
        return sUuid;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
