/*
 * Executor that runs commands on a named thread group of the shared Doraemon thread pool, with a
 * concurrency limit set once per construction.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.WKExecutor;

public final class GroupExecutor implements WKExecutor {
    public GroupExecutor(String threadGroup, int concurrent) {
        super();
        // The field initializer has already set the "wk_thread_group" default, so a null or empty
        // name keeps it.
        if (!TextUtils.isEmpty(threadGroup)) {
            this.threadGroup = threadGroup;
        }
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(this.threadGroup);
        thread.setGroupConcurrents(concurrent);
    }

    public GroupExecutor(int concurrent) {
        this(null, concurrent);
    }

    public final void execute(Runnable command) {
        // Commands without an explicit priority run as IMMEDIATE.
        execute(command, Priority.IMMEDIATE);
    }

    public final void execute(Runnable command, Priority priority) {
        // A null command is ignored, and a null priority falls back to HIGH, so execute(cmd, null)
        // runs at HIGH rather than IMMEDIATE.
        if (command != null) {
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(this.threadGroup);
            if (priority != null) {
                thread.setPriority(priority);
            } else {
                thread.setPriority(Priority.HIGH);
            }

            thread.start(command);
        }
    }

    private String threadGroup = "wk_thread_group";
}
