/*
 * Fetches and saves ad data and answers conditions about the current ad. A "request" action picks
 * an endpoint from the device type and the "p" attribute, sends the merged Behavior parameters
 * through RequestAdAction, records the response time and code, and passes the result to Behavior,
 * which stores it and notifies its listener. Conditions other than "check_data" read the
 * Behavior's current item.
 */
package com.youku.xadsdk.newArch.context;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.newArch.action.RequestAdAction;
import com.youku.xadsdk.newArch.action.SaveAdAction;
import com.youku.xadsdk.newArch.condition.HashMapContainsCondition;
import com.youku.xadsdk.newArch.condition.TimeCondition;
import com.youku.xadsdk.newArch.condition.ValueContainsCondition;

import java.util.HashMap;
import java.util.List;

import unnamed.AdServerUrls;

public class DataProviderContext extends BaseContext {
    private static final String RESPONSE_TIME = "response_time";
    private static final String RESPONSE_CODE = "response_code";

    /**
     * Holds response_time and response_code for the latest request and is cleared when a new one
     * starts; getParams returns null, so these values are not merged into Behavior.getParams.
     */
    private HashMap<String/*key*/, String/*value*/> mParams = new HashMap<>(16);

    public DataProviderContext(@NonNull Behavior behavior) {
        super(behavior);
    }

    @Override
    public void exec(String action, List<String> params) {
        if (TextUtils.equals("request", action)) {
            requestAd(params);
        } else if (TextUtils.equals("save", action)) {
            saveAd(params);
        }
    }

    @Override
    public boolean judge(String condition, List<String> params) {
        boolean result = false;
        if (TextUtils.equals("check_data", condition)) {
            result = new HashMapContainsCondition(mBehavior.getParams()).judge(params);
        } else {
            AdvItem advItem = mBehavior.getAdvItem();
            // check_ad, check_rst and check_date all need a current item, so without one each
            // returns false.
            if (advItem == null) {
                return result;
            }

            if (TextUtils.equals("check_ad", condition)) {
                result = new HashMapContainsCondition(mBehavior.getAdvParams(mBehavior.getAdvInfo(), advItem)).judge(params);
            } else if (TextUtils.equals("check_rst", condition)) {
                result = new ValueContainsCondition(advItem.getResType()).judge(params);
            } else if (TextUtils.equals("check_date", condition)) {
                result = new TimeCondition(advItem.getEffectiveStartTime(), advItem.getEffectiveEndTime()).judge(params);
            }
        }

        return result;
    }

    @Override
    public HashMap<String, String> getParams() {
        return null;
    }

    private void requestAd(List<String> params) {
        // Cleared first so that the values recorded afterwards belong to this request alone.
        mParams.clear();
        // elapsedRealtime is monotonic, so the measured duration is not skewed by wall-clock
        // changes.
        final long start = SystemClock.elapsedRealtime();

        int adType = 0;
        // A missing or non-numeric "p" attribute leaves adType at 0, which matches no branch and
        // gives an empty api.
        try {
            adType = Integer.parseInt(mBehavior.getAttrs().get("p"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramMap = new HashMap<>(64);
        paramMap.putAll(mBehavior.getParams());
        String api;
        // device type 1 uses its own set of endpoints
        if (AdSdkManager.getInstance().getConfig().getDeviceType() == 1) {
            if (10 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getMainHost() + "/mp";
            } else if (23 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getSecondaryHost() + "/sc";
            } else if (24 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getMainHost() + "/vs";
            } else if (8 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getMainHost() + "/mo";
            } else {
                api = "";
            }
        } else {
            // Types 8 and 7 share the endpoint of 10 here and 25 shares that of 24; any unlisted
            // type falls through to an empty api.
            if (10 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getMainHost() + "/adv";
            } else if (23 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getSecondaryHost() + "/sc";
            } else if (24 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getMainHost() + "/adv/m";
            } else if (8 == adType || 7 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getMainHost() + "/adv";
            } else if (25 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getMainHost() + "/adv/m";
            } else if (1433218285 == adType) {
                api = AdServerUrls.getScheme() + AdServerUrls.getMainHost() + "/adv/banner2";
            } else {
                api = "";
            }
        }

        new RequestAdAction(api, paramMap, new IDataCallback() {

            @Override
            public void onResponse(Object response) {
                // Success is always recorded with code "200", and the response is cast to AdvInfo,
                // so RequestAdAction must deliver that type.
                mParams.put(RESPONSE_TIME, String.valueOf(SystemClock.elapsedRealtime() - start));
                mParams.put(RESPONSE_CODE, "200");
                mBehavior.onDataFetched((AdvInfo) response);
            }

            @Override
            public void onFailed(int errCode) {
                // The error code is kept as text; Behavior then only notifies its listener and
                // keeps its current response and item.
                mParams.put(RESPONSE_TIME, String.valueOf(SystemClock.elapsedRealtime() - start));
                mParams.put(RESPONSE_CODE, String.valueOf(errCode));
                mBehavior.onDataFailed();
            }
        }).exec(params);
    }

    private void saveAd(List<String> params) {
        new SaveAdAction(mBehavior.getParams()).exec(params);
    }
}
