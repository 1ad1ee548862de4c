/*
 * Starts file uploads through the shared UploadManager and returns an Uploader handle that can
 * later commit a streaming upload or cancel the transfer. The public uploadFile overloads send an
 * extra flagged Ng or CSpace to uploadFileNg and any other extra to uploadFileV2; the deprecated
 * overloads wrap an OnFileUploadListener in an OnUploadListener first. Both paths check the file,
 * build an UploadFileItem and attach a listener. Unless the item was canceled, that listener logs,
 * records statistics, forwards to the caller and finishes the item. The two-file overload uploads
 * a thumbnail first and starts the main file only from the thumbnail's success callback, sharing a
 * one-slot array with the returned handle so cancel() can reach the second upload.
 */
package com.selrovel.protocol.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.selrovel.protocol.android.ResultConverter;
import com.selrovel.protocol.android.UploadFileItem;
import com.selrovel.protocol.android.UploadManager;
import com.selrovel.protocol.android.log.StatisticsWorker;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * Each instance wraps exactly one UploadFileItem; the static methods create instances, and the
 * instance methods act only on that item and, for thumbnail pairs, on the main upload held in the
 * shared slot.
 */
public class Uploader {

    /**
     * Assigned only in the constructor; instance methods dereference it without a null check, so a
     * handle must be built around a real item.
     */
    private UploadFileItem upFileItem;

    // Holds the main upload started after a thumb upload, so cancel() reaches it as well
    private Uploader[] mainUploader;

    /**
     * The static upload methods always pass a freshly prepared item that has already been handed
     * to the manager.
     */
    public Uploader(UploadFileItem upFileItem) {
        this.upFileItem = upFileItem;
    }

    /**
     * Both files must be flagged Ng, and a missing main file is rejected; any failure is reported
     * as UPLOAD_PARAMETER_EMPTY and returns null. With no thumbnail, this delegates to the
     * single-file Ng path. With a thumbnail, the returned handle belongs to the thumbnail upload,
     * and the main upload's handle only appears later in the shared slot.
     */
    public static synchronized Uploader uploadFile(final UploaderExtra mainImageFile, final UploaderExtra thumbImageFile,
            final OnUploadListener listener) {

        if (mainImageFile == null ||
                !mainImageFile.isNg() ||
                (null != thumbImageFile && !thumbImageFile.isNg())) {

            if (listener != null) {
                listener.onFailed(ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            }
            return null;
        }

        // One start time serves both nested listeners, so the elapsed time logged after the main
        // upload covers the thumbnail and the main file together.
        final long startTime = SystemClock.elapsedRealtime();
        // After the guard above, a non-null thumbnail here is already known to be Ng, so the test
        // only separates the paired case from the main-only case.
        if (null != thumbImageFile && thumbImageFile.isNg()) {

            final String thumbFilePath = thumbImageFile.getFilePath();
            final String mainFilePath = mainImageFile.getFilePath();

            if (TextUtils.isEmpty(thumbFilePath) || TextUtils.isEmpty(mainFilePath)) {
                if (listener != null) {
                    listener.onFailed(ErrorMsg.UPLOAD_PARAMETER_EMPTY);
                }
                return null;
            } else {
                // Both lengths are read once, before either upload starts, and they fix the
                // combined progress scale. Example: a 20000-byte thumbnail and an 80000-byte main
                // file give a total of 100000.
                final long thumbFileLen = new File(thumbFilePath).length();
                final long mainFileLen = new File(mainFilePath).length();
                final long fileTotalLen = thumbFileLen + mainFileLen;

                // The thumb goes first; its media id is attached to the main file's upload
                TraceLogger.i("[uploadNg-huge] upload thumb %s", thumbFilePath);
                // A one-element array lets the anonymous listener publish the main handle after
                // this method has returned. It also serves as the lock shared with cancel().
                final Uploader[] mainUploader = new Uploader[1];
                Uploader thumbUploader = uploadFileNg(thumbImageFile, new OnUploadListener() {
                    @Override
                    public final void onSuccess(UploadResult result) {
                        // Thumbnail success counts only if the result carries a media id or an
                        // auth media id; otherwise it is routed to this listener's own onFailed as
                        // UNKNOWN_ERROR.
                        if(result != null &&
                                (!TextUtils.isEmpty(result.getMediaId())
                                        || !TextUtils.isEmpty(result.getAuthMediaId()))) {

                            // The auth media id is preferred; the plain media id is used only when
                            // the auth id is empty.
                            String thumbMediaId = result.getAuthMediaId();
                            if (TextUtils.isEmpty(thumbMediaId)) {
                                thumbMediaId = result.getMediaId();
                            }

                            TraceLogger.i("[uploadNg-huge] upload main %s", mainFilePath);
                            // This holds the same monitor that cancel() takes before reading the
                            // slot, so the assignment and the read are serialized.
                            synchronized (mainUploader) {
                            mainUploader[0] = uploadFileNg(mainImageFile, thumbMediaId, new OnUploadListener() {
                                @Override
                                public void onSuccess(UploadResult result) {
                                    // Measured from the start of the thumbnail upload, not the
                                    // main one.
                                    long rt = SystemClock.elapsedRealtime() - startTime;
                                    TraceLogger.i("[uploadNg-huge] success size %d, elapse %d", fileTotalLen, rt);
                                    if (listener != null){
                                        listener.onSuccess(result);
                                    }
                                }

                                @Override
                                public void onFailed(ErrorMsg.EStatus errorStatus) {
                                    long rt = SystemClock.elapsedRealtime() - startTime;
                                    TraceLogger.e("[uploadNg-huge] upload main fail "
                                            + (errorStatus != null ? errorStatus.toString() : "0")
                                            + ", elapse " + rt);
                                    if (listener != null){
                                        listener.onFailed(errorStatus);
                                    }
                                }

                                @Override
                                public void onProgress(long totalLength, long position, UploaderExtra extra) {
                                    // Main-file progress is shifted past the thumbnail bytes.
                                    // Example: thumbnail 20000, main position 30000 gives 50000 of
                                    // 100000.
                                    long offset = thumbFileLen + position;
                                    if (listener != null){
                                        listener.onProgress(fileTotalLen, offset, extra);
                                    }
                                }
                            });
                            }

                        } else {
                            // This calls the thumbnail listener's own onFailed, so the case is
                            // logged as a thumbnail failure before reaching the caller.
                            onFailed(ErrorMsg.UNKNOWN_ERROR);
                        }
                    }

                    @Override
                    public final void onFailed(ErrorMsg.EStatus errorStatus) {
                        TraceLogger.e("[uploadNg-huge] upload thumb fail: "
                                + (errorStatus != null ? errorStatus.toString() : "0"));
                        if(listener != null){
                            listener.onFailed(errorStatus);
                        }
                    }

                    @Override
                    public final void onProgress(long totalLength, long position, UploaderExtra extra) {
                        // Thumbnail positions are passed unchanged but measured against the
                        // combined total, so they fill the first part of the range.
                        if(listener != null){
                            listener.onProgress(fileTotalLen, position, extra);
                        }
                    }
                });
                // uploadFileNg returns null after it has already reported a validation failure;
                // only a real handle gets the slot.
                if (thumbUploader != null) {
                    thumbUploader.mainUploader = mainUploader;
                }
                return thumbUploader;
            }
        } else {
            return uploadFileNg(mainImageFile, listener);
        }
    }

    /**
     * extra must be non-null because it is read before any check. Ng or CSpace extras take the Ng
     * path; all others take V2, with the streaming flag read from the extra itself.
     */
    public static synchronized Uploader uploadFile(UploaderExtra extra, OnUploadListener listener) {
        if (extra.isNg() || extra.isCSpace()) {
            return uploadFileNg(extra, listener);
        } else {
            return uploadFileV2(extra.isStreaming(), extra, listener);
        }
    }

    @Deprecated
    public static synchronized Uploader uploadFile(boolean isStreaming, UploaderExtra extra,
            OnFileUploadListener listener) {
        // Unlike the two-argument overload, the streaming flag comes from the parameter rather
        // than from extra.
        return uploadFile(null, 0, isStreaming, extra, listener);
    }

    /**
     * Adapts the legacy listener: results become a map, failures carry this call's extra, and
     * progress values are narrowed to int.
     */
    @Deprecated
    public static synchronized Uploader uploadFile(String uploadUrl, long timeout, boolean isStreaming, final UploaderExtra extra,
            final OnFileUploadListener listener) {

        OnUploadListener innerListener = new OnUploadListener() {
            @Override
            public final void onSuccess(UploadResult result) {
                if (listener != null) {
                    listener.onSuccess(ResultConverter.toMap(result));
                }
            }

            @Override
            public final void onFailed(ErrorMsg.EStatus errorStatus) {
                if(listener != null){
                    // The extra passed back is the one given to this call, not the one delivered
                    // with a callback.
                    listener.onFailed(extra, errorStatus);
                }
            }

            @Override
            public final void onProgress(long totalLength, long position, UploaderExtra extra) {
                if(listener != null){
                    // The narrowing casts keep only the low 32 bits, so lengths above
                    // Integer.MAX_VALUE do not arrive intact.
                    listener.onUploadProcess(extra, (int)totalLength, (int)position);
                }
            }
        };

        // Routing follows the flags on extra, while the streaming mode comes from the isStreaming
        // argument.
        if (extra.isNg() || extra.isCSpace()) {
            return uploadFileNg(extra, innerListener);
        } else {
            return uploadFileV2(isStreaming, extra, innerListener);
        }
    }

    /**
     * Validates the path and existence, reporting UPLOAD_PARAMETER_EMPTY or FILE_NOT_FOUND and
     * returning null. Otherwise it queues a single-connection upload whose streaming mode is the
     * given flag.
     */
    private static Uploader uploadFileV2(final boolean isStreaming, UploaderExtra file, final OnUploadListener listener) {
        final long startTime = SystemClock.elapsedRealtime();
        if (file == null || TextUtils.isEmpty(file.getFilePath())) {
            if (listener != null) {
                listener.onFailed(ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            }
            TraceLogger.e("[upload] Upload file params empty");
            return null;
        }

        // The file is checked for existence only here; the size logged in callbacks is read again
        // at completion time.
        final File originFile = new File(file.getFilePath());
        if (!originFile.exists()) {
            if (listener != null) {
                listener.onFailed(ErrorMsg.FILE_NOT_FOUND);
            }
            TraceLogger.e("[upload] Upload file not exist: " + file.getFilePath());
            return null;
        }
        // The background value is captured when the upload starts and reused for whichever
        // statistics record the upload ends with.
        final String back = StatisticsWorker.getBackgroundValue();

        final UploadManager manager = UploadManager.getInstance();
        final UploadFileItem innerItem = new UploadFileItem(file.getFilePath());
        innerItem.setExtra(file);
        innerItem.streaming = isStreaming;
        innerItem.setConnectionCount(1);
        // prepare() runs after the extra, streaming flag and connection count are set, and before
        // the item is queued.
        innerItem.prepare();

        innerItem.setUploadListener(new OnUploadListener() {
            @Override
            public final void onSuccess(UploadResult result) {
                long rt = (SystemClock.elapsedRealtime() - startTime);
                long size = originFile.length();
                TraceLogger.i("[upload] %s success, file %s %s, size %d, elapse %d"
                        ,innerItem.getTraceId(), innerItem.getFileLabel(), originFile.getName(), size, rt);

                // For a canceled item the outcome is still logged, but it records no statistics,
                // makes no callback and does not call finish().
                if(!innerItem.isCanceled()){

                    // Streaming uploads skip statistics here; commitStreamingV2 records them when
                    // the stream commit completes.
                    if(!isStreaming){
                        StatisticsWorker.commitUpload(1, innerItem.getStatisticsKey(), size,
                                com.selrovel.protocol.core.Constants.Status.OK.code, rt, back);
                    }
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                    innerItem.finish();
                }
            }

            @Override
            public final void onFailed(ErrorMsg.EStatus errorStatus) {
                long rt = (SystemClock.elapsedRealtime() - startTime);
                long size = originFile.length();
                // errorStatus must be non-null, because toString(), reason() and code() are called
                // on it.
                TraceLogger.e(StringUtils.getAppendString("[upload] failed, file "
                        , innerItem.getFileLabel(), " ",originFile.getName(), ", size ", String.valueOf(size)
                        , ", elapse ", String.valueOf(rt), " ", errorStatus.toString(), ",",errorStatus.reason()));

                if(!innerItem.isCanceled()){
                    if(!isStreaming){
                        StatisticsWorker.commitUpload(1, innerItem.getStatisticsKey(), size,
                                errorStatus.code(), rt, back);
                    }

                    if (listener != null) {
                        listener.onFailed(errorStatus);
                    }
                    innerItem.finish();
                }
            }

            @Override
            public final void onProgress(long totalLength, long position, UploaderExtra extra) {
                if(!innerItem.isCanceled()){
                    // Exceptions thrown by the caller's progress listener are logged and
                    // swallowed, so they do not propagate into the code delivering progress.
                    try {
                        if (listener != null) {
                            listener.onProgress(totalLength, position, extra);
                        }
                    } catch (Exception e) {
                        TraceLogger.e("[upload] onProcess err, file " + innerItem.getFilePath(), e);
                    }
                }
            }
        });

        // The listener is attached before the item is handed to the manager.
        manager.upload(innerItem);
        TraceLogger.i("[upload] uploadFile %s", file.getFilePath());
        // The handle wraps the same item the listener checks, so cancel() on it silences every
        // later callback.
        return new Uploader(innerItem);
    }
    
    /**
     * Same as the three-argument form with no thumbnail media id.
     */
    private static Uploader uploadFileNg(UploaderExtra extra, OnUploadListener listener) {
        return uploadFileNg(extra, null, listener);
    }

    /**
     * Same checks and return contract as uploadFileV2. It differs in three ways: it can attach a
     * thumbnail media id, it may use two connections, and it always records statistics.
     */
    private static Uploader uploadFileNg(UploaderExtra file, String thumbMediaId, OnUploadListener listener){
        final long startTime = SystemClock.elapsedRealtime();
        if (file == null || TextUtils.isEmpty(file.getFilePath())) {
            if (listener != null) {
                listener.onFailed(ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            }
            TraceLogger.e("[uploadNg] Upload file params empty");
            return null;
        }

        final File originFile = new File(file.getFilePath());
        if (!originFile.exists()) {
            if (listener != null) {
                listener.onFailed(ErrorMsg.FILE_NOT_FOUND);
            }
            TraceLogger.e("[uploadNg] Upload file not exist: " + file.getFilePath());
            return null;
        }
        final String back = StatisticsWorker.getBackgroundValue();


        final UploadManager manager = UploadManager.getInstance();
        final UploadFileItem innerItem = new UploadFileItem(file.getFilePath());
        // A null or empty thumbnail id leaves the item's thumbnail id unset.
        if(!TextUtils.isEmpty(thumbMediaId)) {
            innerItem.setThumbMediaId(thumbMediaId);
        }
        innerItem.setExtra(file);
        // files larger than 500 KB may use two connections
        boolean enabledMulti = innerItem.canUseMultiConnection() && innerItem.getFileLength() > 500*1024;
        // The threshold is 500*1024 = 512000 bytes. If the item allows multiple connections, a
        // 600000-byte file gets 2 and a file of exactly 512000 bytes gets 1.
        innerItem.setConnectionCount(enabledMulti ? 2 : 1);
        innerItem.prepare();
        
        innerItem.setUploadListener(new OnUploadListener() {
            @Override
            public final void onSuccess(UploadResult result) {
                long rt = (SystemClock.elapsedRealtime() - startTime);
                long size = originFile.length();
                TraceLogger.i("[uploadNg] %s success, file %s %s, size %d, elapse %d"
                        ,innerItem.getTraceId(), innerItem.getFileLabel(), originFile.getName(), size, rt);

                if(!innerItem.isCanceled()){
                    // Unlike the V2 path, statistics are committed whatever the extra's streaming
                    // flag is.
                    StatisticsWorker.commitUpload(1, innerItem.getStatisticsKey(), size,
                            com.selrovel.protocol.core.Constants.Status.OK.code, rt, back);
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                    innerItem.finish();
                }
            }

            @Override
            public final void onFailed(ErrorMsg.EStatus errorStatus) {
                long rt = (SystemClock.elapsedRealtime() - startTime);
                long size = originFile.length();
                // As on the V2 path, errorStatus must be non-null here.
                TraceLogger.e(StringUtils.getAppendString("[uploadNg] failed, file "
                        , innerItem.getFileLabel(), " ", originFile.getName(), " size ", String.valueOf(size)
                        , ", elapse ", String.valueOf(rt), " ", errorStatus.toString(), ",", errorStatus.reason()));

                if(!innerItem.isCanceled()){
                    StatisticsWorker.commitUpload(1, innerItem.getStatisticsKey(), size,
                            errorStatus.code(), rt, back);

                    if (listener != null) {
                        listener.onFailed(errorStatus);
                    }
                    innerItem.finish();
                }
            }

            @Override
            public final void onProgress(long totalLength, long position, UploaderExtra extra) {
                if(!innerItem.isCanceled()){
                    try {
                        if (listener != null) {
                            listener.onProgress(totalLength, position, extra);
                        }
                    } catch (Exception e) {
                        TraceLogger.e("[uploadNg] onProcess err, file " + innerItem.getFilePath(), e);
                    }
                }
            }
        });

        manager.upload(innerItem);
        TraceLogger.i("[uploadNg] uploadFile %s", file.getFilePath());
        return new Uploader(innerItem);
    }

    /**
     * The timeout is not used; the call goes straight to the one-argument legacy commit.
     */
    @Deprecated
    public void commitStreaming(long timeout, OnFileUploadListener listener) {
        commitStreaming(listener);
    }

    /**
     * Returns silently when already canceled; in that case the listener is never called.
     */
    @Deprecated
    public void commitStreaming(final OnFileUploadListener listener) {

        if (upFileItem.isCanceled()) {
            TraceLogger.i("[upload] upload is already canceled %s", upFileItem.getFilePath());
            return;
        }

        commitStreamingV2(new OnUploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                if (listener != null) {
                    listener.onSuccess(ResultConverter.toMap(result));
                }
            }

            @Override
            public void onFailed(ErrorMsg.EStatus errorStatus) {
                if (listener != null) {
                    // Failures carry a new, empty UploaderExtra rather than the extra the upload
                    // began with.
                    listener.onFailed(new UploaderExtra(), errorStatus);
                }
            }

            @Override
            public void onProgress(long totalLength, long position, UploaderExtra extra) {
                if(listener != null){
                    // Same int narrowing as the legacy upload adapter.
                    listener.onUploadProcess(extra, (int)totalLength, (int)position);
                }
            }
        });
    }

    /**
     * A canceled handle returns without invoking the listener.
     */
    public void commitStreaming(final OnUploadListener listener) {
        if (upFileItem.isCanceled()) {
            TraceLogger.i("[upload] upload is already canceled %s", upFileItem.getFilePath());
            return;
        }

        commitStreamingV2(listener);
    }

    /**
     * Replaces the item's commit listener and asks the manager to commit the stream. Elapsed time
     * counts from this commit call, not from the original upload start.
     */
    private synchronized void commitStreamingV2(final OnUploadListener listener) {

        final long st = SystemClock.elapsedRealtime();
        TraceLogger.i("[upload] %s, commitStreaming %s", upFileItem.getTraceId(), upFileItem.getFilePath());
        final String back = StatisticsWorker.getBackgroundValue();

        final UploadManager manager = UploadManager.getInstance();

        upFileItem.setCommitListener(new OnUploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                long rt = (SystemClock.elapsedRealtime() - st);
                // The size comes from the item's own file length, not from re-reading the file.
                long size = upFileItem.getFileLength();
                TraceLogger.i("[upload] %s, commit stream success, file %s, size %d, elapse %d"
                        ,upFileItem.getTraceId(), upFileItem.getFilePath(), size, rt);

                // Like the upload listeners, a canceled item skips statistics, the callback and
                // finish().
                if(!upFileItem.isCanceled()){
                    StatisticsWorker.commitUpload(1, upFileItem.getStatisticsKey(), size,
                            com.selrovel.protocol.core.Constants.Status.OK.code, rt, back);
                    if(listener != null){
                        listener.onSuccess(result);
                    }
                    upFileItem.finish();
                }
            }

            @Override
            public void onFailed(ErrorMsg.EStatus errorStatus) {
                long rt = (SystemClock.elapsedRealtime() - st);
                long size = upFileItem.getFileLength();

                TraceLogger.e("[upload] commit stream failed, file "+ upFileItem.getFilePath() + ", size "+ size
                        + ", elapse " + rt + " "
                        + errorStatus.toString()
                        + "," + errorStatus.reason());

                if(!upFileItem.isCanceled()){
                    StatisticsWorker.commitUpload(1, upFileItem.getStatisticsKey(), size,
                            errorStatus.code(), rt, back);

                    if(listener != null){
                        listener.onFailed(errorStatus);
                    }
                    upFileItem.finish();
                }
            }

            @Override
            public void onProgress(long totalLength, long position, UploaderExtra extra) {
                if(!upFileItem.isCanceled()){
                    try{
                        if(listener != null){
                            listener.onProgress(totalLength, position, extra);
                        }
                    }catch(Exception e){
                        TraceLogger.e("[upload] stream onProcess err, file "+ upFileItem.getFilePath(), e);
                    }
                }
            }
        });

        // The commit listener is attached before the manager is asked to commit.
        manager.commitStream(upFileItem);
    }

    /**
     * Marks the item canceled before telling the manager. It then cancels the paired main upload
     * if it has started. A repeated call skips the first part, and the main handle's own check
     * makes its second cancel a no-op.
     */
    public synchronized void cancel() {
        if (!upFileItem.isCanceled()) {
            TraceLogger.i("[upload] upload cancel %s", upFileItem.getFilePath());
            upFileItem.cancel();
            UploadManager.getInstance().cancel(upFileItem);
        }
        if (mainUploader != null) {
            // Same monitor as the slot assignment in the thumbnail success callback.
            synchronized (mainUploader) {
                if (mainUploader[0] != null) {
                    mainUploader[0].cancel();
                }
            }
        }
    }

    public synchronized boolean isCanceled() {
        return upFileItem.isCanceled();
    }

    /**
     * The argument is ignored; privacy is carried by UploaderExtra.setPrivate instead.
     */
    @Deprecated
    public void setPrivate(boolean isPrivate) {
    }

    /**
     * Legacy callback shape, with a string map result and int progress. It is reached only through
     * the deprecated uploadFile and commitStreaming adapters.
     */
    public interface OnFileUploadListener {

        public void onSuccess(Map<String, String> result);

        public void onFailed(UploaderExtra extra, ErrorMsg.EStatus errorStatus);

        public void onUploadProcess(UploaderExtra extra, int total, int sended);

    }
}
