/*
 * Stands for the anet network SDK's request (its type as the player's code names it): a URL with
 * headers, parameters, timeouts and a retry count.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface AnetRequest {
    void addHeader(String name, String value);

    void setParams(List<RequestParam> params);

    void setConnectTimeout(int millis);

    void setReadTimeout(int millis);

    void setRetryTimes(int times);

    String getUrl();

    Map<String, String> getHeaders();

    List<RequestParam> getParams();

    int getConnectTimeout();

    int getReadTimeout();

    int getRetryTimes();
}
