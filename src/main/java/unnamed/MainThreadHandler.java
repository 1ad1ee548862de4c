/*
 * A process-wide Handler bound to the main looper, created through the holder class on the first
 * getInstance call, so work posted to it runs on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler extends Handler {
    static final class InstanceHolder {
        static MainThreadHandler INSTANCE = new MainThreadHandler(Looper.getMainLooper());

        private InstanceHolder() {}
    }

    public static MainThreadHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    protected MainThreadHandler(Looper looper) {
        super(looper);
    }
}
