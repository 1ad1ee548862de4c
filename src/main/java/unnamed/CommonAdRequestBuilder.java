package unnamed;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.request.builder.CommonAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

public final class CommonAdRequestBuilder extends AbstractRequestBuilder {
    private CommonAdRequestInfo commonRequestInfo;

    @Override
    public final AdHttpRequest build(@NonNull RequestInfo requestInfo, boolean debug) {
        AdHttpRequest.AdHttpRequestBuilder builder = new AdHttpRequest.AdHttpRequestBuilder();

        // Must be stored before the steps below, because applyRequest and getUrl both read this
        // field. Any RequestInfo that is not a CommonAdRequestInfo throws ClassCastException here.
        commonRequestInfo = (CommonAdRequestInfo) requestInfo;

        setRequestHeader(builder, requestInfo);
        applyRequest(builder, requestInfo, debug);
        setRequestConfig(builder, requestInfo);

        return builder.build();
    }

    @Override
    protected final void applyRequest(AdHttpRequest.AdHttpRequestBuilder builder, @NonNull RequestInfo requestInfo, boolean debug) {
        builder.setUrl(commonRequestInfo.getUrl());
        builder.setParams(requestInfo.getExtraParams());
    }

    @Override
    @NonNull
    protected final String getUrl(boolean debug) {
        // The full URL from the request info, not a base URL plus host.
        return commonRequestInfo.getUrl();
    }
}
