/*
 * Shared UpdateListener that takes update-check results and either reuses a matching package
 * already in the download directory or starts a new download. It checks the finished file's MD5
 * against the expected one and then shows an install dialog on the main thread. onRequestResult
 * stores the UpdateInfo that onDownloadFinish compares against, so a result has to arrive before
 * the download finishes. The dialog is built in the main-looper Handler, and only while activity
 * is set and alive. Its buttons start the system installer and reset the stored remind count, and
 * for forced updates an exit button replaces cancel.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingtalk.study.CoreApplication;
import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.widget.DtUpdateDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.selrovel.update.base.UpdateEnum;

import java.io.File;

public final class UpdateController implements UpdateListener {

    /**
     * Strings, directory lookups and the FileProvider authority use the application context;
     * activity is needed only to host the dialog.
     */
    Context context = CoreApplication.getInstance();
    /**
     * Set by onRequestResult and read both when checking the downloaded file and when building the
     * dialog.
     */
    UpdateInfo updateInfo;
    /**
     * Must be set by the caller; while it is null, onRequestResult returns at once and no download
     * or dialog happens.
     */
    public Activity activity;
    private static final int MSG_DOWN_FINISH = 1913;
    /**
     * Bound to the main looper, so the dialog is created on the UI thread whichever thread the
     * download callbacks arrive on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            final UpdateController self = UpdateController.this;
            switch (message.what) {
                case MSG_DOWN_FINISH:
                    try {
                        final String apkPath = (String) message.obj;
                        final UpdateInfo info = self.updateInfo;
                        // The dialog is skipped silently if no update info is stored or the
                        // activity has gone away since the download finished.
                        if (info == null || self.activity == null || !AppUtils.isActivityAlive(self.activity)) {
                            return;
                        }
                        String title = self.context.getString(R.string.dt_update_title);
                        DtUpdateDialog dialog = new DtUpdateDialog(self.activity, title, info.info);
                        // A forced update offers no cancel: its negative button exits the app.
                        if (info.updateType == UpdateEnum.FORCE.value()) {
                            dialog.setNegativeButton(R.string.dt_exit_app, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DtLog.debug("Update do exit app");
                                    BlockUtil.exitApp(self.activity);
                                }
                            }).setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resetting the remind counter to 0 after starting the install
                                    // lets MtopUpdateChecker's remind limit start fresh for the
                                    // next offer.
                                    installApk(self, apkPath);
                                    DtLog.debug("Update do update");
                                    SharedPrefsManager.getInstance().putInt(
                                            "pref_key_update_remind_count", 0);
                                }
                            });
                        } else {
                            dialog.setNegativeButton(R.string.dt_common_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling an ordinary update stores its version under
                                    // check_update_hold_version_name; an empty version or missing
                                    // preferences stores nothing.
                                    if (!TextUtils.isEmpty(info.version)) {
                                        SharedPrefsManager prefsManager = SharedPrefsManager.getInstance();
                                        String version = info.version;
                                        if (!TextUtils.isEmpty("check_update_hold_version_name") && version != null) {
                                            SharedPreferences preferences = prefsManager.getPreferences();
                                            if (preferences != null) {
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putString("check_update_hold_version_name", version);
                                                editor.apply();
                                            }
                                        }
                                    }
                                    DtLog.debug("Update do cancel");
                                }
                            }).setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    installApk(self, apkPath);
                                    DtLog.debug("Update do update.");
                                    SharedPrefsManager.getInstance().putInt(
                                            "pref_key_update_remind_count", 0);
                                }
                            });
                        }
                        // Both kinds of dialog are made non-cancelable before being shown.
                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (Throwable e) {
                        DtLog.logError("Update down finish install error", e);
                    }

                    break;
            }
        }
    };

    public static final class Holder {
        /**
         * Created eagerly when Holder is first loaded; with the private constructor this is the
         * only instance.
         */
        public static UpdateController instance = new UpdateController();

        private Holder() {
        }
    }

    private UpdateController() {

    }

    @Override
    public final void onRequestResult(UpdateInfo updateInfo, UpdateTask.Confirm confirm, int errorCode) {
        if (activity == null) {
            return;
        }
        DtLog.debug("Update onRequestResult end");
        // Null info or a non-zero error code is logged and dropped, and the previously stored
        // updateInfo is kept.
        if (updateInfo == null || errorCode != 0) {
            DtLog.error("Update request result, errorCode:%s mode:%s", errorCode, "");
            return;
        }
        this.updateInfo = updateInfo;
        Context context = this.context;
        String md5Value = updateInfo.md5;
        String matchedApkPath = null;
        // Each file in the download directory is hashed in turn. The first one whose MD5 equals
        // the expected value is reused, and every non-matching file checked before it is deleted,
        // while files after the match stay. With no expected MD5 nothing is scanned.
        if (!TextUtils.isEmpty(md5Value)) {
            String path = BlockUtil.getDownloadDir(context);
            if (!TextUtils.isEmpty(path)) {
                File downloadDir = new File(path);
                if (downloadDir.isDirectory()) {
                    File[] apkFiles = downloadDir.listFiles();
                    if (apkFiles != null) {
                        for (File file : apkFiles) {
                            if (file.isFile()) {
                                String fileMd5 = Md5Utils.computeMd5(file.getAbsolutePath());
                                if (TextUtils.equals(fileMd5, md5Value)) {
                                    matchedApkPath = file.getAbsolutePath();
                                    break;
                                } else {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(matchedApkPath)) {
            DtLog.debug("Update onRequestResult match local file");
            // A local match skips downloading and goes straight to verification and the dialog.
            onDownloadFinish(matchedApkPath);
            return;
        }
        // Nothing is downloaded if the confirm was cancelled, has no info, or has neither a
        // package URL nor a patch URL; the task is reset instead.
        if (confirm.cancelled || confirm.updateInfo == null ||
                (confirm.updateInfo.packageUrl == null || confirm.updateInfo.packageUrl.length() == 0) &&
                        (confirm.updateInfo.patchUrl == null || confirm.updateInfo.patchUrl.length() == 0)) {
            UpdateTask.reset(confirm.task);
            return;
        }
        // Progress and completion from the downloader go to a DownloadCallback created from the
        // confirm.
        UpdateTask.getDownloader(confirm.task).setListener(confirm.new DownloadCallback());
        // Free space stays 0 if StatFs cannot be created, which makes the space check below fail
        // for any non-negative package size.
        long available = 0;
        File dataFile = new File(UpdateTask.getDownloadDir(confirm.task));
        StatFs statFs = null;
        try {
            statFs = new StatFs(dataFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statFs != null) {
            // The block count is cast to long before multiplying, so large volumes do not overflow
            // int.
            available = (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
        }
        // keep 2 MB free beyond the package size
        available = available - (confirm.updateInfo.size + 2L * 1024 * 1024);
        // With a patch URL, the patch size is also subtracted and the patch is downloaded instead
        // of the full package. For example, with a size of 50 MB, a patch of 10 MB and 70 MB free,
        // 70 - 52 - 10 = 8 MB remains and the patch downloads. With 60 MB free the result is -2 MB
        // and an error is reported.
        if (confirm.updateInfo.patchUrl != null && confirm.updateInfo.patchUrl.length() != 0) {
            available -= confirm.updateInfo.patchSize;
            if (available >= 0) {
                UpdateTask.getDownloader(confirm.task).startDownload(confirm.updateInfo.patchUrl,
                        UpdateTask.getDownloadDir(confirm.task), confirm.updateInfo.patchSize);
            }
        } else if (available >= 0) {
            UpdateTask.getDownloader(confirm.task).startDownload(confirm.updateInfo.packageUrl,
                    UpdateTask.getDownloadDir(confirm.task), confirm.updateInfo.size);
        }
        // When space is short, no download has been started; the task's listener gets code -2 and
        // the task is reset.
        if (available < 0) {
            if (UpdateTask.getListener(confirm.task) != null) {
                UpdateTask.getListener(confirm.task).onDownloadError(-2, "系统空间不足");
            }
            UpdateTask.reset(confirm.task);
        }
    }

    @Override
    public final void onDownloadProgress(final int progress) {
        // Progress is only logged in debug running mode.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            DtLog.info("Update onDownloadProgress:%d", progress);
        }
    }

    @Override
    public final void onDownloadError(int errorCode, String reason) {
        DtLog.error("Update onDownloadError code: %d reason: %s", errorCode, reason);
        // The error goes to the main handler as what 1914, with the code in arg1 and the reason in
        // obj.
        Message msg = handler.obtainMessage();
        msg.what = 1914;
        msg.arg1 = errorCode;
        msg.obj = reason;
        handler.sendMessage(msg);
    }

    @Override
    public final void onDownloadFinish(final String apkPath) {
        // Every other file in the download directory is deleted before checking, leaving only the
        // new package when the deletions succeed; failures here are printed and ignored.
        if (!TextUtils.isEmpty(apkPath)) {
            String path = BlockUtil.getDownloadDir(CoreApplication.getInstance());
            try {
                File downloadDir = new File(path);
                if (downloadDir.exists()) {
                    File[] files = downloadDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.exists() && file.isFile()) {
                                if (!TextUtils.equals(file.getAbsolutePath(), apkPath)) {
                                    DtLog.debug("delete old file %s", file.getName());
                                    file.delete();
                                }
                            }
                        }
                    }
                }
                DtLog.debug("delete old apks");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        DtLog.debug("Update onDownloadFinish apkPath:%s", apkPath);
        // Checking needs both an expected MD5 stored by onRequestResult and a computable local
        // one; otherwise the file is kept and no dialog appears.
        final String localMd5 = Md5Utils.computeMd5(apkPath);
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.md5) || TextUtils.isEmpty(localMd5)) {
            LiveLogger.log("DownloadManager", "md5 empty");
            return;
        }
        // On a match the path is posted to the main handler to build the dialog; on a mismatch the
        // file is deleted and no dialog is shown.
        if (TextUtils.equals(updateInfo.md5, localMd5)) {
            LiveLogger.log("DownloadManager", "md5 compare success");
            Message msg = handler.obtainMessage();
            msg.what = MSG_DOWN_FINISH;
            msg.obj = apkPath;
            handler.sendMessage(msg);
        } else {
            LiveLogger.log("DownloadManager", "md5 compare failed");
            try {
                File file = new File(apkPath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The installer starts only while the app is in the foreground, and it is launched from the
     * current top activity rather than from the dialog's activity.
     */
    private static void installApk(final UpdateController self, final String apkPath) {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor.isBackground()) {
            return;
        }
        final Activity activity = lifecycleMonitor.getForegroundTopActivity();
        if (activity == null) {
            return;
        }
        try {
            final Context context = self.context;
            File file = new File(apkPath);
            Intent intent;
            // From Android N a FileProvider content URI with read permission granted is used,
            // because file URIs cannot be shared with other apps there; older versions use a file
            // URI with the package-archive MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .setData(FileProvider.getUriForFile(context, context == null ? "" : context.getPackageName() + ".file.provider", file));
            } else {
                intent = new Intent(Intent.ACTION_VIEW)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            activity.startActivity(intent);
        } catch (Throwable throwable) {
            DtLog.logError("Update start install activity failed.", throwable);
        }
    }
}
