/*
 * Downloads an HLS clip into one file on disk. tryToSaveClipVideo returns early when
 * getCachedFilePath already finds the merged file. Otherwise parseM3u8 fetches the playlist,
 * recurses into nested playlists and hands segment URLs to downloadTsList. That method writes each
 * segment to a numbered file and registers it through addCacheFile with the ClipCache for those
 * params, and mergeClips then joins them. Every step shares the singleton's cancelled flag and its
 * two latest request fields, which cancel() uses to stop work and reset open requests.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.player.videoclip.HttpNetTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClipCacheManager {

    private static final String TAG = "VideoClipManager";

    /**
     * volatile, so the double-checked locking in getInstance sees a fully constructed object.
     */
    private static volatile ClipCacheManager instance;

    public static ClipCacheManager getInstance() {
        if (instance == null) {
            synchronized (ClipCacheManager.class) {
                if (instance == null)
                    instance =  new ClipCacheManager();
            }
        }
        return instance;
    }

    private ClipCacheManager() {

        clipCaches = new ConcurrentHashMap<ClipParams, ClipCache>();
        // The config value is read as megabytes and is used only when it is at least
        // maxDiskSegmentSize bytes. For example, 50 gives 52428800 if that is not below
        // maxDiskSegmentSize, while 0 or a smaller value falls back to maxDiskSegmentSize.
        int cacheSize =  CloudPlayerConfig.getInstance().getConfigIntValue("video_clip_cache_size", 0);
        int unitSize = (cacheSize != 0 && cacheSize * 1024 * 1024 >= HttpNetTool.ProxyConfig.maxDiskSegmentSize) ? cacheSize * 1024 * 1024 :
                HttpNetTool.ProxyConfig.maxDiskSegmentSize;
        cache = new ClipLruDiskUsage(unitSize);
    }

    public ConcurrentHashMap<ClipParams, ClipCache> clipCaches;
    public DiskUsageLimiter cache;

    /**
     * Checked between playlist lines, segments and read chunks. cancel() sets it and nothing in
     * this class sets it back, so after a cancel every later tryToSaveClipVideo returns at once.
     */
    public boolean cancelled = false;

    /**
     * Creates and stores a ClipCache the first time a params value is seen, so equal params share
     * one instance; null params give null.
     */
    public final ClipCache getClipCache(ClipParams params) {
        ClipCache cache = null;
        if(clipCaches != null && params != null) {
                cache = clipCaches.get(params);
                if(cache == null) {
                    cache = new ClipCache(params);
                    clipCaches.put(params, cache);
                }
        }
        return cache;
    }

    /**
     * Returns the merged file path "<clipDir>/<cache key>" only when that file exists and is
     * non-empty, otherwise "". The lookup also creates the ClipCache, and with it the clip
     * directory, as a side effect.
     */
    public final String getCachedFilePath(ClipParams params) {

        String filePath = "";
        final ClipCache cache = getClipCache(params);
        if(cache != null) {
            long length;
            if(cache.clipParams != null) {
                String fileName = HttpNetTool.ProxyUtils.getVidCacheKey(cache.clipParams.buildQuery());
                FluentStringBuilder sb = FluentStringBuilder.getInstance().append(ClipCache.clipDir);
                sb.append(File.separator).append(fileName);
                filePath =  sb.toString();
                final File f = new File(filePath);
                length = f.length();
                if (!f.exists() || length <= 0) {
                    filePath = "";
                }
            }
        }

        return filePath;
    }

    public static void deleteFile(String filePath) {
        try {
            File cacheFile = new File(filePath);
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Latest segment request, replaced for each segment and kept so cancel() can reset it.
     */
    HttpNetTool.RequestResult2 tsRequest;

    /**
     * index is used only in the log line; a null file or a missing ClipCache adds nothing.
     */
    private void addCacheFile(ClipParams params, final int index, File cache) {
        ClipCache clipCache = getClipCache(params);
        if(clipCache != null && clipCache.clipFiles != null && cache != null) {
            clipCache.clipFiles.add(cache);
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("ClipCache", "addCacheFile :  index : " + index +
                        (cache == null ? "null" : cache.getPath()));
            }
        }
    }

    HttpNetTool.RequestResult2 m3u8Request;

    /**
     * Returns the segment URLs of this playlist only. When it lists nested playlists, each is
     * parsed by a recursive call whose own list is dropped, and the segments those calls find are
     * downloaded inside them.
     */
    public final ArrayList<String> parseM3u8(String sourceUrl, Map<String, String> headerMap, ClipParams clipParams) {
        ArrayList<String> subList = new ArrayList<String>();
        ArrayList<String> tsList = new ArrayList<String>();

        String line;
        InputStream inputStream = null;
        String urlClip;
        int i;
        BufferedReader reader = null;
        String urlM3u8;

        m3u8Request = HttpNetTool.sendRequest(sourceUrl, headerMap);
        // A cancel during the request resets it and returns the empty list without reading or
        // recursing.
        if(cancelled) {
            HttpNetTool.resetWrapper(m3u8Request);
        } else {
            if (HttpNetTool.isSuccess(m3u8Request)) {
                inputStream = HttpNetTool.getResponseStream(m3u8Request);
                line = "";
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    while (null != (line = reader.readLine())) {
                        if (line.startsWith("#")) {
                            continue;
                        } else if (line.length() > 0 && line.contains(".m3u8?")) {
                            urlM3u8 = resolveUrl(sourceUrl, line);
                            subList.add(urlM3u8 + line);
                            continue;

                        } else if (line.length() > 0 && line.contains(".ts?")) {
                            urlClip = resolveUrl(sourceUrl, line);
                            tsList.add(urlClip + line);
                            continue;
                        }
                    }
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Segment lines are used only when the playlist names no nested playlists; if it names
            // any, its own segment lines are not downloaded.
            if(subList.size() > 0) {
                for (i = 0; i < subList.size(); i++) {
                    if(cancelled) break;
                    line = subList.get(i);
                    parseM3u8(line, headerMap, clipParams);
                }

            } else if(tsList.size() != 0) {
                downloadTsList(tsList, headerMap, clipParams);
            }
        }

        return tsList;

    }


    /**
     * Saves segment j as "<clipDir>/<cacheKey>_<j>", so the merge order follows playlist order. A
     * segment whose file is already on disk is not fetched again but is still added to clipFiles
     * (in finally); no segment is saved or added when headerMap is null.
     */
    private void downloadTsList(final ArrayList<String> tsList, final Map<String, String> headerMap, final ClipParams clipParams) {
        String tsUrl;
        FileOutputStream outputStream;
        byte[] buffer;
        boolean res;
        File cacheFile;
        int j;

        if (!tsList.isEmpty()) {
            // A failed segment is deleted and not added, so the merge skips that index and joins
            // the others.
            for (j = 0; j < tsList.size(); j++) {
                if(cancelled) break;

                tsUrl = tsList.get(j);
                cacheFile = null;
                outputStream = null;
                buffer = null;
                res = true;
                try {
                    if(headerMap != null) {
                        ClipCache clipCache = getClipCache(clipParams);
                        if (clipCache != null && clipCache.clipParams != null && j >= 0) {
                            String fileName = HttpNetTool.ProxyUtils.getVidCacheKey(clipCache.clipParams.buildQuery());
                            FluentStringBuilder sb = FluentStringBuilder.getInstance().append(ClipCache.clipDir);
                            sb.append(File.separator).append(fileName).append("_").append(j);
                            cacheFile = new File(sb.toString());
                        }
                        // cacheFile stays null when headerMap is null or no ClipCache exists,
                        // which leads to the skip below.
                        if (cacheFile != null && !cacheFile.exists() && cacheFile.length() <= 0) {
                            outputStream = new FileOutputStream(cacheFile);
                        }
                    }

                    // the clip is only downloaded when its file is not on disk yet
                    if (outputStream == null) {
                        continue;
                    }

                    tsRequest = HttpNetTool.sendRequest(tsUrl, headerMap);
                    if(cancelled) {
                        res = false;
                        HttpNetTool.resetWrapper(tsRequest);
                    } else {
                        if (HttpNetTool.isSuccess(tsRequest)) {
                            InputStream tsStream = HttpNetTool.getResponseStream(tsRequest);
                            // The pooled buffer and the 4096-byte one both go to
                            // releaseSmallBuffer in finally, as does null when no request was
                            // made.
                            if (TsProxyMemory.cardFrameEnabled) {
                                buffer = TsProxyMemory.getInstance().acquireSmallBuffer();
                            } else {
                                buffer = new byte[4096];
                            }

                            while(true) {
                                int len = tsStream.read(buffer);
                                if(len < 0) {
                                    break;
                                }
                                // Cancel is checked after each chunk is read; res then becomes
                                // false, so finally deletes the partial file.
                                if(cancelled) {
                                    res = false;
                                    break;
                                }
                                outputStream.write(buffer, 0, len);
                            }
                        } else {
                            res = false;
                        }
                    }
                } catch (Throwable e2) {
                    res = false;
                    e2.printStackTrace();
                } finally {
                    TsProxyMemory.getInstance().releaseSmallBuffer(buffer);
                    // All closing, registering and deleting happens inside this null check on
                    // clipParams.
                    if(clipParams != null) {
                        try {
                            if (outputStream != null) {
                                outputStream.flush();
                                try {
                                    // sync forces the bytes to storage before the file is
                                    // registered for merging; a sync failure is only printed and
                                    // does not fail the segment.
                                    outputStream.getFD().sync();
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                HttpNetTool.ProxyUtils.closeQuietly(outputStream);
                            }
                            // Only a fully read segment is registered. A failure, cancel or thrown
                            // error removes the file, so the existence check above will not later
                            // treat a partial file as finished.
                            if (res) {
                                if(cacheFile != null) {
                                    ((HttpNetTool.FileTouchUtil) null).touchFile(cacheFile);
                                    addCacheFile(clipParams, j, cacheFile);
                                }
                            } else {
                                HttpNetTool.ProxyUtils.deleteFile(cacheFile);
                            }
                            SdkLog.logDebug(TAG, j + " save file success : " + (cacheFile == null? "null" : cacheFile.getPath()));
                        } catch (Throwable e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the prefix joined before a playlist line. A line starting with "/" gets the scheme and
     * host, one starting with "?" gets those plus the path, and any other gets those plus the
     * path's directory with its "/". Empty input, an absolute line, a non-http base or any failure
     * gives "".
     */
    private static String resolveUrl(String base, String relative) {
        String domain = "";
        try {
            if (TextUtils.isEmpty(base) || TextUtils.isEmpty(relative) || relative.startsWith("http://") || relative.startsWith("https://")) {
                return domain;
            } else if (base.startsWith("http://") || base.startsWith("https://")) {
                Uri uri = Uri.parse(base);
                if (relative.startsWith("/")) {
                    domain = uri.getScheme() + "://" + uri.getEncodedAuthority();
                } else if (relative.startsWith("?")) {
                    domain = uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getPath();
                } else if (relative.startsWith("../")) {
                    domain = uri.getScheme() + "://" + uri.getEncodedAuthority();
                    String path = uri.getPath();
                    int idx = path.lastIndexOf("/");
                    // For "/x.m3u8" only the "/" is added.
                    if (idx >= 0) {
                        domain += path.substring(0, idx + 1);
                    }
                } else {
                    domain = uri.getScheme() + "://" + uri.getEncodedAuthority();
                    String path = uri.getPath();
                    int idx = path.lastIndexOf("/");
                    if (idx >= 0) {
                        domain += path.substring(0, idx + 1);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            domain = "";
        }
        return domain;
    }

    /**
     * Saves the clip of a card video in the background caller's thread; nothing is fetched when
     * its file is already on disk. The segments its playlist lists are joined, all of them, into
     * that file (see getCachedFilePath).
     */
    public final void tryToSaveClipVideo(String url, ClipParams params, Map<String, String> headerMap) {
        // Nothing is fetched when cancelled, when url is empty or when the merged file already
        // exists.
        if (cancelled || TextUtils.isEmpty(url) || !TextUtils.isEmpty(getCachedFilePath(params))) {
            return;
        }
        parseM3u8(url, headerMap, params);
        ClipCache clipCache = getClipCache(params);
        if (clipCache != null && !cancelled) {
            // parseM3u8 has already run every nested playlist and download by this point, and
            // mergeClips also deletes the segment files.
            clipCache.mergeClips(clipCache.clipFiles.size());
        }
    }

    /**
     * Sets the flag first so loops stop at their next check, then resets the latest segment and
     * playlist requests if any were made.
     */
    public final void cancel() {
        cancelled = true;

        if(tsRequest != null)HttpNetTool.resetWrapper(tsRequest);
        if(m3u8Request != null)HttpNetTool.resetWrapper(m3u8Request);
    }
}
