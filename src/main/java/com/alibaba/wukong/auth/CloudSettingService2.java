/*
 * Sends setting updates and latest-setting fetches to the CloudSettingIService client obtained
 * from ServiceLocator. Each RPC reply is adapted in RpcCallback.convertDo before the caller's
 * Callback sees it. An update rebuilds its result item from the request model and stamps it with
 * the version the server returns. An invalid update is rejected locally, without any RPC.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.idl.setting.client.CloudSettingIService;
import com.alibaba.wukong.settings.CloudSetting;

import unnamed.CodecUtils;
import unnamed.RequestContext;
import unnamed.RequestFilter;
import unnamed.RpcCallback;
import unnamed.ServiceLocator;

public class CloudSettingService2 {

    public void updateSetting(final ModuleAuthRequest model, final Callback<CloudSettingItem> callback) {

        // A missing model, module name or key fails at once with code 101002; with a null callback
        // the call simply does nothing.
        if (model == null
                || TextUtils.isEmpty(model.moduleName)
                || TextUtils.isEmpty(model.key)) {
            if (callback != null) {
                callback.onException("101002",
                        "PARAMETER_ERRmoduleName or key is null");
            }
        } else {
            RpcCallback<Long /* DO */, CloudSettingItem/* PO */> rpcCallback = new RpcCallback<Long,
                    CloudSettingItem>(callback) {

                @Override
                public CloudSettingItem convertDo(Long rpcDo) {

                    CloudSettingItem settingItem = CloudSettingItem.fromModel(model);
                    if (settingItem != null) {
                        settingItem.version = CodecUtils.unboxLong(rpcDo);
                    }

                    return settingItem;
                }
            };

            // Only requests for the locale-language module get a before-filter, which adds a ua
            // header holding the user agent built from the AuthService context.
            if (CloudSetting.SettingKeys.LOCALE_LANG.getModule().equals(model.moduleName)) {
                rpcCallback.addBeforeFilter(new RequestFilter() {
                    @Override
                    public void filter(RequestContext requestContext) {
                        requestContext.getRequestBuilder().header("ua", WKManager.getUserAgent(AuthService.getInstance().mContext));
                    }
                });
            }

            CloudSettingIService client = ServiceLocator.getService(CloudSettingIService.class);
            client.updateCloudSettings(model, rpcCallback);
        }
    }

    /**
     * The reply carries no data, so convertDo passes the Void straight through and the caller
     * learns only success or failure.
     */
    public void fetchLatestSettings(long version, final Callback<Void> callback) {

        RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {

            @Override
            public Void convertDo(Void rpcDo) {

                return rpcDo;
            }
        };

        CloudSettingIService client = ServiceLocator.getService(CloudSettingIService.class);
        client.getLatestSetting(version, rpcCallback);

    }


}
