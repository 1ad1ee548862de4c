/*
 * Runs one blocking MTOP call off the main thread: a JSON body with a fixed identifier, the app
 * version and the block key is POSTed to the API below, and the reply's "block" flag or an
 * ApiError is handed to the callback from that worker thread.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.PackageTools;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Asks the server whether this app version is blocked (withdrawn from service). The answer,
 * true or false, goes to the callback; a failed check reports an error.
 */
public final class ServerPermissionChecker {
    static final String API_NAME = "mtop.study.tv.block.check";

    public static void checkPermission(final UiCallback<Boolean> callback) {
        final Context context = AppGlobals.getInstance().context;
        // syncRequest blocks, so the whole request runs on a thread named block_check, and every
        // callback method is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("identifier", "dingtalk_study");
                    params.put("appVersion", BlockUtil.getAppVersion(context));
                    params.put("blockKey", BlockUtil.getBlockKey(context));
                    MtopRequest request = new MtopRequest();
                    request.setApiName(API_NAME);
                    request.setVersion("1.0");
                    request.setData(params.toString());
                    String ttid = PackageTools.getPackageTTID();
                    MtopResponse response = Mtop.instance("INNER", context, ttid).build(request, ttid)
                            .reqMethod(MethodEnum.POST).syncRequest();
                    // A reply whose data has no "block" key reads as false; an API failure or
                    // missing data object goes to onError with the response and ret codes.
                    if (response.isApiSuccess() && response.getDataJsonObject() != null) {
                        callback.onSuccess2(response.getDataJsonObject().optBoolean("block", false));
                    } else {
                        callback.onError(new ApiError(response.getResponseCode(), response.getRetCode()));
                    }
                } catch (Exception e) {
                    // Any exception thrown while building, sending or reading the request becomes
                    // an ApiError with code -1 and the exception's message.
                    callback.onError(new ApiError(-1, e.getMessage()));
                }
            }
        }, "block_check").start();
    }
}
