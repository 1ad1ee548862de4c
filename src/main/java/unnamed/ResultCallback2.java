/*
 * Adapts RequestCallback results into two abstract callbacks, onResult and onError, and posts each
 * to UiHandler rather than running it on the calling thread.
 */
package unnamed;

import com.selrovel.idl.service.ResultError;

/**
 * 封装了 RequestCallback 返回结果的回调，通过 UiHandler 投递执行
 */
public abstract class ResultCallback2<T> extends RequestCallback<T> {

    public ResultCallback2() {
        // Each instance registers the shared HeaderFilter as a before-filter.
        addBeforeFilter(HeaderFilter.InstanceHolder.INSTANCE);
    }

    @Override
    public void caught(final ResultError error, Throwable throwable) {
        // The superclass handling runs first, on the calling thread.
        super.caught(error, throwable);

        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null error is still reported, with empty code and reason.
                if (error != null) {
                    onError(error.code, error.reason);
                } else {
                    onError("", "");
                }
            }
        });
    }

    @Override
    public void onSuccess(final T result) {
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    public abstract void onError(String code, String reason);

    public abstract void onResult(T result);
}
