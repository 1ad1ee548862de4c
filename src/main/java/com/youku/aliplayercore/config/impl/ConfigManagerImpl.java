/*
 * Builds the player ability configuration held by native code and serves reads and updates of it.
 * init picks an update file: normally it copies the bundled assets file once per app version into
 * the files directory and then deletes the persisted file, but if the test file exists at its
 * fixed device path, that file is used instead. Both paths go to native _init. Then a config built
 * from the device's decoders is pushed through updateConfig. getConfig, getAliPlayerType and
 * updateConfig pass through to native calls, and release calls _finalize.
 */
package com.youku.aliplayercore.config.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.MediaCodecUtil;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;
import com.youku.aliplayercommon.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Class ConfigManagerImpl
 */
public class ConfigManagerImpl implements ConfigManager {
    /**
     * Log Tag
     */
    private static final String TAG = "Ap_Core_" + ConfigManagerImpl.class.getSimpleName();
    /**
     * Ability 持久化存储的文件名。
     */
    private static final String ALIPLAYER_PLAYER_ABILITY_PERSIST_FILENAME = "aliplayer_player_ability.json";
    /**
     * Ability assets 文件名。
     */
    private static final String ALIPLAYER_PLAYER_ABILITY_ASSETS_FILENAME = "player_ability.json";

    /**
     * Ability TEST 文件名。
     */
    private static final String ALIPLAYER_PLAYER_ABILITY_TEST_FILE = "/data/local/tmp/player_ability.json";

    /**
     * 新播放器对应的 config 中的 key.
     */
    private static final String CONFIG_KEY_MEDIA_TYPE = "system_media_player_type";
    /**
     * Each fragment is one JSON key/value pair with a trailing comma; configFromLocal joins the
     * chosen ones, drops the last comma and wraps the result in braces.
     */
    private static final String DTS_CONFIG = "\"hw_audio_dec_dts\":\"enable:1\",";
    private static final String DOLBY_CONFIF = "\"hw_audio_dec_ac3\":\"enable:1\",";
    /**
     * The four H.265 fragments differ only in size (1920x1080 or 3840x2160) and frame rate (30 or
     * 60); at most one of them is ever chosen.
     */
    private static final String H265_1080P = "\"hw_video_dec_h265\":\"enable:1,width:1920,height:1080,framerate:30\",";
    private static final String H265_1080P_60FPS = "\"hw_video_dec_h265\":\"enable:1,width:1920,height:1080,framerate:60\",";
    private static final String H265_4K = "\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160,framerate:30\",";
    private static final String H265_4K_60FPS = "\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160,framerate:60\",";


    static {
        // Native class-level setup runs once when the class loads, before any instance method can
        // reach native code.
        _create();
    }

    /**
     * Java code in this class never reads or writes this field.
     */
    private int mNativeContext; // accessed by native methods

    /**
     * 返回与当前应用版本关联的更新文件路径。
     */
    private String getUpdateFilePath(Context context) {
        // 文件名：aliplayer_player_ability_update_versionName_buildVersionCode.json
        // 例如：aliplayer_player_ability_update_1.0.0.0_10000.json
        PackageManager mPackageManager = context.getPackageManager();
        PackageInfo mPackageInfo = null;
        try {
            // With the version name and code in the file name, a new app version finds no update
            // file under its own name and copies the asset again.
            mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            String updateName = context.getFilesDir().getAbsolutePath() + File.separator
                    + "aliplayer_player_ability_update_" + mPackageInfo.versionName + "_" + mPackageInfo.versionCode + ".json";
            return updateName;
        } catch (
                PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the name has no version, so it stays the same across
            // versions and the asset is copied only while that file is missing.
            String updateName = context.getFilesDir().getAbsolutePath() + File.separator
                    + "aliplayer_player_ability_update.json";
            return updateName;
        }
    }

    @Override
    public void init(Context appContext) {
        LogUtils.d(TAG, "init config path dir ", appContext.getFilesDir().getAbsolutePath());
        String persistFilePath = appContext.getFilesDir().getAbsolutePath() + File.separator
                + ALIPLAYER_PLAYER_ABILITY_PERSIST_FILENAME;
        String updateFilePath = getUpdateFilePath(appContext);

        // The existence of this one device path alone switches init into test mode.
        if (!new File(ALIPLAYER_PLAYER_ABILITY_TEST_FILE).exists()) {
            InputStream in = null;
            FileOutputStream out = null;

                try {
                    File newUpdateFile = new File(updateFilePath);
                    // 当前版本的更新文件已存在时，不需要再重复写入新的配置文件。
                    if (newUpdateFile.exists()) {
                        LogUtils.d(TAG, "file exits , ignore write update file ", newUpdateFile.getAbsolutePath());
                    } else {
                        in = appContext.getAssets().open(ALIPLAYER_PLAYER_ABILITY_ASSETS_FILENAME);
                        out = new FileOutputStream(newUpdateFile);
                        // The asset is copied in chunks of up to 100 KB, and each chunk is also
                        // logged as text.
                        byte[] buffer = new byte[100 * 1024];

                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            // Only the bytes just read are copied for logging, so a short final
                            // read does not log leftover bytes from the previous chunk.
                            byte[] input = new byte[read];
                            System.arraycopy(buffer, 0, input, 0, input.length);
                            LogUtils.d(TAG, "buffer ", new String(input));
                        }

                        // The persisted file is deleted only in the branch that just wrote a new
                        // update file, so this happens once per app version.
                        File file = new File(persistFilePath);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }

                    }

                } catch (IOException e) {
                    // A failed copy removes any partial update file and is logged; init still goes
                    // on with the same paths.
                    LogUtils.e(TAG, "read and write " + appContext.getFilesDir().getAbsolutePath() + " dir failed ", e);
                    new File(updateFilePath).delete();
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close; either may be null if opening failed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
        } else {
            LogUtils.d(TAG, "use test config");
            // Deleting the versioned update file in test mode means the asset will be copied again
            // by the first init after the test file is removed.
            File file = new File(updateFilePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            updateFilePath = ALIPLAYER_PLAYER_ABILITY_TEST_FILE;
        }
        LogUtils.d(TAG, " persistFilePath ", persistFilePath, ", updateFilePath ", updateFilePath);
        // configFromLocal runs only after _init has received both paths.
        _init(persistFilePath, updateFilePath);
        configFromLocal();
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "release");
        _finalize();
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        // A null key reads the whole config. The type stays 0 if the key is missing or the JSON
        // does not parse, so {"system_media_player_type":1} gives from(1) while "{}" gives
        // from(0).
        String config = getConfig(null);
        int type = 0;
        try {
            JSONObject o = new JSONObject(config);

            if (o.has(CONFIG_KEY_MEDIA_TYPE)) {
                type = o.getInt(CONFIG_KEY_MEDIA_TYPE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.w(TAG, "getAliPlayerType failed");
        }

        LogUtils.d(TAG, "getAliPlayerType type ", String.valueOf(type));
        return AliPlayerType.from(type);
    }

    @Override
    public int updateConfig(String playerAbility) throws ConfigManagerException {
        LogUtils.d(TAG, "updateConfig");
        // Any non-zero native result becomes an exception that carries the native code as its
        // error number and the submitted text as its detail. Success always returns 0.
        int nativeRetCode = _update_config(playerAbility);

        if (nativeRetCode != 0) {
            throw new ConfigManagerException(ConfigManagerException.ErrorCode.AliPlayerCore_Ability_Internal_Error,
                    nativeRetCode, "playerAbility=" + playerAbility);
        }

        return 0;
    }

    @Override
    public String getConfig(String playerAbilityKey) {
        LogUtils.d(TAG, "getConfig ", playerAbilityKey);
        // The key goes to native code unchanged, including null.
        return _get_config(playerAbilityKey);
    }

    private void configFromLocal() {
        // Below JELLY_BEAN no decoder probing happens and no local config is pushed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String dts_h265 = "";
            String dolby_h265 = "";
            String config = "";

            try {
                // A non-null DecoderInfo is taken to mean a decoder exists for that MIME type; the
                // audio/dts and audio/dolby checks each add one fragment.
                MediaCodecUtil.DecoderInfo decoderInfo = MediaCodecUtil.getDecoderInfo("audio/dts");
                if (decoderInfo != null) {
                    dts_h265 = DTS_CONFIG;
                }

                decoderInfo = MediaCodecUtil.getDecoderInfo("audio/dolby");
                if (decoderInfo != null) {
                    dolby_h265 = DOLBY_CONFIF;
                }

                decoderInfo = MediaCodecUtil.getDecoderInfo("video/hevc");
                if (decoderInfo != null) {
                    // Only an exact width of 3840 or 1920 selects a fragment; any other width adds
                    // nothing for HEVC. Within each width, exactly 60 fps picks the 60 fps
                    // fragment, and any other rate picks 30.
                    if (decoderInfo.width == 3840) {
                        if (decoderInfo.frameRate == 60) {
                            config = H265_4K_60FPS;
                        } else {
                            config = H265_4K;
                        }
                    } else if (decoderInfo.width == 1920) {
                        if (decoderInfo.frameRate == 60) {
                            config = H265_1080P_60FPS;
                        } else {
                            config = H265_1080P;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops further probing but keeps fragments already set; if the HEVC
                // lookup throws, earlier audio fragments are still pushed.
                LogUtils.w(TAG, "read local config fail", e.getMessage());
            }

            config = dts_h265 + dolby_h265 + config;
            if (config.length() > 0) {
                // Example: only DTS found gives "\"hw_audio_dec_dts\":\"enable:1\",", and removing
                // the final comma and adding braces gives {"hw_audio_dec_dts":"enable:1"}. An
                // empty string means nothing was found, and no update is sent.
                config = config.substring(0, config.length() - 1);
                config = "{" + config + "}";
                LogUtils.d(TAG, "local config: ", config);
                try {
                    updateConfig(config);
                } catch (ConfigManagerException e) {
                    // A rejected local config is only printed; init still finishes normally.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 以持久化文件路径和更新文件路径初始化 native 配置。
     * @param persistFilePath 持久化文件路径
     * @param updateFilePath 更新文件路径
     */
    private native void _init(String persistFilePath, String updateFilePath);

    /**
     * 更新播放配置
     * @param playerAbility 播放配置
     * @return 更新结果 0：成功，非 0 失败
     */
    private native int _update_config(String playerAbility);

    private native String _get_config(String playerAbilityKey);

    private static native void _create();

    /**
     * Called only from release in this class.
     */
    private native void _finalize();
}
