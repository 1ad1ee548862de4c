/*
 * Static helpers that read app and device facts: the package version name, manifest meta-data, API
 * level, free space on the data partition, Wi-Fi state and time zone id. Several of them catch
 * failures and return their starting value (empty string, null or false) instead of throwing. The
 * version name is cached in a static field once a lookup yields a non-empty value.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.TimeZone;

public final class DeviceUtils {

    /**
     * Empty means not yet loaded, so a lookup that fails or yields an empty value is retried on
     * the next call.
     */
    private static String versionNameCache = "";

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(versionNameCache)) {
            return versionNameCache;
        }
        try {
            // A null versionName is stored as is, and TextUtils.isEmpty then treats it as
            // unloaded, so the method returns null and retries next time.
            versionNameCache = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNameCache;
    }

    public static String getMetaData(Context context, String key) {
        String metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null. If the app declares no meta-data, info.metaData is null,
            // and the resulting exception is caught, also returning null.
            metaData = info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    @TargetApi(18)
    public static long getAvailableDataBytes() {
        File dataDir = Environment.getDataDirectory();
        StatFs fsInfo = new StatFs(dataDir.getPath());
        long availableBytes;
        // StatFs.getAvailableBytes exists only from API 18; older devices multiply block size by
        // the free block count instead.
        if (isApiLevelAtLeast(18)) {
            availableBytes = fsInfo.getAvailableBytes();
        } else {
            long blockSize = fsInfo.getBlockSize();
            // For example, 4096-byte blocks with 1000 free blocks give 4,096,000 bytes; blockSize
            // is a long, so the product is computed in long arithmetic.
            availableBytes = blockSize * fsInfo.getAvailableBlocks();
        }
        return availableBytes;
    }

    public static boolean isWifiConnected(Context ctx) {
        boolean isWifiConnected = false;
        // A null context returns false without querying the system.
        if (null == ctx) {
            return isWifiConnected;
        }
        try {
            NetworkInfo nwInfo = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (null != nwInfo) {
                int nType = nwInfo.getType();
                // Only the type of the active network is checked; mobile or any other type gives
                // false.
                if (ConnectivityManager.TYPE_WIFI == nType) {
                    isWifiConnected = true;
                }
            }
        } catch (Throwable e) {
            isWifiConnected = false;
        }
        return isWifiConnected;
    }

    public static String getTimeZoneId() {
        String timeZone = null;
        try {
            // Null is returned only if this call throws.
            timeZone = TimeZone.getDefault().getID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeZone;
    }
}
