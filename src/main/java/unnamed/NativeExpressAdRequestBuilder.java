/*
 * Builds the native express ad request against its own host, so getUrl yields the base URL, then
 * the host picked by the debug flag, then /m. addParams runs the parent's step first and then
 * overwrites p with the request point and rst with "img".
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.request.builder.NativeExpressAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

public final class NativeExpressAdRequestBuilder extends AbstractRequestBuilder {
    /**
     * Only the host changes. getUrl still prepends getBaseUrl, so the result is the base URL,
     * then this host, then /m.
     */
    @Override
    protected final String getHost(boolean debug) {
        return debug ? "m-test.ads.example" : "m.ads.example";
    }

    @Override
    @NonNull
    protected final String getUrl(boolean debug) {
        return getBaseUrl() + getHost(debug) + "/m";
    }

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> extraParams) {
        super.addParams(requestInfo, extraParams);
        // Other RequestInfo types keep only what the parent step added.
        if (requestInfo instanceof NativeExpressAdRequestInfo) {
            extraParams.put("p", String.valueOf(((NativeExpressAdRequestInfo) requestInfo).getRequestPoint()));
            extraParams.put("rst", "img");
        }
    }
}
