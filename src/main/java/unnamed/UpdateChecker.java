/*
 * Lazily created, process-wide singleton that starts an update check on a background AsyncTask.
 * checkUpdate builds the version request and an UpdateTask on first use, and refuses to start
 * while a check is already running. It then points the task at the current download directory and
 * listener, cancels any pending confirm from an earlier run, and launches a CheckTask for the
 * installed APK.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.alibaba.dingtalk.study.update.CheckVersionRequest;
import com.selrovel.update.base.DefaultDownloader;

/**
 * 检查更新单例
 *
 */
public final class UpdateChecker {

    /**
     * UpdateChecker实例
     */
    private static UpdateChecker instance;

    /**
     * 更新请求
     */
    private UpdateRequest versionRequest;
    /**
     * 更新task
     */
    private UpdateTask updateTask;

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static synchronized UpdateChecker getInstance() {
        // The synchronized method keeps two threads from creating separate instances.
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * 检查app更新
     *
     * @param context  上下文
     * @param listener 更新回调
     * @return 触发检查更新为true
     */
    public final boolean checkUpdate(Context context, UpdateListener listener) {
        boolean requested = false;
        // The request and task are built once and reused by later calls, with the Context of the
        // first call passed to their constructors.
        if (versionRequest == null) {
            versionRequest = new CheckVersionRequest(context);
            // 设置检查更新模式
            versionRequest.setForceMode();
        }
        if (updateTask == null) {
            try {
                updateTask = new UpdateTask(context,
                        new DefaultDownloader(context), versionRequest, listener);
            } catch (Exception e) {
                DtLog.logError("New Update object exception:", e);
                return false;
            }
        }
        // While a check is in flight this call returns false without installing the new listener.
        if (updateTask.checking) {
            return false;
        }
        // Force mode is set again on every call, not only when the request is first created.
        versionRequest.setForceMode();
        String downloadDir = BlockUtil.getDownloadDir(context);
        // A null download directory leaves the task's previous directory in place.
        if (downloadDir != null) {
            updateTask.downloadDir = downloadDir;
        }
        updateTask.listener = listener;
        DtLog.debug("Update check start mode:%d", 1);
        String path = BlockUtil.getApkPath(context);
        String versionName = BlockUtil.getAppVersion(context);
        if (!updateTask.checking) {
            // cancel a previous confirm that is still pending
            if (updateTask.confirm != null) {
                // The earlier confirm is marked cancelled and its task's checking flag is cleared.
                // Its downloader and running AsyncTask are stopped only the first time, as guarded
                // by the cancelled flag.
                UpdateTask.Confirm confirm = updateTask.confirm;
                confirm.task.checking = false;
                if (!confirm.cancelled) {
                    confirm.task.downloader.cancel();
                    if (confirm.runningTask != null) {
                        confirm.runningTask.cancel(true);
                    }
                }
                confirm.cancelled = true;
            }
            updateTask.checking = true;
            updateTask.apkPath = path;
            updateTask.identifier = "rimet";
            updateTask.checkTask = updateTask.new CheckTask(path, "rimet", versionName);
            // From API 11 the pool executor is used, so the check can run alongside other
            // AsyncTasks instead of waiting in the serial default queue.
            if (Build.VERSION.SDK_INT >= 11) {
                updateTask.checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                updateTask.checkTask.execute(new Void[0]);
            }
            requested = true;
        }
        return requested;
    }
}
