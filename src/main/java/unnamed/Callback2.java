/*
 * Typed completion callback that also serves as a request context, exposing its filter chain and
 * expected result type.
 */
package unnamed;

import com.selrovel.idl.service.ResultError;

import java.lang.reflect.Type;

public interface Callback2<T> extends RequestContext {

    void onSuccess(T o);

    void caught(ResultError error, Throwable t);

    FilterChain getRequestFilterChain();

    Type getType();
}
