/*
 * Base callback that captures its result type from the subclass's generic signature and gives each
 * instance its own filter chain, context values and request builder. The callback itself serves as
 * the RequestContext passed to its filters.
 */
package unnamed;

import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestCallback<T> implements Callback2<T> {

    private final Type type;
    private final FilterChain filterChain;
    private final Map<String, Object> ctxValues;
    /**
     * Null until setRequestBuilder is called.
     */
    private Request.Builder request = null;

    /**
     * Needs a subclass that binds T, e.g. new RequestCallback<User>() {} records User; a
     * non-parameterized superclass fails the cast with ClassCastException.
     */
    public RequestCallback() {
        //获取泛型类型
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        this.type = parameterizedType.getActualTypeArguments()[0];
        this.filterChain = new FilterChain();
        this.ctxValues = new HashMap<>();
    }

    public FilterChain getRequestFilterChain() {
        return filterChain;
    }

    public void addBeforeFilter(RequestFilter requestFilter) {
        filterChain.addBeforeFilter(requestFilter);
    }

    public void addAfterFilter(RequestFilter requestFilter) {
        filterChain.addAfterFilter(requestFilter);
    }

    public Type getType() {
        return type;
    }

    /**
     * Errors are ignored unless a subclass overrides this.
     */
    public void caught(ResultError error, Throwable t) {
    }

    public Object get(String key) {
        return ctxValues.get(key);
    }

    public void put(String key, Object value) {
        ctxValues.put(key, value);
    }

    public Request.Builder getRequestBuilder() {
        return request;
    }

    public void setRequestBuilder(Request.Builder builder) {
        this.request = builder;
    }
}
