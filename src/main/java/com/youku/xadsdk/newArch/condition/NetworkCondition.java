/*
 * Condition that passes when the current network type matches any of the requested network names.
 */
package com.youku.xadsdk.newArch.condition;

import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.youku.xadsdk.newArch.Constants;
import com.youku.xadsdk.newArch.function.ListHelper;

import java.util.List;

import unnamed.NetworkStatus;

public class NetworkCondition implements ICondition {

    @Override
    public boolean judge(List<String> args) {
        if (!ListHelper.isEmpty(args)) {
            boolean pass = false;
            for (String network : args) {
                // The type is re-read from NetworkStatus on each pass through the loop.
                int type = NetworkStatus.getInstance().type;
                // Names other than "wifi" and "wwan" match nothing, so args ["close","wwan"] on a
                // mobile network still pass through the second name.
                if (TextUtils.equals(network, Constants.Args.WIFI)) {
                    pass = type == ConnectivityManager.TYPE_WIFI;
                } else if (TextUtils.equals(network, Constants.Args.MOBILE)) {
                    pass = type == ConnectivityManager.TYPE_MOBILE;
                }

                if (pass) {
                    return true;
                }
            }

            return false;
        }
        // Null or empty args return false, so at least one network name is required.
        return false;
    }
}
