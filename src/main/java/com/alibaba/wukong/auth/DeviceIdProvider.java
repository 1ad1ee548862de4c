/*
 * Caches one device id in a static field, backed by a private preferences file, so callers in the
 * process share the same id. The first getDeviceId with a context reads the stored id or, if none,
 * makes a random one and stores it; resetDeviceId overwrites both copies with the given id. All
 * three methods are synchronized on the class, so two first calls cannot make two ids.
 */
package com.alibaba.wukong.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent to the server: made once, kept in preferences, replaced when the server
 * resets it.
 */
public final class DeviceIdProvider {

    private static final String PREFS = "au_device";
    private static final String KEY_DID = "did";

    private static String sDeviceId;
    private static String sExtension;

    private DeviceIdProvider() {
    }

    public static synchronized String getDeviceId(Context context) {
        // A null context with nothing cached returns null, and nothing is stored.
        if (TextUtils.isEmpty(sDeviceId) && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sDeviceId = prefs.getString(KEY_DID, null);
            if (TextUtils.isEmpty(sDeviceId)) {
                // A random UUID's 32 hex digits without dashes, with the extension appended when
                // one is set.
                String id = UUID.randomUUID().toString().replace("-", "");
                if (!TextUtils.isEmpty(sExtension)) {
                    id = id + sExtension;
                }
                sDeviceId = id;
                // apply writes in the background; later calls return the static copy.
                prefs.edit().putString(KEY_DID, sDeviceId).apply();
            }
        }
        return sDeviceId;
    }

    public static synchronized void resetDeviceId(Context context, String deviceId) {
        if (TextUtils.isEmpty(deviceId) || context == null) {
            return;
        }
        sDeviceId = deviceId;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DID, deviceId).apply();
    }

    /**
     * Appended to a device id made after this call.
     */
    public static synchronized void setDeviceIdExtension(String extension) {
        // Has no effect on an id already cached or stored.
        sExtension = extension;
    }
}
