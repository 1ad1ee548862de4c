/*
 * Holds what one download shares with its subclass: the context, the save handler, an optional
 * controller, the listener list and the current FileItem. start only forwards to the abstract
 * download. buildRequest copies the FileItem's range, size class, auth headers and business name
 * into a FileRequestPayload. toFileSegment maps a FileSegmentPayload, whose numeric fields may be
 * null, into a FileSegment that defaults them to zero.
 */
package com.selrovel.protocol.file;

import android.content.Context;

import com.selrovel.protocol.file.download.Downloader;
import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One download of a file: the request it sends, the save handler its segments go to, the
 * listeners that hear of progress, end and failure, and the caller's controller.
 */
public abstract class AbstractDownloader {

    protected final Context context;
    protected final AbstractDownloadListener saveHandler;
    protected final Downloader.Controller controller;
    /**
     * Copy-on-write, so setListener can run while the list is being iterated without a
     * ConcurrentModificationException.
     */
    protected final List<Downloader.DownloadListener> listeners = new CopyOnWriteArrayList<Downloader.DownloadListener>();
    protected FileItem fileItem;

    public AbstractDownloader(Context context, AbstractDownloadListener saveHandler) {
        // Without a controller, the controller field stays null.
        this(context, saveHandler, null);
    }

    public AbstractDownloader(Context context, AbstractDownloadListener saveHandler, Downloader.Controller controller) {
        this.context = context;
        this.saveHandler = saveHandler;
        this.controller = controller;
    }

    /**
     * A null listener is skipped; the same listener added twice is kept twice.
     */
    public void setListener(Downloader.DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start(FileItem file) {
        download(file);
    }

    public abstract void download(FileItem file);

    /**
     * The range, size class, business and auth headers of the file, as the server reads them.
     */
    protected FileRequestPayload buildRequest(FileItem file) {
        FileRequestPayload payload = new FileRequestPayload();
        payload.url = file.getUri();
        payload.startOffset = file.getStart();
        payload.endOffset = file.getEnd();
        payload.large = file.isLarge();
        payload.headers = file.getAuthInfo();
        payload.bizName = file.getBizName();
        return payload;
    }

    protected FileSegment toFileSegment(FileSegmentPayload payload) {
        FileSegment segment = new FileSegment();
        // A missing start, end or total length becomes 0 instead of failing on null unboxing.
        segment.setStart(payload.start == null ? 0 : payload.start);
        segment.setEnd(payload.end == null ? 0 : payload.end);
        segment.setData(payload.data);
        segment.setTotalLength(payload.totalLength == null ? 0 : payload.totalLength);
        // The range length is end minus start, so start 100 and end 500 give 400; it is 0 when
        // either bound is missing.
        segment.setRangeLength(payload.end == null || payload.start == null ? 0 : payload.end - payload.start);
        segment.setFilePath(payload.filePath);
        DownloadStatisticsPayload statistics = payload.statistics;
        // Statistics are attached only when the payload has them. Each builder field is set only
        // when its value is present, so absent ones keep the builder's defaults.
        if (statistics != null) {
            FileSegment.DownloadStatisticObject.Builder builder = new FileSegment.DownloadStatisticObject.Builder();
            if (statistics.recvRpcRequestTime != null) {
                builder.recvRpcRequestTime(statistics.recvRpcRequestTime);
            }
            if (statistics.startRequestOssTime != null) {
                builder.startRequestOssTime(statistics.startRequestOssTime);
            }
            if (statistics.recvOssFirstPacketRt != null) {
                builder.recvOssFirstPacketRt(statistics.recvOssFirstPacketRt);
            }
            if (statistics.recvOssCompleteRt != null) {
                builder.recvOssCompleteRt(statistics.recvOssCompleteRt);
            }
            if (statistics.missLocalAndBackToOrigin != null) {
                builder.missLocalAndBackToOrigin(statistics.missLocalAndBackToOrigin);
            }
            segment.setDownloadStatisticsObject(builder.build());
        }
        return segment;
    }
}
