/*
 * A lazily created, process-wide TaskExecutor that forwards main-thread posting, disk IO and
 * thread checks to mDelegate, which starts as the architecture library's own DefaultTaskExecutor.
 * Because mDelegate is a public, non-final field, it can be replaced, and every forwarded call
 * uses whatever it holds at that moment.
 */
package unnamed;

import android.arch.core.executor.TaskExecutor;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.concurrent.Executor;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class DefaultTaskExecutor extends TaskExecutor {
    @NonNull
    private static final Executor diskIoExecutor = new Executor() {
        @Override
        public final void execute(Runnable runnable) {
            getInstance().executeOnDiskIO(runnable);
        }
    };
    @NonNull
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public final void execute(Runnable runnable) {
            getInstance().postToMainThread(runnable);
        }
    };
    private static volatile DefaultTaskExecutor sInstance = null;
    @NonNull
    private TaskExecutor mDefaultTaskExecutorImpl = new android.arch.core.executor.DefaultTaskExecutor();
    @NonNull
    public TaskExecutor mDelegate;

    private DefaultTaskExecutor() {
        this.mDelegate = this.mDefaultTaskExecutorImpl;
    }

    @NonNull
    public static DefaultTaskExecutor getInstance() {
        // Double-checked locking: the volatile read skips the lock once set, and the re-check
        // inside stops two racing threads from creating two instances.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (DefaultTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new DefaultTaskExecutor();
            }
        }
        return sInstance;
    }

    @Override
    public final void postToMainThread(Runnable r) {
        this.mDelegate.postToMainThread(r);
    }

    @Override
    public final void executeOnDiskIO(Runnable r) {
        this.mDelegate.executeOnDiskIO(r);
    }

    @NonNull
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public final boolean isMainThread() {
        return this.mDelegate.isMainThread();
    }
}
