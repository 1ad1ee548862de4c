/*
 * A one-shot task handle that passes a Runnable or Callable to the runner from
 * TaskRunnerFactory.getRunner(), along with a name, the group name and the priority set
 * beforehand. Group and priority must be set before a start call, because runTask receives them at
 * that moment and group changes are ignored afterwards. The stored callable is the key that cancel
 * and isCancelled later pass back to the runner. The group methods forward this handle's current
 * group name to the runner. A second start call goes to warnReuseThread.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.os.Handler;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.BaseTaskRunner;
import com.alibaba.doraemon.threadpool.ProgressCallable;

import java.util.concurrent.Callable;

public class ThreadImpl implements com.alibaba.doraemon.threadpool.Thread {
    private static final String TRACE = "Trace";

    private Callable<?> mCallable;

    private boolean mStarted = false;

    private Priority mPriority = Priority.NORMAL;

    private String mGroupName = null;

    protected ThreadImpl() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void start(final Runnable r) {
        if (!mStarted) {
            // The Runnable is wrapped so the runner always receives a Callable, and the wrapper is
            // kept in mCallable so cancel can name the same object.
            mCallable = new BaseTaskRunner.RunnableAdapter(r, null);

            // The default task name is the runnable's class name, for example "Outer$1" for an
            // anonymous class, or an empty string for null.
            TaskRunnerFactory.getRunner().runTask(getName(r), mCallable, null, mGroupName, mPriority);

            mStarted = true;

        } else {
            warnReuseThread();
        }

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void start(final String name, final Runnable r) {
        if (!mStarted) {
            mCallable = new BaseTaskRunner.RunnableAdapter(r, null);

            TaskRunnerFactory.getRunner().runTask(name, mCallable, null, mGroupName, mPriority);

            mStarted = true;

        } else {
            warnReuseThread();
        }
    }    

    @Override
    public void start(final Callable<?> c, final Handler.Callback callback) {
        if (!mStarted) {
            mCallable = c;            
            
            TaskRunnerFactory.getRunner().runTask(getName(c), c, callback, mGroupName, mPriority);

            mStarted = true;
        } else {
            warnReuseThread();
        }
    }

    @Override
    public void start(final String name, final Callable<?> c, final Handler.Callback callback) {
        if (!mStarted) {
            mCallable = c;            
            
            TaskRunnerFactory.getRunner().runTask(name, c, callback, mGroupName, mPriority);

            mStarted = true;
        } else {
            warnReuseThread();
        }
    }

    @Override
    public void start(final ProgressCallable<?> c) {
        if (!mStarted) {
            mCallable = c;
            
            // The ProgressCallable is passed both as the task and as its own Handler.Callback, so
            // it receives its own result messages.
            TaskRunnerFactory.getRunner().runTask(c.getClass().getName(), c, c, mGroupName, mPriority);

            mStarted = true;
        } else {
            warnReuseThread();
        }

    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // Only the callable stored by a start call is targeted, so this cancels this handle's task
        // and not its group.
        TaskRunnerFactory.getRunner().cancelTask(mCallable, mayInterruptIfRunning);
    }

    @Override
    public void setPriority(Priority priority) {
        // Affects only start calls made later, since priority is read when runTask is called.
        mPriority = priority;
    }

    @Override
    public void addThread2Group(String groupName) {
        // Changes after start are dropped, because the runner already holds the group name given
        // at start.
        if (!mStarted) {
            this.mGroupName = groupName;
        } 
    }

    @Override
    public void removeThreadFromGroup(String groupName) {
        if (!mStarted) {
            // The groupName argument is not compared, so any call before start clears the group.
            this.mGroupName = null;
        } 
    }

    @Override
    public void cancelGroupThread(boolean force) {
        // Acts on whatever group this handle is in at call time; with no group set, a null name is
        // passed on.
        TaskRunnerFactory.getRunner().cancelGroup(this.mGroupName, force);
    }

    @Override
    public void pauseGroupThread() {
        TaskRunnerFactory.getRunner().pauseGroup(mGroupName);
    }

    @Override
    public void resumeGroupThread() {
        TaskRunnerFactory.getRunner().resumeGroup(mGroupName);
    }

    @Override
    public void setGroupConcurrents(int concurrents) {
        TaskRunnerFactory.getRunner().setGroupConcurrents(mGroupName, concurrents);
    }

    @Override
    public String dumpThreadStatus() {
        return TaskRunnerFactory.getRunner().dumpThreadInfo();
    }

    @Override
    public int groupWaitingSize(String group) {
        // Uses the argument rather than this handle's own group.
        return TaskRunnerFactory.getRunner().groupWaitingSize(group);
    }
    
    @Override
    public boolean isCancelled() {
        return TaskRunnerFactory.getRunner().isTaskCancelled(mCallable);
    }
    
    @Override
    public String getGroupName() {
        return this.mGroupName;
    }

    @Override
    public Priority getPriority() {
        return this.mPriority;
    }

    private String getName(final Runnable runnable) {
        String name = "";

        if (runnable != null && runnable.getClass() != null) {
            name = runnable.getClass().getName();
        }

        return name;
    }

    private String getName(final Callable<?> c) {
        String name = "";

        if (c != null) {
            Class<?> clazz = c.getClass();
            name = clazz.getName();
        }

        return name;
    }
    
    private void warnReuseThread() {
        // Outside release mode a second start throws; in release mode it is silently ignored and
        // the first task stays the one tracked.
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            throw new RuntimeException("Doraemon thread is reused error !!!");
        }
    }
}
