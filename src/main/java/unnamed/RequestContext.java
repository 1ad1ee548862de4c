/*
 * Request state for filters: keyed values plus a replaceable request builder.
 */
package unnamed;

import com.selrovel.protocol.core.Request;

public interface RequestContext {

    Object get(String key);

    Request.Builder getRequestBuilder();

    void setRequestBuilder(Request.Builder builder);
}
