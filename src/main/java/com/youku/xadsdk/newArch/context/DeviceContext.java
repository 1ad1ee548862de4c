/*
 * Supplies device and app parameters for ad requests and answers the network condition; it
 * performs no actions. getParams merges a cached set of device values, built once on first use,
 * with a fresh set of changing values that overwrite it on shared keys. Values come from
 * GlobalInfoManager, the Android Build fields and NetworkUtils2.
 */
package com.youku.xadsdk.newArch.context;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.youku.xadsdk.newArch.condition.NetworkCondition;

import java.util.HashMap;
import java.util.List;

import unnamed.NetworkUtils2;

public class DeviceContext extends BaseContext {
    /**
     * Filled on the first getParams call and reused after that; an empty map means it has not been
     * built yet.
     */
    private HashMap<String/*key*/, String/*value*/> mStaticParams = new HashMap<>(32);

    public DeviceContext(@NonNull Behavior behavior) {
        super(behavior);
    }

    @Override
    public void exec(String action, List<String> params) {
    }

    @Override
    public boolean judge(String condition, List<String> params) {
        // Any other condition is false.
        if (TextUtils.equals("check_network", condition)) {
            return new NetworkCondition().judge(params);
        }
        return false;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>(64);

        //静态参数，某些字段名相同上层会覆盖底层数据
        params.putAll(getStaticParams());

        //动态参数
        params.putAll(getRuntimeParams());

        return params;
    }

    /**
     * 初始化静态变量，这些变量和设备息息相关，只在为空时填充一次
     *
     * @return 静态参数列表
     */
    private HashMap<String, String> getStaticParams() {
        // Because the map is built only once, values that can change later, such as the network
        // type stored under "net", keep their first reading for the life of this instance.
        if (mStaticParams.size() <= 0) {
            mStaticParams.put("pid", GlobalInfoManager.getInstance().config.getAppPid());
            mStaticParams.put("im", GlobalInfoManager.getInstance().getImei());

            mStaticParams.put("avs", GlobalInfoManager.getInstance().getAppVersion());
            mStaticParams.put("sver", GlobalInfoManager.getInstance().getSdkVersion());
            mStaticParams.put("site", GlobalInfoManager.getInstance().config.getAppSite());
            mStaticParams.put("wintype", "mdevice");
            mStaticParams.put("aw", "a");

            mStaticParams.put("bt", GlobalInfoManager.getInstance().getDeviceCategory());
            mStaticParams.put("bd", Build.BRAND);//设备品牌
            mStaticParams.put("net", String.valueOf(NetworkUtils2.getNetworkType(AdSdkManager.getInstance().getAppContext())));
            mStaticParams.put("mdl", Build.MODEL);
            mStaticParams.put("dvw", String.valueOf(GlobalInfoManager.getInstance().deviceInfo.getScreenWidth()));
            mStaticParams.put("dvh", String.valueOf(GlobalInfoManager.getInstance().deviceInfo.getScreenHeight()));
            mStaticParams.put("dprm", String.valueOf(GlobalInfoManager.getInstance().getScreenDprm()));

            mStaticParams.put("os", GlobalInfoManager.getInstance().getOsName());
            mStaticParams.put("osv", Build.VERSION.RELEASE);
            mStaticParams.put("aid", GlobalInfoManager.getInstance().getAndroidId());

            mStaticParams.put("vs", "1.0");
            mStaticParams.put("ss", String.valueOf(GlobalInfoManager.getInstance().getScreenInch()));//屏幕大小
            mStaticParams.put("aaid", GlobalInfoManager.getInstance().getAaid());
            mStaticParams.put("ua", NetworkUtils2.getUserAgent());
            mStaticParams.put("utdid", GlobalInfoManager.getInstance().getUtdid());

            //ott特有参数
            addOttParams();
        }
        return mStaticParams;
    }

    /**
     * 添加ott特有的参数
     */
    private void addOttParams() {
        // Called unconditionally from getStaticParams, so these keys are present for every device
        // type.
        mStaticParams.put("uuid", GlobalInfoManager.getInstance().getUuid());
        mStaticParams.put("license", GlobalInfoManager.getInstance().config.getLicense());
        mStaticParams.put("box", GlobalInfoManager.getInstance().getBoxType());
        mStaticParams.put("pn", GlobalInfoManager.getInstance().getPackageName());
    }

    /**
     * 初始化动态变量，这些变量会实时变化
     *
     * @return 动态参数列表
     */
    private HashMap<String, String> getRuntimeParams() {
        HashMap<String, String> params = new HashMap<>(16);
        // Integer division drops the milliseconds, e.g. 1,234,999 ms gives "1234".
        long tm = System.currentTimeMillis() / 1000;
        params.put("_t_", String.valueOf(tm));
        // mac and isp are left out when null or empty rather than sent blank.
        if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getMacAddress())) {
            params.put("mac", GlobalInfoManager.getInstance().getMacAddress());
        }

        if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getNetworkOperatorName())) {
            params.put("isp", GlobalInfoManager.getInstance().getNetworkOperatorName());
        }

        params.put("wt", String.valueOf(GlobalInfoManager.getInstance().getAppStartType()));

        String stoken = GlobalInfoManager.getInstance().getSToken();
        // stoken is only null-checked, so an empty token is still sent, unlike mac, isp and adext.
        if (stoken != null) {
            params.put("stoken", stoken);
        }

        String adext = GlobalInfoManager.getInstance().getPreviewAdAssetId();
        if (!TextUtils.isEmpty(adext)) {
            params.put("adext", adext);
        }
        return params;
    }
}
