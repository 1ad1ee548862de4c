/*
 * Provides app identity strings: constant key and secret values, and a tracking id read once from
 * the dingtalkttid asset and then cached. getTTID joins that id with the app version name, and the
 * asset read needs AppGlobals to hold a context first.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AppGlobals;
import unnamed.DeviceUtils;

public class PackageTools {
    private static final String TTIDFILENAME = "dingtalkttid";
    /**
     * Cache for getPackageTTID; it stays unset after a failed or empty read, so each later call
     * tries the asset again.
     */
    private static String mTTID = null;

    public PackageTools() {
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public static String getAppSecret() {
        return "YOUR_APP_KEY";
    }

    public static String getTTID(Context context) {
        return getPackageTTID() + "@dtstudy_android_" + DeviceUtils.getVersionName(context);
    }

    private static final String DEFAULT_TTID = "10002068";

    public static String getPackageTTID() {
        if (TextUtils.isEmpty(mTTID)) {
            InputStream inputStream = null;

            try {
                inputStream = AppGlobals.getInstance().context.getResources().getAssets().open("dingtalkttid");
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                mTTID = new String(buffer, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            if (TextUtils.isEmpty(mTTID)) {
                return DEFAULT_TTID;
            }

            // Trimming happens after the empty check, so an asset holding only whitespace gives an
            // empty result, which is also reread on the next call.
            mTTID = mTTID.trim();
        }

        return mTTID;
    }
}
