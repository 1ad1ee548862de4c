/*
 * An RpcCallback whose conversion step returns the raw result unchanged, so the given listener
 * receives it as is.
 */
package unnamed;

import com.alibaba.wukong.Callback;

public class IdentityCallback<T> extends RpcCallback<T, T> {

    public IdentityCallback(final Callback<T> listener) {
        super(listener);
    }

    @Override
    public T convertDo(T result) {
        return result;
    }
}
