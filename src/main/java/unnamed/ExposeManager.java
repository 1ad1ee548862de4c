package unnamed;

import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.net.AdNetResponse;
import com.alimm.xadsdk.base.net.INetAdapter;
import com.alimm.xadsdk.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls an ad's monitor links when the ad reaches an event (start, click, end, a play position,
 * skip ...). Each call goes through the SDK's expose net adapter on a worker thread and carries the
 * values stamped on the item (extend) and the event type.
 */
public final class ExposeManager {
    private static final String TAG = "ExposeManager";

    /**
     * The play position of the last position monitor check, so a position is checked only once.
     */
    public int lastPosition;

    private final INetAdapter netAdapter;

    public ExposeManager(INetAdapter netAdapter) {
        this.netAdapter = netAdapter;
    }

    public void expose(AdvItem advItem, List<ExposureInfo> exposureInfoList, String type, boolean removeAfterExpose) {
        expose(advItem, exposureInfoList, type, -1, removeAfterExpose);
    }

    /**
     * With removeAfterExpose the links are taken out of the list once sent, so they are sent once.
     */
    public void expose(AdvItem advItem, List<ExposureInfo> exposureInfoList, String type, int position, boolean removeAfterExpose) {
        if (exposureInfoList == null || exposureInfoList.isEmpty()) {
            LogUtils.d(TAG, "expose: nothing to send, type = " + type);
            return;
        }
        final List<ExposureInfo> toSend = new ArrayList<>(exposureInfoList);
        if (removeAfterExpose) {
            exposureInfoList.clear();
        }
        final Map<String, String> params = new HashMap<>(advItem.getAllExtend());
        params.put("type", type);
        if (position >= 0) {
            params.put("pos", String.valueOf(position));
        }
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                for (ExposureInfo info : toSend) {
                    if (TextUtils.isEmpty(info.getUrl())) {
                        continue;
                    }
                    AdHttpRequest request = new AdHttpRequest.AdHttpRequestBuilder()
                            .setUrl(info.getUrl())
                            .setParams(params)
                            .setMethod("GET")
                            .build();
                    AdNetResponse response = netAdapter.execute(request);
                    LogUtils.d(TAG, "expose: type = " + params.get("type") + ", url = " + info.getUrl()
                            + ", code = " + response.getResponseCode());
                }
            }
        });
    }

    /**
     * Takes the sent links out of the item's own list.
     */
    public static void removeExposed(ArrayList<ExposureInfo> source, List<ExposureInfo> exposed) {
        source.removeAll(exposed);
    }
}
