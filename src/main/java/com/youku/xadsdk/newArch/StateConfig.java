/*
 * Holds the state configuration for one ad type, parsed with fastjson from a bundled asset file
 * and then optionally replaced by a copy fetched over HTTP. load schedules both steps on a
 * background task: the local asset is parsed first, the enabled flag is set, and then the online
 * request is queued with OkHttp. isEnable and getStateConfig may be read from other threads, so
 * the shared fields are volatile. A failed or empty online response leaves the local result in
 * place.
 */
package com.youku.xadsdk.newArch;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.ErrorUtUtils;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.AssetFileReader;
import unnamed.AdEnvConfig;
import unnamed.TaskScheduler;

public class StateConfig {

    private static final String TAG = "StateConfig";

    private int mAdType;
    private String mLocalFileName;
    private String mUrl;
    /**
     * Written by the background task and the OkHttp callback thread, read by callers; stays null
     * until a parse succeeds.
     */
    private volatile StateConfigModel mConfig;
    private volatile boolean mEnable;

    public StateConfig(int adType, String localFileName) {
        mAdType = adType;
        mEnable = false;
        mLocalFileName = localFileName;
        mUrl = null;
        mConfig = null;
    }

    /**
     * True only after load(true, …) has run and some parse has produced a model; if the local
     * asset fails and no online copy arrives, this stays false.
     */
    public boolean isEnable() {
        return mEnable && mConfig != null;
    }

    public StateConfigModel getStateConfig() {
        return mConfig;
    }

    /**
     * The URL is stored even when enable is false, but nothing is scheduled in that case and
     * earlier state is kept.
     */
    public void load(boolean enable, String url) {
        mUrl = url;
        if (enable) {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    // The local parse runs before the flag is set, so a caller seeing isEnable
                    // true already sees either the local model or a later online one.
                    loadLocalConfig();
                    mEnable = true;
                    loadOnlineConfig();
                }
            });
        }
    }

    private void loadLocalConfig() {
        LogUtils.d(TAG, String.format("loadLocalConfig %d, %s", mAdType, mLocalFileName));
        long startTime = SystemClock.elapsedRealtime();
        try {
            String json = AssetFileReader.readAsString(AdEnvConfig.getAppContext(), mLocalFileName);
            // On any exception mConfig keeps its previous value and the error is reported with the
            // ad type and file name.
            mConfig = JSONObject.parseObject(json, StateConfigModel.class, Feature.OrderedField, Feature.IgnoreNotMatch);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorUtUtils.recordStateConfigError(mAdType, mLocalFileName, e.getMessage());
        }
        long endTime = SystemClock.elapsedRealtime();
        LogUtils.d(TAG, "loadLocalConfig use time = " + String.valueOf(endTime - startTime));
    }

    private void loadOnlineConfig() {
        // A null or empty URL skips the online step, leaving the local model as final.
        if (!TextUtils.isEmpty(mUrl)) {
            LogUtils.d(TAG, String.format("loadOnlineConfig %d, %s", mAdType, mUrl));
            final long startTime = SystemClock.elapsedRealtime();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(mUrl).build();
            // enqueue returns at once; the callbacks run later on an OkHttp thread, after the
            // scheduled task has finished.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures are only logged, so the local model remains in use.
                    LogUtils.d(TAG, "onFailure: ");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            StateConfigModel config;
                            String json = response.body().string();
                            config = JSONObject.parseObject(json, StateConfigModel.class, Feature.OrderedField, Feature.IgnoreNotMatch);
                            // A parse that yields null does not overwrite the model already
                            // loaded.
                            if (config != null) {
                                mConfig = config;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorUtUtils.recordStateConfigError(mAdType, mUrl, e.getMessage());
                        }
                        long endTime = SystemClock.elapsedRealtime();
                        LogUtils.d(TAG, "loadOnlineConfig use time = " + String.valueOf(endTime - startTime));
                    } else {
                        // Only the unsuccessful path closes the response here; the successful path
                        // reads the body with string(), which consumes it.
                        response.close();
                    }
                }
            });
        }
    }
}
