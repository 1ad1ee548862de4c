/*
 * Gets UpdateTask's check result together with its Confirm, then the download's progress and
 * outcome.
 */
package unnamed;

public interface UpdateListener {

    void onRequestResult(UpdateInfo updateInfo, UpdateTask.Confirm confirm, int errorCode);

    void onDownloadProgress(int progress);

    void onDownloadError(int errorCode, String reason);

    void onDownloadFinish(String apkPath);
}
