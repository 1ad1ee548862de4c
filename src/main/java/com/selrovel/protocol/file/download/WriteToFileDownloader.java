/*
 * Downloads into a new file inside a root directory picked at construction: the given directory,
 * created if missing, or else an app folder on external storage with the internal files directory
 * as fallback. Each request gets a fresh, uniquely named empty file and a FileDownloader whose
 * FileSaveListener is given that file, with the caller's listener attached. Construction records
 * whether the root became a usable directory, and every request checks that flag first and fails
 * with FILE_HANDLE_ERROR if not. All three download overloads end in the three-argument one.
 */
package com.selrovel.protocol.file.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.file.AbstractDownloader;
import com.selrovel.protocol.file.AuthStorage;
import com.selrovel.protocol.file.FileDownloader;
import com.selrovel.protocol.file.FileSaveListener;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件到磁盘的非持久化下载器。如果用于应用内部文件下载,并且指定了root dir，事前需要
 * 加存储权限检查
 */
public class WriteToFileDownloader extends Downloader {

    /**
     * Set true only when initRootDir ends with an existing directory; volatile so a download on
     * another thread sees the constructor's result.
     */
    private volatile boolean mInited = false;
    private File mRootDir;

    /**
     * @param context 应用上下文
     * @param rootDir 下载到的文件目录。如果此参数不为null而且不是可以访问的目录，请先做权限检查
     */
    public WriteToFileDownloader(Context context, File rootDir) {
        // super must run first so that mContext is set before createRootDir reads it.
        super(context);
        mRootDir = initRootDir(rootDir);
    }

    public WriteToFileDownloader(Context context) {
        this(context, null);
    }

    @Override
    public void download(String url, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            TraceLogger.i("[down] down url is empty");
            listener.onException(String.valueOf(Constants.ErrorCode.PARAMETER_ERROR.code()), Constants.ErrorCode.PARAMETER_ERROR.reason());
        } else {
            FileItem item = new FileItem(url);
            download(item, listener);
        }
    }

    @Override
    public void download(FileItem item,
                         DownloadListener listener) {
        // Forwards with no Controller so the file-creating path below serves both overloads.
        download(item, listener, null);
    }

    @Override
    public void download(FileItem item,
                         DownloadListener listener, Controller controller) {
        if (null == item || TextUtils.isEmpty(item.getUri())) {
            TraceLogger.i("[down] down param err");
            if (null != listener) {
                listener.onException(String.valueOf(Constants.ErrorCode.PARAMETER_ERROR.code()), Constants.ErrorCode.PARAMETER_ERROR.reason());
            }
            return;
        }
        // A given root that could not be made into a directory leaves mRootDir non-null with
        // mInited false, so both conditions are checked.
        if (!mInited || mRootDir == null) {
            TraceLogger.i("[down] init down dir err");
            if (null != listener) {
                listener.onException(String.valueOf(Constants.ErrorCode.FILE_HANDLE_ERROR.code()), Constants.ErrorCode.FILE_HANDLE_ERROR.reason());
            }
            return;
        }

        String uri = item.getUri();
        // The name comes from the current time, and createDownloadFile adds a counter on a clash:
        // if down123.jpg exists it tries down123-1.jpg, then down123-2.jpg.
        File localFile = createDownloadFile(mRootDir, "down" + System.currentTimeMillis(), AuthStorage.getFileExtension(uri), 0);
        if (localFile == null) {
            TraceLogger.i("[down] create down file err");
            if (null != listener) {
                listener.onException(Constants.ErrorCode.FILE_HANDLE_ERROR.code() + "", Constants.ErrorCode.FILE_HANDLE_ERROR.reason());
            }
            return;
        }
        AbstractDownloader downloader;
        try {
            // The FileSaveListener constructor may throw IOException for the new file; that is
            // reported as FILE_HANDLE_ERROR and nothing starts.
            downloader = new FileDownloader(mContext, new FileSaveListener(item, localFile), controller);
        } catch (IOException e) {
            TraceLogger.e("[down] down file unaccessible");
            if (null != listener) {
                listener.onException(Constants.ErrorCode.FILE_HANDLE_ERROR.code() + "", Constants.ErrorCode.FILE_HANDLE_ERROR.reason());
            }
            return;
        }
        downloader.setListener(listener);
        downloader.start(item);
    }

    /**
     * Loops until it finds a name not already on disk, counting up from count, then creates that
     * file. If something else creates the same name in between, createNewFile returns false and
     * the method returns null, as it also does on IOException.
     */
    private File createDownloadFile(File rootDir, String prefix, String extension, int count) {
        File file = null;
        while (true) {
            String fileName;
            if (count > 0) {
                fileName = prefix + "-" + count + "." + extension;
            } else {
                fileName = prefix + "." + extension;
            }
            file = new File(rootDir, fileName);
            if (!file.exists()) {
                break;
            } else {
                count++;
            }
        }
        try {
            if (file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private File initRootDir(File rootDir) {
        // A null root means the default location; a given root that is missing is created, and the
        // mkdirs result is not checked here because the isDirectory test below decides.
        if (rootDir == null) {
            rootDir = createRootDir();
        } else if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        if (rootDir != null && rootDir.isDirectory()) {
            mInited = true;
        }
        return rootDir;
    }

    /**
     * Prefers the app's folder on external storage when it is mounted; any failure there,
     * including an exception, falls through to the internal files directory. Returns null only
     * when neither directory exists nor can be made.
     */
    private File createRootDir() {
        try {
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + mContext.getPackageName() + "/files/download/";
                File dir = new File(rootPath);
                if (dir.isDirectory() || dir.mkdirs()) {
                    return dir;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback path under the internal files directory, of the form filesDir/data/download/.
        String rootPath = mContext.getFilesDir().getPath() + File.separator +
                "data" + File.separator + "download" + File.separator;
        File dir = new File(rootPath);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

}
