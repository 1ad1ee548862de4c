/*
 * Collects one clip's downloaded segment files in order and joins them into a single file. The
 * constructor derives the shared static clip directory from the proxy cache directory and creates
 * it. The download code then appends segment files to clipFiles. mergeClips copies them byte by
 * byte into "<clipDir>/<cache key>", then deletes every segment file and empties the list.
 */
package unnamed;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.videoclip.HttpNetTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class ClipCache {
    private static String TS_SUFFIX = ".ts";
    ClipParams clipParams;
    public ArrayList<File> clipFiles;
    /**
     * Static, so all instances share it. Each constructor call with a non-empty proxy cache
     * directory overwrites it; otherwise the earlier value, or null, stays.
     */
    public static String clipDir;

    public ClipCache(ClipParams params){
        clipFiles = new ArrayList<File>();
        clipParams = params;

        String proxyCacheDir = HttpNetTool.ProxyUtils.getProxyCacheDir(OTTPlayer.getInstance().sdkContext);
        if (!TextUtils.isEmpty(proxyCacheDir)) {
            // Avoids a double slash: "/data/cache/" gives "/data/cache/clip", and "/data/cache"
            // gives the same through File.separator.
            if (proxyCacheDir.endsWith("/")) {
                clipDir = proxyCacheDir + "clip";
            } else {
                clipDir = proxyCacheDir + File.separator + "clip";
            }
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("ClipCache", "ClipCache init path "  + clipDir);
        }
        String cacheDirFolder =  clipDir;

        if (!TextUtils.isEmpty(cacheDirFolder)) {
            File dirFile = new File(cacheDirFolder);
            if (dirFile != null && (!dirFile.exists() || !dirFile.isDirectory())) {
                dirFile.mkdirs();
            }
        }
    }

    /**
     * Returns null when clipFiles is empty or any copy step throws; on a throw the partly written
     * merge file is deleted.
     */
    public final File mergeClips(int clipCount) {
        File mergeFile = null;
        if(clipFiles.isEmpty()) return mergeFile;

        String fileName = HttpNetTool.ProxyUtils.getVidCacheKey(clipParams.buildQuery());
        FluentStringBuilder fileBuilder = FluentStringBuilder.getInstance().append(ClipCache.clipDir);
        fileBuilder.append(File.separator).append(fileName);
        mergeFile = new File(fileBuilder.toString());
        FileOutputStream fos = null;
        try {
            if (mergeFile.exists()){
                mergeFile.delete();
            }
            fos = new FileOutputStream(mergeFile);

            for (int i = 0; i < clipFiles.size(); i++) {
                FileInputStream fis = new FileInputStream(clipFiles.get(i));
                try {
                    byte[] bytes = new byte[fis.available()];
                    int c;
                    while ((c = fis.read(bytes)) > 0) {
                        fos.write(bytes, 0, c);
                    }
                    fos.flush();
                } finally {
                    fis.close();
                }
                // Stops after clipCount files: with 5 files and clipCount 3, files 0 to 2 are
                // copied. The check follows the copy, so a clipCount of 0 or less still copies the
                // first file.
                if (i + 1 >= clipCount) {
                    break;
                }
            }
            fos.close();
            if(SdkLog.isLoggable()) {
                SdkLog.logInfo("ClipCache", "mergeFile\uff1a" + mergeFile.getName() + " has saved on path \uff1a"
                        + mergeFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            mergeFile.delete();
            mergeFile = null;
        }
        // Runs after success and failure alike, so a later merge needs the segments downloaded
        // again.
        for (File f : clipFiles) {
            if(f.exists())f.delete();
        }
        clipFiles.clear();
        return mergeFile;
    }
}
