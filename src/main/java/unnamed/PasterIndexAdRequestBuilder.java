/*
 * Extends the paster request by adding ps, the request's index, after the parent has filled the
 * map; the URL and all other entries come from PasterAdRequestBuilder.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

/**
 * 贴片广告请求，附加 ps 序号参数
 */
public final class PasterIndexAdRequestBuilder extends PasterAdRequestBuilder {

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> extraParams) {
        super.addParams(requestInfo, extraParams);
        if (requestInfo instanceof PasterAdRequestInfo) {
            extraParams.put("ps", String.valueOf(((PasterAdRequestInfo) requestInfo).getIndex()));
        }
    }
}
