/*
 * Stands for the anet network SDK's request class (as the player's code names it).
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnetRequestImpl implements AnetRequest {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private List<RequestParam> params = new ArrayList<RequestParam>();
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryTimes;

    public AnetRequestImpl(String url) {
        this.url = url;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void setParams(List<RequestParam> params) {
        this.params = params == null ? new ArrayList<RequestParam>() : params;
    }

    @Override
    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    @Override
    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    @Override
    public void setRetryTimes(int times) {
        retryTimes = times;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public List<RequestParam> getParams() {
        return params;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public int getRetryTimes() {
        return retryTimes;
    }
}
