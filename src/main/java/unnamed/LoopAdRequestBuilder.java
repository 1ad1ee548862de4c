/*
 * Builds the loop ad request. The URL is the base URL, the host picked by the debug flag and
 * /adv/m. addParams first runs the parent's addParams, then adds the loop-specific entries from a
 * LoopAdRequestInfo.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.request.builder.LoopAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

/**
 * 轮询广告类型
 */
public final class LoopAdRequestBuilder extends AbstractRequestBuilder {

    @Override
    @NonNull
    protected final String getUrl(boolean debug) {
        return getBaseUrl() + getHost(debug) + "/adv/m";
    }

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> extraParams) {
        // Runs first, so any p, rst, cid, dvw, dvh or loopAdStyle it sets is replaced by the puts
        // below.
        super.addParams(requestInfo, extraParams);
        if (requestInfo instanceof LoopAdRequestInfo) {
            LoopAdRequestInfo loopAdRequestInfo = (LoopAdRequestInfo) requestInfo;
            // Falls back to "25" when getRequestPoint() is null or empty; for example "" gives
            // p=25, while "30" gives p=30.
            String requestPoint = "25";
            if (!TextUtils.isEmpty(loopAdRequestInfo.getRequestPoint())) {
                requestPoint = loopAdRequestInfo.getRequestPoint();
            }
            extraParams.put("p", requestPoint);
            extraParams.put("rst", "img");
            extraParams.put("cid", loopAdRequestInfo.getCid());
            extraParams.put("dvw", String.valueOf(loopAdRequestInfo.getWidth()));
            extraParams.put("dvh", String.valueOf(loopAdRequestInfo.getHeight()));
            extraParams.put("loopAdStyle", String.valueOf(loopAdRequestInfo.getLoopAdStyle()));
        }
    }
}
