/*
 * Locates and creates the app-private "tombstone" directory and a subdirectory for one process
 * name, then maps bare file names into that subdirectory.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * tombstone文件夹结构
 */
public final class TombstoneDirectory {
    final Context context;

    /**
     * tombstone文件夹路径
     */
    final String tombstonePath;

    /**
     * 某个进程的tombstone文件夹路径
     */
    public final String processPath;

    /**
     * 进程名
     */
    public final String processName;

    /**
     * tombstone文件夹
     */
    public final File tombstoneDir;

    /**
     * 某个进程的tombstone文件夹
     */
    final File processDir;

    /**
     * 根据进程名构造对象
     *
     * @param context     上下文
     * @param processName 进程名
     */
    public TombstoneDirectory(Context context, String processName) {
        this.context = context;
        // getDir creates the directory if needed and keeps it private to the app.
        tombstoneDir = context.getDir("tombstone", Context.MODE_PRIVATE);
        tombstonePath = tombstoneDir.getAbsolutePath();
        processPath = tombstonePath + File.separator + processName;
        processDir = new File(processPath);

        this.processName = processName;

        // A regular file sitting at the process path is deleted first, because mkdirs could not
        // create a directory there otherwise.
        if (processDir.exists() && processDir.isFile()) {
            processDir.delete();
        }
        processDir.mkdirs();
    }

    /**
     * 解析tombstone的某个文件
     */
    public final File resolveFile(String fileName) {
        // Only bare names pass, so each resolved file stays directly inside processPath; for
        // example "a.log" resolves, while "x/a.log" or an empty name throws.
        if (TextUtils.isEmpty(fileName) || fileName.contains(File.separator)) {
            throw new IllegalArgumentException("file name can't not empty or contains " + File.separator);
        }
        return new File(processPath + File.separator + fileName);
    }
}
