/*
 * Singleton that prepares a native DRM library. Building the instance copies chosen files from the
 * assets "data" folder into the app's data directory. It then passes that directory, a JSON device
 * description and the application context to native_init. shutdown forwards to native code.
 */
package com.youku.aliplayercore.drm.irdeto;

import android.content.Context;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Irdeto DRM
 */
public class ChinaDrm {
    private static String TAG = ChinaDrm.class.getSimpleName();

    private String mSecurePath;
    private DeviceInfo mDeviceInfo;
    private static ChinaDrm ourInstance = null;

    /**
     * Synchronized, so concurrent first calls build one instance; the context from the first call
     * is the one used, and later contexts are ignored.
     */
    public static synchronized ChinaDrm getInstance(Context context) {
        // return singleton.
        if (ourInstance == null) {
            ourInstance = new ChinaDrm(context);
        }
        return ourInstance;
    }

    private void copyConfigFiles(Context context, String securePath) {
        String[] files = null;
        try {
            // If listing fails, files stays null, nothing is copied, and native_init still runs.
            files = context.getAssets().list("data");
        } catch (Exception e) {
        }

        if (files != null)
            for (String filename : files) {
                // The prefix match means a name such as "acv.dat.bak" is copied too.
                if (!filename.startsWith("acv.dat") && !filename.startsWith("cdrm_config.dat"))
                    continue;

                String srcName = "data/" + filename;
                String destName = new StringBuilder(securePath).append("/").append(filename).toString();

                try {
                    // A failing file is printed and the loop goes on with the rest.
                    copyFile(context, srcName, destName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }


    private void copyFile(Context context, String src, String dest) throws IOException {
        {
            StringBuilder addMessage = new StringBuilder();
            addMessage.append("copy file ").append(src).append(" to ").append(dest);
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(src);
            out = new FileOutputStream(dest);

            byte[] buffer = new byte[4096];
            int read;
            // Each pass writes only the bytes read, up to 4096.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    private ChinaDrm(Context context) {
        // The data directory with a trailing slash serves as the secure path for both the file
        // copies and the native calls.
        mSecurePath = context.getApplicationInfo().dataDir + "/";
        mDeviceInfo = new DeviceInfo();

        // Copying runs before native_init, so the files are already in place when the native side
        // gets the path.
        copyConfigFiles(context, mSecurePath);
        native_init(mSecurePath, mDeviceInfo.toJsonString(), context.getApplicationContext());
    }

    private int startup() {
        return native_startup(mSecurePath, mDeviceInfo.toJsonString());
    }

    /**
     * Shutdown the Irdeto DRM
     */
    public int shutdown() {
        return native_shutdown();
    }

    private native int native_init(String securePath, String ocManagedParams, Context context);

    private native int native_startup(String securePath, String deviceInfo);

    private native int native_shutdown();

    class DeviceInfo {
        private String DMDeviceModel = "";
        private String DMOS = "";
        private String DMOSVersion = "";

        DeviceInfo() {
            DMDeviceModel = Build.MODEL;
            DMOS = "Android Phone";
            DMOSVersion = Build.VERSION.RELEASE;
        }

        public String getDMOs() {
            return "Android ";
        }

        public String toJsonString() {
            // Values are inserted as they are, giving for example
            // {"DMDeviceModel":"<model>","DMOS":"Android Phone","DMOSVersion":"<release>"}.
            String str = "{" +
                    "\"DMDeviceModel\":\"" + DMDeviceModel + "\"," +
                    "\"DMOS\":\"" + DMOS + "\"," +
                    "\"DMOSVersion\":\"" + DMOSVersion + "\"" +
                    "}";

            return str;
        }
    }
}
