/*
 * Downloads one file over HTTP into a given directory on an AsyncTask, resuming a partial download
 * and reporting progress, completion or errors to a DownloadListener. startDownload creates a
 * DownloadTask. onPreExecute checks the network and free space on the UI thread and sets ready.
 * doInBackground calls download, which picks the target file and its ".download" part file, sends
 * a GET that may carry a Range header, and hands the body to copyStream. onPostExecute then turns
 * the integer result into a listener call. The outer class and the task share the listener and the
 * cancelled flag, so cancel() can stop the copy loop between reads.
 */
package com.selrovel.update.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import unnamed.Downloader;
import unnamed.DownloadHttpClient;

public class DefaultDownloader implements Downloader {
    private final int bufferSize = 8192;
    /**
     * 2 * 1024 * 1024 is 2097152 bytes of headroom. For a 10 MB file the directory needs at least
     * 12 MB free, or onPreExecute reports -2.
     */
    private final long reserveSpace = 2 * 1024 * 1024;// 下载目录剩余空间 < 此空间 + 文件大小，则不下载
    private final int stateIdle = 0;// 空闲状态
    private final int stateRunning = 1;// 运行状态

    private Context context;
    private DownloadTask task;
    private DownloadListener listener;

    public DefaultDownloader(Context context) {
        // Holding the application context keeps the task from pinning a short-lived Activity; it
        // is used only to reach the connectivity service.
        this.context = context.getApplicationContext();
    }

    @Override
    public final @TargetApi(11) void startDownload(String url, String path, long fileSize) {
        // Only one task is tracked, so starting a new download cancels the previous one before
        // replacing the reference.
        if (task != null)
            task.cancel(true);
        task = new DownloadTask(path, fileSize);
        // From API 11, plain execute() queues all AsyncTasks on one serial thread, so the pool
        // executor lets this download run without waiting behind other tasks.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            task.execute(url);
        }
    }

    @Override
    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        if (task != null) {
            // Setting the flag first makes copyStream leave its loop at the next read.
            // cancel(true) interrupts the thread, and AsyncTask then runs onCancelled instead of
            // onPostExecute, so no listener result is delivered.
            task.cancelled = true;
            task.cancel(true);
        }
    }

    final class DownloadTask extends AsyncTask<String, Long, Integer> {
        /**
         * Read by copyStream's loop on the background thread. It is written by cancel() from the
         * caller, and by copyStream itself at end of stream.
         */
        boolean cancelled = false;

        private HttpGet request;
        private HttpResponse response;
        private DownloadHttpClient client;

        private String apkPath;
        private String storePath;
        private long fileSize;
        private long lastUpdateTime;
        /**
         * Set only when every onPreExecute check passes. Otherwise download returns 0, which
         * onPostExecute maps to no callback because the error was already reported.
         */
        private boolean ready = false;

        public DownloadTask(String path, long fileSize) {
            this.storePath = path;
            this.fileSize = fileSize;
        }

        // 比较耗时的操作需要在doInBackground中执行。
        // 在pre、post或process中进行的操作需要在ui线程中执行
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 1.网络检测
            boolean isNetEnabled = false;
            // Any network in the CONNECTED or CONNECTING state counts. A missing manager or info
            // array leaves isNetEnabled false and reports -3.
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connMgr) {
                NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
                if (null != netInfo) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED
                                || netInfo[i].getState() == NetworkInfo.State.CONNECTING) {
                            isNetEnabled = true;
                            break;
                        }
                    }
                }
            }

            if (!isNetEnabled) {
                if (listener != null)
                    listener.onError(-3, "网络异常，请稍后再试");
                return;
            }

            // 2.检测空间
            File storeDir = new File(storePath);
            if (!storeDir.exists())
                storeDir.mkdirs();

            // 3.检测剩余空间
            StatFs stat = null;
            // If StatFs cannot be built, freeBytes stays 0, so the space check fails and -2 is
            // reported.
            try {
                stat = new StatFs(storeDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            long freeBytes = 0;
            if (null != stat)
                freeBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            if (freeBytes < reserveSpace + fileSize) {
                if (listener != null)
                    listener.onError(-2, "系统空间不足");
                return;
            }
            ready = true;
        }

        private Integer download(String... urls) {
            if (!ready)
                return 0;

            if (Build.VERSION.SDK_INT >= 14) {
                // Tags sockets opened by this thread so TrafficStats attributes the download's
                // traffic to that tag; the call exists only from API 14.
                TrafficStats.setThreadStatsTag(0xA00C);
            }

            URL url = null;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return -5;
            }

            String name = new File(url.getFile()).getName();
            File apkFile = new File(storePath, name);
            File partFile = new File(storePath, name + ".download");

            // Recorded before any network work so onPostExecute can pass it to onComplete.
            apkPath = apkFile.getAbsolutePath();

            // 数据已下载完成
            if (apkFile.exists() && fileSize == apkFile.length()) {
                publishProgress(fileSize, fileSize);
                return 1;
            }

            client = DownloadHttpClient.create("DefaultDownloader");
            request = new HttpGet(urls[0]);

            long have = 0L;
            // 断点\重新检测
            if (partFile.exists()) {
                have = partFile.length();

                if (have > fileSize) {
                    partFile.delete();
                    have = 0;// 重新下载
                } else if (have < fileSize) {
                    request.addHeader("Range", "bytes=" + have + "-");
                }
            }

            // Reports the starting point, so the listener sees resumed progress before the first
            // read.
            publishProgress(have, fileSize);
            if (have != fileSize) {
                try {
                    response = client.execute(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Each early failure releases the client here, because copyStream, which
                    // releases it on the normal path, is never reached.
                    client.release();
                    client = null;
                    return -7;
                }
                InputStream istream = null;
                try {
                    istream = response.getEntity().getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    client.release();
                    client = null;
                    return -7;
                }
                RandomAccessFile ostream = null;

                try {
                    ostream = new RandomAccessFile(partFile, "rw");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    client.release();
                    client = null;
                    if (istream != null)
                        try {
                            istream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    return -6;
                }
                // copyStream releases the client and closes both streams itself. A result of 1
                // means the part file reached fileSize, -6 means a local seek or write failure,
                // and anything else means a read failure or a short body.
                int result = copyStream(istream, ostream);
                if (result == -6)// 写文件错误
                    return -6;
                else if (result != 1)
                    // 网络错误
                    return -7;
            }
            // Renaming only after a complete copy means the final name never holds a partial file.
            if (!partFile.renameTo(apkFile))
                return -6;

            return 1;
        }

        private int copyStream(InputStream istream, RandomAccessFile ostream) {
            if (istream != null) {
                int maxN = bufferSize;
                byte[] b = new byte[maxN];
                BufferedInputStream bis = new BufferedInputStream(istream, maxN);
                FileChannel channel = null;
                try {
                    try {
                        channel = ostream.getChannel();
                        // Starting at the current length appends to the bytes already on disk,
                        // matching the Range offset requested in download.
                        channel.position(ostream.length());
                    } catch (IOException e) {
                        e.printStackTrace();
                        return -6;
                    }

                    while (!cancelled) {
                        int lenRead = -1;
                        try {
                            lenRead = bis.read(b, 0, maxN);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return -7;
                        }
                        if (lenRead != -1) {
                            try {
                                channel.write(ByteBuffer.wrap(b, 0, lenRead));
                                // channel.size() counts the resumed bytes too, so progress covers
                                // the whole file, not just this response.
                                publishProgress(channel.size(), fileSize);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return -6;
                            }
                        } else {
                            // End of stream reuses the cancel flag to leave the loop, so both
                            // exits go through the length check below.
                            cancelled = true;
                        }
                    }
                    try {
                        // A body that ended early or a cancelled copy leaves the file shorter than
                        // fileSize, and this is reported as network error -7.
                        if (fileSize != ostream.length()) {
                            return -7;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return -7;
                    }
                } finally {
                    // Runs on every return above, including the early -6 and -7, so the client and
                    // streams are released on each path.
                    client.release();
                    client = null;

                    try {
                        ostream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        istream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (channel != null)
                        try {
                            channel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                return 1;
            }
            // A null input stream is treated as a file error.
            return -6;
        }

        @Override
        protected Integer doInBackground(String... urls) {
            return download(urls);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // The 0 returned by a task that was not ready matches no case, so nothing further is
            // sent.
            if (result == 1) {
                if (listener != null)
                    listener.onComplete(apkPath);
            } else {
                if (listener == null)
                    return;
                switch (result) {
                    case -5:
                        listener.onError(result, "url错误");
                        break;
                    case -6:
                        listener.onError(result, "文件读写错误");
                        break;
                    case -7:
                        listener.onError(result, "网络错误");
                        break;
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // 进度回调最多每500毫秒一次
            long now = System.currentTimeMillis();
            // The first update always passes because lastUpdateTime starts at 0. For example, 3000
            // of 12000 bytes gives 25, and values above the total are capped at 100.
            if (now - lastUpdateTime > 500) {
                int percent = (int) (values[0] * 100 / values[1]);
                percent = percent > 100 ? 100 : percent;
                if (listener != null)
                    listener.onProgress(percent);
                lastUpdateTime = now;
            }
        }
    }
}
