/*
 * Asks the update server, through a blocking Mtop POST, whether a newer package exists, and turns
 * the reply into either an UpdateInfo or a numeric failure code on the stored callback.
 * requestUpgrade builds the request from the installed app's version, APK digest, locale, network
 * type and open id. It then walks the response through a chain of checks, and every path that
 * returns normally makes exactly one callback call. The server's remind strategy and the mode
 * given to the constructor decide whether a non-forced update is offered. In mode 1, a persisted
 * remind counter also limits how often that happens.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.PackageTools;
import com.alibaba.dingtalk.study.update.MtopClientMudpUpdateRequest;
import com.alibaba.dingtalk.study.update.MtopClientMudpUpdateResponse;
import com.alibaba.dingtalk.study.update.MtopClientMudpUpdateResponseData;
import com.alibaba.dingtalk.study.update.MtopClientMudpUpdateResponseData.MainUpdateData;
import com.alibaba.dingtalk.study.update.MtopClientMudpUpdateResponseData.RemindStrategy;
import com.alibaba.wukong.auth.AuthService;
import com.selrovel.update.base.UpdateEnum;

import java.util.Locale;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Version check by mtop
 */
public final class MtopUpdateChecker implements UpgradeRequester {

    /**
     * Upgrade callback
     */
    private UpgradeCallback callback;

    /**
     * Application context
     */
    private Context context;

    /**
     * Upgrade mode
     */
    private int mode;

    /**
     * Only the mode value 1 changes behaviour in requestUpgrade: it lets the NO strategy suppress
     * the offer and turns on the remind-count limit.
     */
    public MtopUpdateChecker(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void requestUpgrade(UpgradeCallback callback) {
        // The callback is kept in a field, so a later call replaces the one from an earlier call,
        // and every result below goes to this field.
        this.callback = callback;

        DtLog.debug("Update doUpgrade call api");
        MtopClientMudpUpdateRequest request = new MtopClientMudpUpdateRequest();
        request.appVersion = BlockUtil.getAppVersion(context);
        request.identifier = "dingtalk_study";
        request.apiLevel = Build.VERSION.SDK_INT;
        request.md5Sum = Md5Utils.computeMd5(BlockUtil.getApkPath(context));
        request.locale = Locale.getDefault().toString();
        boolean isWifiConnected = NetworkUtils2.isWifiConnected(context);
        // netStatus is 10 when Wi-Fi is connected and 1 otherwise; parsing the literal strings
        // yields exactly those long values.
        request.netStatus = Long.parseLong(isWifiConnected ? "10" : "1");
        request.adhocUserId = Md5Utils.encode(String.valueOf(AuthService.getInstance().getOpenId()));

        final String ttid = PackageTools.getPackageTTID();
        // syncRequest blocks the calling thread until a reply or failure arrives, so
        // requestUpgrade should be called off the UI thread.
        Mtop mtop = Mtop.instance("INNER", context, ttid);
        MtopBuilder builder = mtop.build(request, ttid);
        builder.reqMethod(MethodEnum.POST);
        builder.setJsonType(JsonTypeEnum.JSON);
        MtopResponse response = builder.syncRequest();
        // A missing response is reported with code 2, the same code used below for unparsable or
        // incomplete data.
        if (response == null) {
            DtLog.error("Update response is null");
            this.callback.onFailure(2);
            return;
        }
        if (response.isApiSuccess()) {
            DtLog.debug("Update response success");
            MtopClientMudpUpdateResponse updateResponse = JsonUtils.parse(
                    response.getBytedata(), MtopClientMudpUpdateResponse.class);
            // Parsing may give null or an object without data, and both are treated like a missing
            // response (code 2).
            if (updateResponse == null || updateResponse.getData() == null) {
                DtLog.error("Update response data null");
                this.callback.onFailure(2);
                return;
            }
            MtopClientMudpUpdateResponseData data = updateResponse.getData();
            // Code 4 covers each case where no update should be shown: no update, no main package,
            // the NO strategy in mode 1, WIFI_REMIND_ELSE_NO off Wi-Fi, and an exhausted remind
            // count.
            if (!data.isHasUpdate()) {
                DtLog.debug("Update no update");
                this.callback.onFailure(4);
                return;
            }
            MainUpdateData mainUpdateData = data.getMain();
            if (mainUpdateData == null) {
                DtLog.error("Update mainUpdateData null");
                this.callback.onFailure(4);
                return;
            }
            // Without a digest or package URL the update cannot be downloaded or checked later
            // (UpdateController skips verification when md5 is empty), so it fails with code 2
            // rather than 4.
            if (TextUtils.isEmpty(mainUpdateData.getMd5()) || TextUtils.isEmpty(mainUpdateData.getPackageUrl())) {
                DtLog.error("Update data verify fail. %s", mainUpdateData.getMd5());
                this.callback.onFailure(2);
                return;
            }
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.packageUrl = mainUpdateData.getPackageUrl();
            updateInfo.size = mainUpdateData.getSize();
            updateInfo.version = mainUpdateData.getVersion();
            updateInfo.info = mainUpdateData.getInfo();
            updateInfo.md5 = mainUpdateData.getMd5();
            // Ordinary is the default; only FORCE, or WIFI_FORCE_ELSE_REMIND while on Wi-Fi,
            // raises it to forced below.
            updateInfo.updateType = UpdateEnum.ORDINARY.value();
            int remindStrategy = mainUpdateData.getRemindStrategy();
            // NO suppresses the offer only in mode 1, FORCE always forces, WIFI_FORCE_ELSE_REMIND
            // forces on Wi-Fi and stays ordinary elsewhere, and WIFI_REMIND_ELSE_NO stays ordinary
            // on Wi-Fi but fails with code 4 off it. Any other strategy value falls through as
            // ordinary.
            if (RemindStrategy.NO.value() == remindStrategy) {
                if (mode == 1) {
                    this.callback.onFailure(4);
                    return;
                }
            } else if (RemindStrategy.FORCE.value() == remindStrategy) {
                updateInfo.updateType = UpdateEnum.FORCE.value();
            } else if (RemindStrategy.WIFI_FORCE_ELSE_REMIND.value() == remindStrategy) {
                // Wi-Fi state is queried again here instead of reusing the earlier flag, so a
                // change since the request was built is seen.
                if (NetworkUtils2.isWifiConnected(context)) {
                    updateInfo.updateType = UpdateEnum.FORCE.value();
                }
            } else if (RemindStrategy.WIFI_REMIND_ELSE_NO.value() == remindStrategy) {
                if (!NetworkUtils2.isWifiConnected(context)) {
                    this.callback.onFailure(4);
                    return;
                }
            }
            // Only non-forced offers in mode 1 are rate-limited: the stored count is compared with
            // the server's remindCount and increased each time an offer passes. With remindCount
            // 3, the stored counts 0, 1 and 2 let three checks through (saving 1, 2, 3), and the
            // fourth fails with code 4. Missing preferences count as 0, and UpdateController
            // resets the key to 0 when the user taps update.
            if (mode == 1
                    && updateInfo.updateType != UpdateEnum.FORCE.value()) {
                SharedPreferences preferences = SharedPrefsManager.getInstance().getPreferences();
                int count;
                if (preferences == null) {
                    count = 0;
                } else {
                    count = preferences.getInt("pref_key_update_remind_count", 0);
                }
                if (count >= mainUpdateData.getRemindCount()) {
                    DtLog.debug("Update Hold update remind for remind count:%d",
                            mainUpdateData.getRemindCount());
                    this.callback.onFailure(4);
                    return;
                }
                SharedPrefsManager.getInstance().putInt("pref_key_update_remind_count",
                        ++count);
            }
            this.callback.onResult(updateInfo);
        } else if (response.isSessionInvalid()) {
            DtLog.error("Update session invalid");
            this.callback.onFailure(2);
        } else if (response.isSystemError()
                || response.isNetworkError()
                || response.isExpiredRequest()
                || response.is41XResult()
                || response.isApiLockedResult()
                || response.isMtopSdkError()) {
            DtLog.error("Update response network fail");
            this.callback.onFailure(3);
        } else {
            DtLog.error("Update response unknown");
            this.callback.onFailure(-10);
        }
    }

}
