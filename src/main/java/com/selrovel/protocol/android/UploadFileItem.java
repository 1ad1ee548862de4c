package com.selrovel.protocol.android;

import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.util.UUID;

/**
 * One file being uploaded by UploadManager: the file, its upload parameters, its listeners and
 * whether it was canceled. A streaming file may still grow until it is committed.
 */
public class UploadFileItem {

    public boolean streaming;

    private final String filePath;
    private final String traceId = UUID.randomUUID().toString().substring(0, 8);
    private UploaderExtra extra;
    private String thumbMediaId;
    private int connectionCount = 1;
    private long fileLength;
    private volatile boolean canceled;
    private volatile boolean committing;
    private volatile boolean finished;
    private OnUploadListener uploadListener;
    private OnUploadListener commitListener;

    public UploadFileItem(String filePath) {
        this.filePath = filePath;
    }

    public void prepare() {
        fileLength = new File(filePath).length();
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getTraceId() {
        return traceId;
    }

    /** The file's name, for the logs. */
    public String getFileLabel() {
        return new File(filePath).getName();
    }

    /** The statistics bucket of the upload: its mime type, or the file's extension. */
    public String getStatisticsKey() {
        if (extra != null && extra.getMimeType() != null) {
            return extra.getMimeType();
        }
        String name = getFileLabel();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "unknown" : name.substring(dot + 1);
    }

    public UploaderExtra getExtra() {
        return extra;
    }

    public void setExtra(UploaderExtra extra) {
        this.extra = extra;
    }

    String getThumbMediaId() {
        return thumbMediaId;
    }

    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public void setConnectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
    }

    /** A large file may go over the pool's large-upload connections. */
    public boolean canUseMultiConnection() {
        return connectionCount > 1;
    }

    public OnUploadListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(OnUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public OnUploadListener getCommitListener() {
        return commitListener;
    }

    public void setCommitListener(OnUploadListener commitListener) {
        this.commitListener = commitListener;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    boolean isCommitting() {
        return committing;
    }

    void commit() {
        committing = true;
    }

    boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }
}
