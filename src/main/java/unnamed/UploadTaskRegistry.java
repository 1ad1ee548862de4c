/*
 * Singleton that keeps pending single-upload tasks in a map keyed by string. When a task reports
 * it has finished, its entry is removed while holding the map's lock, and the follow-up command is
 * handed to the WKManager executor.
 */
package unnamed;

import com.alibaba.wukong.WKManager;

import java.util.HashMap;
import java.util.Map;

public final class UploadTaskRegistry implements com.alibaba.wukong.auth.SingleUploadTask.UploadFinishListener {

    private static UploadTaskRegistry instance;
    /**
     * HashMap is not thread-safe, so other code touching this map needs the same lock on the map
     * that onUploadFinished takes.
     */
    public final Map<String, com.alibaba.wukong.auth.SingleUploadTask> pendingUploads = new HashMap<String, com.alibaba.wukong.auth.SingleUploadTask>();

    private UploadTaskRegistry() {
    }

    public static synchronized UploadTaskRegistry getInstance() {
        if (instance == null) {
            instance = new UploadTaskRegistry();
        }
        return instance;
    }

    @Override
    public final void onUploadFinished(final String key, final Runnable postCommand) {
        synchronized (this.pendingUploads) {
            this.pendingUploads.remove(key);
        }
        // Submitted after the lock is released; postCommand is submitted even when the key was not
        // in the map.
        WKManager.getWKExecutor().execute(postCommand);
    }
}
