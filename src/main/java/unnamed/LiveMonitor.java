/*
 * Reports success and failure alarms for the live module. Each alarm carries a JSON context
 * holding the user's open id and, when something is playing, the playing item's cid, uuid and play
 * URL. Both commit methods catch every Throwable, so a monitoring failure does not propagate to
 * the caller.
 */
package unnamed;

import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wukong.auth.AuthService;

import org.json.JSONObject;

public final class LiveMonitor {
    public static JSONObject buildParams() {
        JSONObject json;
        try {
            json = new JSONObject();
            String userId = String.valueOf(AuthService.getInstance().getOpenId());
            LiveInfo info = LiveInfoRepository.SingletonHolder.instance.getPlaying();
            json.put("userId", userId);
            // Without a playing item only userId is included.
            if (info != null) {
                json.put("cid", info.cid);
                json.put("uuid", info.uuid);
                json.put("url", info.playUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building yields null, which the commit methods send as an empty
            // string.
            json = null;
        }
        return json;
    }

    public static void commitSuccess(String point) {
        try {
            JSONObject json = buildParams();
            AppMonitor.Alarm.commitSuccess("module_live", point, json != null ? json.toString() : "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void commitFailure(String point, String code, String msg) {
        try {
            JSONObject json = buildParams();
            AppMonitor.Alarm.commitFail("module_live", point, json != null ? json.toString() : "", code, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
