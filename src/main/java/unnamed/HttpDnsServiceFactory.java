package unnamed;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * Hands out the cloud httpdns service the player's lookups use.
 */
public final class HttpDnsServiceFactory {
    public static HttpDnsService create(Context context) {
        return context != null ? HttpDnsService.getService(context) : null;
    }
}
