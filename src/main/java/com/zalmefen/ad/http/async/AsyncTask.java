/*
 * Runs a subclass's doInBackground on a shared thread pool and reports completion to the main
 * thread. Each task wraps doInBackground in a Callable that a FutureTask runs. Whether the
 * callable finishes or the future ends without it, a result message goes to a static Handler on
 * the main looper, which marks the task FINISHED. The shared ThreadPoolExecutor serves direct
 * concurrent use. SmartSerialExecutor caps how many tasks run at once on that same pool and holds
 * the rest in a bounded deque.
 */
package com.zalmefen.ad.http.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.WorkDeque;

public abstract class AsyncTask<Params, Progress, Result> {

    private static int CPU_COUNT = Runtime.getRuntime().availableProcessors(); // 计算获取当前设备的CPU数量
    /**
     * Core threads equal the CPU count. The pool pairs this with an unbounded maximum and a
     * SynchronousQueue, so a submission that finds no idle thread starts a new one; threads above
     * the core count exit after 10 idle seconds.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable r) {
            // Threads are numbered from 1, for example AsyncTask #1, then AsyncTask #2.
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    };

    /**
     * 线程池的工作队列,自定义SynchronousQueue，直接提交，不保持任务
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new SynchronousQueue<>();

    /**
     * 线程池执行器，可以直接用于并发，如果需要使用串行，需要改为使用SERIAL_EXECUTOR进行串行
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            Integer.MAX_VALUE,
            10, TimeUnit.SECONDS,
            sPoolWorkQueue,
            sThreadFactory);

    /**
     * 按CPU数量限制同时运行的任务数，多余的任务排队等待
     */
    public static final Executor SERIAL_EXECUTOR = new SmartSerialExecutor();

    /**
     * 默认执行方式
     */
    private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;

    /**
     * 内部handler，切换到UI线程
     */
    protected static InternalHandler sHandler;

    static {
        // Binds the handler to the main looper either way. Off the main thread the looper is
        // passed explicitly; on the main thread the no-argument Handler takes the current looper,
        // which is the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler = new InternalHandler(Looper.getMainLooper());
        } else {
            sHandler = new InternalHandler();
        }
    }

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set as soon as call() begins; done() reads it to tell whether call() has already posted a
     * result.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    /**
     * 任务执行状态
     */
    private volatile Status mStatus = Status.PENDING;

    /**
     * 线程要执行的任务
     */
    private final WorkerCallable<Params, Result> mWorker = new WorkerCallable<Params, Result>() {
        @Override
        public final Result call() throws Exception {
            mTaskInvoked.set(true);
            // Lowers this pool thread to background priority before the subclass work starts.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            //noinspection unchecked
            return postResult(doInBackground());//调用子类的后台操作，并将结果传递给UI线程处理
        }
    };

    /**
     * 线程执行结果
     */
    private final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
        /**
         * 被FutureTask自身调用，无论成功或失败，或异常退出
         */
        @Override
        protected final void done() {
            // call() posts its own result. Null is posted when call() never ran, which here means
            // the task was cancelled before starting (get() then throws CancellationException), or
            // when doInBackground threw (ExecutionException).
            try {
                Result result = get();
                // When call() ran, it already posted its result, so posting again here would
                // deliver the result twice.
                if (!mTaskInvoked.get()) {
                    postResult(result);
                }
            } catch (InterruptedException | ExecutionException e) {
                postResult(null);
            } catch (CancellationException e) {
                if (!mTaskInvoked.get()) {
                    postResult(null);
                }
            }
        }//done
    };//FutureTask

    /**
     * Wraps this task and the result in an AsyncTaskResult and queues it to the main-thread
     * handler. Returning the result lets call() hand the same value to the FutureTask.
     */
    private Result postResult(Result result) {
        sHandler.obtainMessage(InternalHandler.MESSAGE_POST_RESULT,
                new AsyncTaskResult<>(this, result)).sendToTarget();
        return result;
    }

    protected static void notifyCancelled() {
    }

    /**
     * 子类的后台操作
     *
     * @return Result
     */
    protected abstract Result doInBackground();

    /**
     * AsyncTaskResult
     * 任务结果封装
     *
     * @param <Data>
     */
    static final class AsyncTaskResult<Data> {
        final AsyncTask mTask;
        /**
         * The varargs constructor turns a single result into a one-element array.
         */
        final Data[] mData;

        AsyncTaskResult(AsyncTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }

    /**
     * WorkerCallable
     *
     * @param <Params>
     * @param <Result>
     */
    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
    }


    /**
     * InternalHandler
     * 内部Handler，用于将线程信息放到UI线程执行
     */
    static final class InternalHandler extends Handler {

        // 任务操作类型
        private static final int MESSAGE_POST_RESULT = 0x1;
        private static final int MESSAGE_CANCEL = 0x2;

        public InternalHandler() {
            super();
        }

        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.mTask.mCancelled.get();
                    // Status becomes FINISHED on the main thread, once the posted result message
                    // is handled.
                    result.mTask.mStatus = Status.FINISHED;
                    break;
                case MESSAGE_CANCEL:
                    AsyncTask.notifyCancelled();
                    break;
                default:
                    break;
            }
        }
    }///InternalHandler


    /**
     * The status of a task:
     */
    public enum Status {
        // The task has not been executed.
        PENDING,

        /// The task is running.
        RUNNING,

        // The task has finished.
        FINISHED
    }

    /**
     * Executor
     * 限制同时运行的任务数，超出的Runnable放入队列等待执行
     */
    static final class SmartSerialExecutor implements Executor {

        /**
         * These limits are static, so the values set by the most recently constructed instance
         * apply to every instance; SERIAL_EXECUTOR is the only instance created in this class.
         */
        private static int sMaxActive; // 最大任务数
        private static int sMaxQueue; // 最大等待队列大小


        /**
         * 等待执行的Runnable，追加到队列尾部
         */
        private WorkDeque<Runnable> mTasks;

        enum ScheduleStrategy {
            LIFO,
            FIFO
        }

        /**
         * LIFO by default, so scheduleNext starts the most recently queued task first.
         */
        private ScheduleStrategy mStrategy = ScheduleStrategy.LIFO;

        private int mCpuCount = CPU_COUNT;

        /**
         * 设置默认的任务数和队列
         */
        public SmartSerialExecutor() {
            mCpuCount = CPU_COUNT;
            sMaxActive = mCpuCount;
            // Queue capacity grows with the CPU count: 4 CPUs give (4 + 3) * 16 = 112 waiting
            // tasks.
            sMaxQueue = (mCpuCount + 3) * 16;
            mTasks = new WorkDeque<>(sMaxQueue);
        }

        @Override
        public synchronized void execute(final Runnable command) {
            // Each command is wrapped so that its completion pulls the next queued task onto the
            // pool.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    command.run();
                    scheduleNext();
                }
            };
            // getActiveCount covers the whole shared pool, so tasks submitted to
            // THREAD_POOL_EXECUTOR directly also count toward the limit; ThreadPoolExecutor
            // documents this count as approximate.
            if (THREAD_POOL_EXECUTOR.getActiveCount() < sMaxActive) {
                THREAD_POOL_EXECUTOR.execute(r);
            } else {
                // 队列已满时丢弃最早加入的任务
                if (mTasks.size() >= sMaxQueue) {
                    // Removes the head of the deque before the new task is offered, so the deque
                    // never grows past sMaxQueue; the removed task is discarded without running.
                    mTasks.pollFirst();
                }
                mTasks.offer(r);
            }
        }

        /**
         * 执行下一个Runnable
         */
        public synchronized void scheduleNext() {
            Runnable mActive;
            switch (mStrategy) {
                case LIFO:
                    mActive = mTasks.pollLast();
                    break;
                case FIFO:
                    mActive = mTasks.pollFirst();
                    break;
                default:
                    mActive = mTasks.pollLast();
                    break;
            }
            if (mActive != null) {
                // Queued tasks are already wrapped, so each one calls scheduleNext again when it
                // finishes, draining the deque one task per completion.
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }//SmartSerialExecutor
}
