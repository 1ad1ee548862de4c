package com.selrovel.protocol.android;

import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * One file that UploadManager sends: its options, its listeners, how far it has got and whether
 * it was canceled or finished.
 */
public class UploadFileItem {

    /** Still being written: sent as it grows, committed by UploadManager.commitStream. */
    public volatile boolean streaming;

    private final String filePath;
    private final String traceId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private UploaderExtra extra;
    private int connectionCount = 1;
    private String thumbMediaId;
    private String md5;
    private volatile OnUploadListener uploadListener;
    private volatile OnUploadListener commitListener;
    private volatile boolean canceled;
    private volatile boolean committed;

    public UploadFileItem(String filePath) {
        this.filePath = filePath;
    }

    public void setExtra(UploaderExtra extra) {
        this.extra = extra;
    }

    public UploaderExtra getExtra() {
        return extra;
    }

    public void setConnectionCount(int count) {
        this.connectionCount = Math.max(1, count);
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public String getThumbMediaId() {
        return thumbMediaId;
    }

    /**
     * Takes the checksum of a complete file before it is sent; a streaming file has none yet.
     */
    public void prepare() {
        if (streaming) {
            return;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            md5 = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public String getMd5() {
        return md5;
    }

    /** Only a complete file can be split over several connections. */
    public boolean canUseMultiConnection() {
        return !streaming;
    }

    public long getFileLength() {
        return new File(filePath).length();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getFileLabel() {
        return traceId + ":" + new File(filePath).getName();
    }

    /** What the upload statistics are counted under: the business the file is for. */
    public String getStatisticsKey() {
        String biz = extra == null ? null : extra.getBizType();
        return biz == null ? "default" : biz;
    }

    public void setUploadListener(OnUploadListener listener) {
        this.uploadListener = listener;
    }

    public OnUploadListener getUploadListener() {
        return uploadListener;
    }

    public void setCommitListener(OnUploadListener listener) {
        this.commitListener = listener;
    }

    public OnUploadListener getCommitListener() {
        return commitListener;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    void commit() {
        committed = true;
    }

    boolean isCommitted() {
        return committed;
    }

    /** The item is done: its listeners are dropped. */
    public void finish() {
        uploadListener = null;
        commitListener = null;
    }
}
