/*
 * Builds a request whose URL always ends in /adv/m and whose only added parameter is p=20,
 * whatever RequestInfo is passed, including null as the annotation allows.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

public final class FixedParamAdRequestBuilder extends AbstractRequestBuilder {
    @Override
    @NonNull
    protected final String getUrl(boolean debug) {
        return getBaseUrl() + getHost(debug) + "/adv/m";
    }

    @Override
    protected final void addParams(@Nullable RequestInfo requestInfo, @NonNull Map<String, String> extraParams) {
        extraParams.put("p", "20");
    }
}
