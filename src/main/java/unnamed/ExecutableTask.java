/*
 * Runs a task that prepares input, performs an asynchronous RPC and optionally post-processes the
 * result on a background executor, then reports success or failure to a listener on the Android
 * main thread. start submits one job, and onBeforeRpc's value is passed to onExecuteRpc together
 * with an internal Callback. That callback wraps each outcome in a Result2, hops back to the
 * executor for onAfterRpc when requested, and hands the result to postEvent, which dispatches it
 * through ResultDispatcher. The volatile mTimeout flag, shared across threads, suppresses every
 * later result once a "408" exception has been reported.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKExecutor;

/**
 * 支持线程切换和额外事件处理的任务
 * @param <V> onBeforeRpc
 * @param <T> onExecuteRpc
 */
public abstract class ExecutableTask<V, T> {

    /**
     * Shared by all instances; every listener callback is posted here so that it runs on the main
     * looper.
     */
    private static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    // RPC 请求是否超时
    private volatile boolean mTimeout = false;
    private Callback<? super T> mListener;
    private WKExecutor mExecutor;
    /**
     * When true, results take a second executor hop so that onAfterRpc runs off the main thread.
     */
    private boolean mNeedAfterRpc;
    private Priority mPriority = Priority.HIGH;

    public ExecutableTask(Callback<? super T> listener, boolean needAfterRpc, WKExecutor executor) {
        mNeedAfterRpc = needAfterRpc;
        mListener = listener;
        mExecutor = executor;
    }

    public ExecutableTask(Callback<? super T> listener, boolean needAfterRpc, WKExecutor executor, Priority priority) {
        mNeedAfterRpc = needAfterRpc;
        mListener = listener;
        mExecutor = executor;
        mPriority = priority;
    }

    /**
     * 执行异步任务，状态:后台线程[onBefore->onRpc->onAfter]->主线程[结果上报]
     */
    public void start() {
        // The trace covers only submitting the job: the finally block ends it as soon as execute
        // returns, not when the RPC finishes.
        TraceWrapper trace = null;
        try {
            trace = TraceUtils.createTrace("[TAG] ThreadTask", "base");
            mExecutor.execute(new Runnable() {
                public void run() {
                    V onBeforeResult = onBeforeRpc();
                    Callback<T> listener = new Callback<T>() {
                        @Override
                        public void onSuccess(final T data) {
                            if (mNeedAfterRpc) {
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Result2 result = new Result2();
                                        result.success = true;
                                        result.code = "200";
                                        result.data = data;
                                        // The flag is copied when the result is built, so
                                        // onAfterRpc can see whether a timeout was already
                                        // reported.
                                        result.timeout = mTimeout;
                                        result = onAfterRpc(result);
                                        postEvent(result);
                                    }
                                }, mPriority);
                            } else {
                                Result2 result = new Result2();
                                result.success = true;
                                result.code = "200";
                                result.data = data;
                                result.timeout = mTimeout;
                                postEvent(result);
                            }
                        }

                        @Override
                        public void onProgress(final T data, final int process) {
                            // Progress skips onAfterRpc and the timeout check and is forwarded
                            // straight to the main thread.
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onProgress(data, process);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onException(final String code, final String reason) {
                            if (mNeedAfterRpc) {
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Result2 result = new Result2();
                                        result.success = false;
                                        result.code = code;
                                        result.reason = reason;
                                        result.timeout = mTimeout;
                                        result = onAfterRpc(result);
                                        postEvent(result);
                                        // The flag is raised only after the 408 result has been
                                        // posted, so the listener receives that timeout once. A
                                        // reply arriving later, for example an onSuccess after
                                        // RpcCallback's local timer fired, is then dropped by
                                        // postEvent.
                                        if ("408".equals(code)) {
                                            mTimeout = true;
                                        }
                                    }
                                }, mPriority);
                            } else {
                                Result2 result = new Result2();
                                result.success = false;
                                result.code = code;
                                result.reason = reason;
                                result.timeout = mTimeout;
                                postEvent(result);
                                if("408".equals(code)) {
                                    mTimeout = true;
                                }
                            }
                        }
                    };
                    // onExecuteRpc runs on the executor thread and has to call onSuccess or
                    // onException on the listener, or the caller gets no result.
                    onExecuteRpc(onBeforeResult, listener);
                }
            }, mPriority);
        } finally {
            TraceUtils.endTrace(trace);
        }
    }

    private void postEvent(Result2 result) {
        // Once a 408 has been seen, every later result is discarded here instead of reaching the
        // listener.
        if (!mTimeout) {
            mMainThreadHandler.post(new ResultDispatcher(result));
        }
    }

    /**
     * 执行前的准备
     *
     * @return RPC执行前依赖的数据
     */
    public V onBeforeRpc() {
        // The default supplies no input, so onExecuteRpc receives null unless a subclass overrides
        // this.
        return null;
    }

    /**
     * 对返回的数据进一步处理
     * @param rpcResult 用于子类强制转换
     * @return rpcResult
     */
    public Result2 onAfterRpc(Result2 rpcResult) {
        // Called only when needAfterRpc is true; the returned Result2 replaces the original, so a
        // subclass may change success, code or data.
        return rpcResult;
    }

    /**
     * 执行RPC调用
     */
    public abstract void onExecuteRpc(V beforeRpc, Callback<T> listener);

    /**
     * 执行结果将放到主线程进行回调
     */
    final class ResultDispatcher implements Runnable {

        private Result2 result;

        public ResultDispatcher(Result2 result) {
            this.result = result;
        }

        @Override
        public void run() {
            // success selects the branch, and a null listener makes delivery a no-op.
            if(result.success) {
                if (mListener != null) {
                    mListener.onSuccess(result.data);
                }
            } else {
                if (mListener != null) {
                    mListener.onException(result.code, result.reason);
                }
            }
        }
    }

    /**
     * Inner class bound to the task's T; code holds "200" on success, otherwise the RPC's own code
     * and reason.
     */
    public final class Result2 {
        public boolean success;
        public String code;
        public String reason;
        public T data;
        public boolean timeout;
    }
}
