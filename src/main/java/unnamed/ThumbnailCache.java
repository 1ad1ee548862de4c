/*
 * Finds or creates thumbnail files for videos given as video:<path>:<id> and remembers the
 * thumbnail path for each such string. loadThumbnail does the work on a background thread and
 * stores a result in a concurrent map only when a thumbnail file exists. getThumbnailPath reads
 * that map and returns null until then, so loadThumbnail has to run first.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailCache {

    private volatile static ThumbnailCache instance;

    /**
     * Double-checked locking; the field is volatile, so another thread never sees a half-built
     * instance.
     */
    public static ThumbnailCache getInstance() {
        if (instance == null) {
            synchronized (ThumbnailCache.class) {
                if (instance == null) {
                    instance = new ThumbnailCache();
                }
            }
        }

        return instance;
    }

    /**
     * A concurrent map, because worker threads write it while other threads read.
     */
    private Map<String, String> thumbnailPaths = new ConcurrentHashMap<String, String>();

    private ThumbnailCache() {

    }

    public final String getThumbnailPath(String source) {
        // Null for an empty or null source, and also when no thumbnail has been stored for it yet.
        return TextUtils.isEmpty(source) ? null : thumbnailPaths.get(source);
    }

    public final void loadThumbnail(final String path) {
        // Skips empty paths, paths for which FileUtil.isLocalFileExists is true and paths already
        // in the map; only strings starting with video: are handled.
        if (!TextUtils.isEmpty(path) && !FileUtil.isLocalFileExists(path) &&
                !thumbnailPaths.containsKey(path)) {
            if (path.startsWith("video:")) {
                ToastUtil.newThread("loadThumb", 1, Priority.IMMEDIATE).start(new Runnable() {
                    @Override
                    public final void run() {
                        long id = 0;
                        String data = null;
                        int index = path.lastIndexOf(":");
                        // index > 5 requires a colon after the 6-character video: prefix. Example:
                        // video:/sdcard/a.mp4:42 gives data /sdcard/a.mp4 and id 42; a non-numeric
                        // id leaves id at 0.
                        if (index > 5) {
                            data = path.substring(6, index);
                            try {
                                id = Long.parseLong(path.substring(index + 1));
                            } catch (NumberFormatException e) {
                                // ignore
                            }
                        }
                        final String[]projection = new String[] {
                                "_data"
                        };
                        final String selection = "video_id=?";
                        File videoFile = new File(data);
                        // Nothing is stored when the video file is missing.
                        if (videoFile.exists()) {
                            // Up to two attempts. Each one first looks up the stored thumbnail in
                            // MediaStore by video id and stops if that file exists.
                            int retry = 0;
                            String thumbPath = null;

                            // 尝试2次
                            while (retry < 2) {
                                // 尝试从数据库中获取缩略图路径
                                Cursor cursor = null;
                                String thumbnailPath = null;
                                try {
                                    cursor = Doraemon.getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                            projection, selection,
                                            new String[] {
                                                    String.valueOf(id)
                                            },
                                            null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            thumbnailPath = cursor.getString(0);
                                            if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
                                                thumbPath = thumbnailPath;
                                            }
                                        }
                                    } finally {
                                        // Closed in finally, so a failing read does not leak the
                                        // cursor.
                                        cursor.close();
                                    }
                                }
                                if (!TextUtils.isEmpty(thumbPath)) {
                                    break;
                                }

                                // With no usable stored thumbnail, MediaStore is asked to build a
                                // MINI_KIND bitmap for the id.
                                Bitmap bitmap =  MediaStore.Video.Thumbnails.getThumbnail(
                                        Doraemon.getContext().getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);

                                // If the database gave no path, a new file in the cache directory
                                // is used, named <name>_<random UUID>.jpg so attempts get distinct
                                // names. If it gave a path whose file was missing, the bitmap is
                                // saved to that path.
                                if (Doraemon.getContext() != null && TextUtils.isEmpty(thumbnailPath)) {
                                    String fileName = FileUtil.getFileNameWithoutExtension(path);
                                    fileName = StringUtils3.concat(fileName, "_", UUID.randomUUID().toString(),
                                            ".jpg");
                                    String folderPath = FileUtil.getCacheDirectory(Doraemon.getContext()).getAbsolutePath();
                                    thumbnailPath = StringUtils3.concat(folderPath, "/", fileName);
                                }

                                if (!TextUtils.isEmpty(thumbnailPath)) {
                                    ImageUtils.saveBitmapToFile(thumbnailPath, bitmap);
                                }

                                if (bitmap != null) {
                                    // Recycled after saving, because only the file is kept.
                                    bitmap.recycle();
                                }

                                // The attempt counts only if the file now exists on disk.
                                if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
                                    thumbPath = thumbnailPath;
                                    break;
                                }

                                ++ retry;
                            }

                            // Only successes are stored, so after a failure a later call for the
                            // same path tries again.
                            if (!TextUtils.isEmpty(thumbPath)) {
                                thumbnailPaths.put(path, thumbPath);
                            }
                        }
                    }
                });
            }
        }
    }
}
