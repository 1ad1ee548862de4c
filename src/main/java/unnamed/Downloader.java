package unnamed;

/**
 * Fetches one file into a folder, reporting to its listener.
 */
public interface Downloader {

    void startDownload(String url, String path, long fileSize);

    void setListener(DownloadListener listener);

    void cancel();

    interface DownloadListener {
        void onProgress(int progress);

        void onError(int code, String reason);

        void onComplete(String path);
    }
}
