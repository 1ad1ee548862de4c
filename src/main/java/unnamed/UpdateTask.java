/*
 * Links one version check to its download. CheckTask registers itself as the request's callback
 * and runs startCheck on an AsyncTask thread; onCheckFinished stores a Confirm on the task and
 * passes it to the listener; Confirm's DownloadCallback forwards the downloader's events. The
 * checking flag and confirm field describe the current round, and reset clears both after a failed
 * check and after any finished or failed download.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * One update round: the version check runs off the main thread, its result goes to the listener
 * with a Confirm, and the Confirm's download reports back to the listener.
 */
public final class UpdateTask {
    final Context context;
    final Downloader downloader;
    final UpdateRequest request;
    UpdateListener listener;
    String downloadDir;
    String apkPath;
    String identifier;
    boolean checking;
    Confirm confirm;
    CheckTask checkTask;

    public UpdateTask(Context context, Downloader downloader, UpdateRequest request, UpdateListener listener) {
        // The application context is kept, so the task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.downloader = downloader;
        this.request = request;
        this.listener = listener;
        this.downloadDir = BlockUtil.getDownloadDir(this.context);
    }

    /**
     * Ends the round, so the next check can start.
     */
    public static void reset(UpdateTask task) {
        task.checking = false;
        task.confirm = null;
    }

    public static Downloader getDownloader(UpdateTask task) {
        return task.downloader;
    }

    public static String getDownloadDir(UpdateTask task) {
        return task.downloadDir;
    }

    public static UpdateListener getListener(UpdateTask task) {
        return task.listener;
    }

    /**
     * Runs the request; its result arrives on the main thread through the callback.
     */
    final class CheckTask extends AsyncTask<Void, Void, Void> implements VersionCheckCallback {
        final String path;
        final String identifier;
        final String versionName;

        CheckTask(String path, String identifier, String versionName) {
            this.path = path;
            this.identifier = identifier;
            this.versionName = versionName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The callback is set before startCheck, so a result reported during the check reaches
            // this CheckTask.
            request.setCallback(this);
            try {
                request.startCheck();
            } catch (Throwable e) {
                DtLog.logError("Update check failed", e);
                // A check that throws is reported as a finished check with null info and code -1,
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onCheckFinished(null, -1);
                    }
                });
            }
            return null;
        }

        @Override
        public void onCheckFinished(UpdateInfo info, int code) {
            // A Confirm is made even for a failed check, so the listener always gets a non-null
            // one; it replaces any earlier Confirm on the task.
            Confirm result = new Confirm(UpdateTask.this, info);
            confirm = result;
            // Null info or a non-zero code ends the round at once; reset nulls the stored confirm,
            // but the listener still receives the local one. On success the round stays open until
            // the download calls back.
            if (info == null || code != 0) {
                reset(UpdateTask.this);
            }
            if (listener != null) {
                listener.onRequestResult(info, result, code);
            }
        }
    }

    /**
     * The offered version, waiting for its download.
     */
    public static final class Confirm {
        public final UpdateTask task;
        public final UpdateInfo updateInfo;
        public boolean cancelled;
        public AsyncTask runningTask;

        Confirm(UpdateTask task, UpdateInfo updateInfo) {
            this.task = task;
            this.updateInfo = updateInfo;
        }

        /**
         * Hands the download's progress and outcome to the task's listener and ends the round.
         */
        public final class DownloadCallback implements Downloader.DownloadListener {

            @Override
            public void onProgress(int progress) {
                // Once cancelled is set, progress and outcome are no longer passed to the
                // listener.
                if (!cancelled && task.listener != null) {
                    task.listener.onDownloadProgress(progress);
                }
            }

            @Override
            public void onError(int code, String reason) {
                if (!cancelled && task.listener != null) {
                    task.listener.onDownloadError(code, reason);
                }
                // The reset runs even when cancelled, so an aborted download still ends the round.
                reset(task);
            }

            @Override
            public void onComplete(String path) {
                if (!cancelled && task.listener != null) {
                    task.listener.onDownloadFinish(path);
                }
                reset(task);
            }
        }
    }
}
