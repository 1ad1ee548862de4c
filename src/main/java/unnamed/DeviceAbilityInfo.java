/*
 * Collects device and build facts into a flat JSON object of tags and returns it as text; keys are
 * tag names or system property names. buildAbilityMap fills the object in two independent try
 * blocks. An exception in one block stops the rest of that block but keeps the keys already
 * written, and the other block still runs. Helpers read total memory from /proc/meminfo, the OS
 * release, and the MAC address for the active interface. They also read a vendor id by reflection
 * from settings classes that may not be present on the device.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.tools.SystemProUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class DeviceAbilityInfo {

    public static String buildAbilityMap() {
        // org.json's put with a null value removes the key, so a property or helper returning null
        // leaves that tag out rather than writing null.
        JSONObject abilityTagMap = new JSONObject();
        try {
            abilityTagMap.put("bcp", String.valueOf(OTTPlayer.getInstance().getLicense()));
            // SDK版本
            abilityTagMap.put("com.yunos.tv.player", String.valueOf(AppUtils2.versionNameToCode("2.1.0.75.2")));
            // 代理加速内核版本
            abilityTagMap.put("com.yunos.tv.ottsdk.tsproxy", String.valueOf(AppUtils2.versionNameToCode(ProxyConstants.version)));
            abilityTagMap.put("pid", OTTPlayer.getInstance().getPid());
            // 是否三方
            abilityTagMap.put("isthirdparty", OTTPlayer.getInstance().isThirdParty ? "1" : "0");
            // 设备型号
            abilityTagMap.put("device_model", SystemProUtils.getDeviceModel());
            // sdk_int
            abilityTagMap.put("ro.build.version.sdk", String.valueOf(Build.VERSION.SDK_INT));
            // 内存大小
            Context context = OTTPlayer.getInstance().sdkContext;
            // readMemory catches only IOException. A parse failure throws out of it and skips
            // every later key in this block, uuid and device_media included.
            abilityTagMap.put("device_memory", readMemory());
            // 固件版本
            abilityTagMap.put("device_firmware_version", readFirmwareVersion());
            // UUID
            abilityTagMap.put("uuid", OttSystemConfig.getUUID());
            // 媒体能力
            abilityTagMap.put("device_media", SystemProUtils.getSystemProperties("ro.media.ability"));
            abilityTagMap.put("ro.product.name",SystemProUtils.getSystemProperties("ro.product.name"));
            abilityTagMap.put("Product.Name",SystemProUtils.getSystemProperties("Product.Name"));
            abilityTagMap.put("ro.product.hisense.model",SystemProUtils.getSystemProperties("ro.product.hisense.model"));
            // Keyed by the host app's package name, with its versionCode as text.
            abilityTagMap.put(OTTPlayer.getInstance().appInfo.packageName, "" + OTTPlayer.getInstance().appInfo.versionCode);
        } catch (Exception e) {
            if(SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("ComplianceLabelFetcher","getAbilityTagMap: ", e);
            }
        }
        // Runs even when the first block failed, so these tags are written independently of it.
        try {
            abilityTagMap.put("ro.product.device", SystemProUtils.getSystemProperties("ro.product.device"));
            abilityTagMap.put("ro.yunos.product.chip",SystemProUtils.getSystemProperties("ro.yunos.product.chip"));
            abilityTagMap.put("ro.product.manufacturer", SystemProUtils.getSystemProperties("ro.product.manufacturer"));
            abilityTagMap.put("ro.product.brand", SystemProUtils.getSystemProperties("ro.product.brand"));
            abilityTagMap.put("ro.hardware", SystemProUtils.getSystemProperties("ro.hardware"));
            abilityTagMap.put("ro.board.platform", SystemProUtils.getSystemProperties("ro.board.platform"));
            abilityTagMap.put("ro.build.fingerprint", SystemProUtils.getSystemPropertyFingerprintf("ro.build.fingerprint"));
            // A ClassCastException from readVendorId's int cast is not caught there. It ends this
            // block here, before sw, device_os and mac are written.
            abilityTagMap.put("device_vendorid", readVendorId(OTTPlayer.getInstance().sdkContext));
            // sw720:720P 设备 sw1080:1080P以上分辨率的设备
            int height = OTTPlayer.getInstance().sdkContext.getResources().getDisplayMetrics().heightPixels;
            // A height of 720 or less gives sw720 and anything taller gives sw1080. For example, a
            // 1080-pixel display gives sw1080 and a 576-pixel one gives sw720.
            abilityTagMap.put("sw", height <= 720 ? "sw720" : "sw1080");
            // Third-party builds report android whatever the flag says. Otherwise ro.cyclone.flag
            // equal to "1" picks the second label, and any other value keeps the default.
            String os = "yunos";
            if(OTTPlayer.getInstance().isThirdParty){
                os = "android";
            }else if("1".equals(SystemProUtils.getSystemProperties("ro.cyclone.flag"))){
                os = "cyclone";
            }
            abilityTagMap.put("device_os",os);
            Context context = OTTPlayer.getInstance().sdkContext;
            // readMacAddress is called again for the log line, repeating the network type lookup.
            abilityTagMap.put("mac", readMacAddress());
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("ComplianceLabelFetcher", "mac=" + readMacAddress());
            }

        } catch (Exception e) {
            if(SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("ComplianceLabelFetcher","getAbilityTagMap: extra", e);
            }
        }
        return abilityTagMap.toString();
    }

    /**
     * Returns a memory bucket in MB as text, or "unknow" when reading the file throws an
     * IOException.
     */
    private static String readMemory() {
        String ram = "unknow";
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile("/proc/meminfo", "r");
            String meminfo = randomAccessFile.readLine();
            // The first line is split on whitespace into name, value in kB and unit, and temps[1]
            // is the value. For example, 2000000 kB / 1024 = 1953 MB, bucketed to 2048; 700000 kB
            // gives 683, bucketed to 1024; 400000 kB gives 390, raised to 512.
            String[] temps = meminfo.split("\\s+");
            int memInfo = Integer.valueOf(temps[1]) / 1024;
            // Every value at or above 1024 MB reports 2048, so larger memory sizes are not told
            // apart.
            if (memInfo < 512) {
                memInfo = 512;
            } else if (memInfo >= 512 && memInfo < 1024) {
                memInfo = 1024;
            } else {
                memInfo = 2048;
            }
            ram = String.valueOf(memInfo);
        } catch (IOException e) {
            SdkLog.logError("ComplianceLabelFetcher","read memory info error->" + e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    SdkLog.logError("ComplianceLabelFetcher","close reader error->" + e);
                }
            }
        }
        return ram;
    }

    /**
     * Returns the OS release string, or "" only if reading it throws.
     */
    private static String readFirmwareVersion() {
        String version = "";
        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            if(SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable("ComplianceLabelFetcher","getFirmwareVersion: ", e);
            }
        }
        return version;
    }

    /**
     * Network type 1 picks wlan0; 9 or any other value picks eth0.
     */
    public static String readMacAddress() {
        String iface = "eth0";
        int type = NetworkUtils3.getNetworkType(OTTPlayer.getInstance().sdkContext);
        if (type == 9) {
            iface = "eth0";
        } else if (type == 1) {
            iface = "wlan0";
        }
        return OttSystemConfig.getMacAddress(iface);
    }

    /**
     * Third-party builds skip the lookup and return "". Otherwise the first settings class's
     * static getInfoCollectionUtils(Context) supplies an object whose getVendorID result is
     * formatted. If that class is missing, a second class's static getInstance(Context) is tried
     * the same way.
     */
    private static String readVendorId(Context sdkContext) {
        String vendorId = "";
        if (!OTTPlayer.getInstance().isThirdParty) {
            try {
                Class<?> classApiManager = Class
                        .forName("com.yunos.settings.SettingApiManager");
                Method methodGetInfoCollectionUtils = classApiManager
                        .getMethod("getInfoCollectionUtils",
                                Context.class);
                Object objInfoCollectionUtils = methodGetInfoCollectionUtils
                        .invoke(null,sdkContext);
                Method methodGetVendorID = objInfoCollectionUtils.getClass()
                        .getMethod("getVendorID");
                Object vendorIdValue = methodGetVendorID
                        .invoke(objInfoCollectionUtils);
                // A null result leaves vendorId empty; a non-Integer result fails the cast and
                // throws out of this method.
                if (vendorIdValue != null) {
                    vendorId = formatVendorId((int)vendorIdValue);
                }
            } catch (ClassNotFoundException e) {
                SdkLog.logError("ComplianceLabelFetcher","not found the class of " +
                        "com.yunos.settings.SettingApiManager,then go to find " +
                        "another class com.yunos.settings.InfoCollectionUtils");
                try {
                    Class<?> classInfoCollectionUtils = Class
                            .forName("com.yunos.settings.InfoCollectionUtils");
                    Method methodGetInstance = classInfoCollectionUtils.getMethod(
                            "getInstance", Context.class);
                    Object objInfoCollectionUtils = methodGetInstance.invoke(null,sdkContext);
                    Method methodGetVendorID = classInfoCollectionUtils
                            .getMethod("getVendorID");
                    Object vendorIdValue = methodGetVendorID
                            .invoke(objInfoCollectionUtils);
                    if (vendorIdValue != null) {
                        vendorId = formatVendorId((int)vendorIdValue);
                    }
                } catch (ClassNotFoundException e1) {
                    SdkLog.logError("ComplianceLabelFetcher","ClassNotFoundException:" + e1);
                } catch (IllegalAccessException e1) {
                    SdkLog.logError("ComplianceLabelFetcher","IllegalAccessException:" + e1);
                } catch (IllegalArgumentException e1) {
                    SdkLog.logError("ComplianceLabelFetcher","IllegalArgumentException:" + e1);
                } catch (InvocationTargetException e1) {
                    SdkLog.logError("ComplianceLabelFetcher","InvocationTargetException:" + e1);
                } catch (NoSuchMethodException e1) {
                    SdkLog.logError("ComplianceLabelFetcher","NoSuchMethodException:" + e1);
                } catch (NullPointerException e1) {
                    SdkLog.logError("ComplianceLabelFetcher","NullPointerException:" + e1);
                }
            } catch (IllegalAccessException e) {
                SdkLog.logError("ComplianceLabelFetcher","IllegalAccessException:" + e);
            } catch (IllegalArgumentException e) {
                SdkLog.logError("ComplianceLabelFetcher","IllegalArgumentException:" + e);
            } catch (InvocationTargetException e) {
                SdkLog.logError("ComplianceLabelFetcher","InvocationTargetException:" + e);
            } catch (NoSuchMethodException e) {
                SdkLog.logError("ComplianceLabelFetcher","NoSuchMethodException:" + e);
            } catch (NullPointerException e) {
                SdkLog.logError("ComplianceLabelFetcher","NullPointerException:" + e);
            }
            // Logged at error level on every non-third-party call, whether or not an id was found.
            SdkLog.logError("ComplianceLabelFetcher","vendorid:" + vendorId);
        }

        return vendorId;
    }

    /**
     * Zero gives "0"; any other value gives uppercase hex left-padded with zeros to at least four
     * digits. For example, 26 gives "1A" then "001A", 74565 gives "12345" unchanged, and a
     * negative value gives eight digits.
     */
    private static String formatVendorId(int vid) {
        String formatVid = "";
        if (vid == 0) {
            formatVid = Integer.toString(vid);
        } else {
            formatVid = Integer.toHexString(vid).toUpperCase();
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("ComplianceLabelFetcher","length:" + formatVid.length());
            }
            while (formatVid.length() < 4) {
                formatVid = "0" + formatVid;
            }
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("ComplianceLabelFetcher","output:" + formatVid);
            }
        }
        return formatVid;
    }


}
