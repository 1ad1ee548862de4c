/*
 * Builds the ad preload request. The URL is the protocol prefix followed by a pre-release or
 * production host path, chosen by the debug flag, and every request gets two fixed parameters.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

public final class PreloadRequest extends AbstractRequestBuilder {
    @Override
    @NonNull
    protected final String buildUrl(boolean debug) {
        String url = getProtocol();
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (debug) {
            sb.append("pre-adserver.example/ad/vb/pre");
        } else {
            sb.append("adserver.example/ad/vb/pre");
        }
        return sb.toString();
    }

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> params) {
        params.put("p", "2002");
        params.put("rst", "mp4");//输出格式
    }
}
