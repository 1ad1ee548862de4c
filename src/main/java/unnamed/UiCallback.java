/*
 * A result callback that funnels both outcomes into a single onResult, delivered on the main
 * thread. An error is logged and reported as a null result.
 */
package unnamed;

import android.os.Looper;

/**
 * 保证callback回调在主线程的Wrapper
 */
public abstract class UiCallback<T> implements ResultCallback<T> {

    @Override
    public final void onSuccess2(T result) {
        dispatchResult(result);
    }

    @Override
    public final void onError(final Callback6.ErrorInfo err) {
        LiveLogger.log("[UICallback]",err.getMessage());
        dispatchResult(null);
    }

    private void dispatchResult(final T result) {
        // On the main thread, onResult runs synchronously. From any other thread it is posted and
        // runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            onResult(result);
        } else {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    onResult(result);
                }
            });
        }
    }

    public abstract void onResult(T result);
}
