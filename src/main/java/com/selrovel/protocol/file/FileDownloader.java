/*
 * Downloads one file item over a connection from ConnectionFactory. download() builds a request
 * for /r/FileDown/get carrying the encoded FileRequestPayload, connects, and sends it with a Reply
 * callback. Each reply goes to handleResponse, which routes it by status: PARTIAL segments are
 * saved through saveHandler and reported as progress, and OK completes the file. Error statuses
 * and exceptions go to saveHandler.onError and to every listener's onException. Cancellation is
 * checked twice: under the inherited controller's lock before the connection is registered, and in
 * the callback before any reply is handled.
 */
package com.selrovel.protocol.file;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.ConnectionFactory;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.file.download.DownloadController;
import com.selrovel.protocol.file.download.Downloader;
import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;

import unnamed.JsonCodec;
import unnamed.JsonCodecFactory;

public class FileDownloader extends AbstractDownloader {

    public FileDownloader(Context context, AbstractDownloadListener handler) {
        super(context, handler);
    }

    public FileDownloader(Context context, AbstractDownloadListener handler, Downloader.Controller controller) {
        super(context, handler, controller);
    }


    @Override
    public void download(FileItem file) {

        // elapsedRealtime is monotonic, so the elapse values logged later are not affected by
        // wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        final String originUri = file.getUri();
        // This hash serves only as a log and cancellation tag, and different uris can share one.
        final int tag = originUri.hashCode();
        TraceLogger.i("[down] down start %s [%d %d]", tag, file.getStart(), file.getEnd());

        this.fileItem = file;

        if (controller != null) {
            controller.setTag(String.valueOf(tag));
        }

        FileRequestPayload payload = buildRequest(file);
        // Rewrites lwp-style urls before encoding; see toHttpFileName.
        payload.url = toHttpFileName(payload.url);
        try {
            com.selrovel.protocol.core.Request.Builder builder = com.selrovel.protocol.core.Request.request("/r/FileDown/get");
            builder.header("dt", "p");
            builder.header("stream", "new");
            builder.attr(Attributes.SLAVER, true);
            // 120000 overrides the Request default of 20000 for this download.
            builder.timeout(120000);

            // The body is encoded with the codec named by the dt header just set. handleResponse
            // decodes replies with the codec named by the response's own dt header.
            JsonCodec codec = JsonCodecFactory.getCodec("p");
            builder.payload(codec.encode(payload, false));
            if (!TextUtils.isEmpty(file.getBizName())) {
                builder.attr(Attributes.REQUEST_BIZ_NAME, file.getBizName());
            }

            LWPConnection.ConnectionType connectionType = LWPConnection.ConnectionType.DOWN_SMALL;
            if (file.isLarge()) {
                connectionType = LWPConnection.ConnectionType.DOWN_LARGE;
            }
            final LWPConnection connection = ConnectionFactory.getInstance().create(connectionType);
            // Auto-release is enabled before connect, yet the cancel path below still releases the
            // connection explicitly.
            connection.setAutoRelease(true);
            connection.connect();
            TraceLogger.i("[down] down connect %s, elapse %d", tag, (SystemClock.elapsedRealtime() - startTime));

            // Checking and registering under the controller's monitor makes them one step for any
            // code that also locks it. When already canceled, the fresh connection is canceled and
            // released, and the method returns without notifying any listener.
            if (controller != null) {
                synchronized (controller) {
                    if (!controller.isCanceled()) {
                        controller.setConnection(connection);
                    } else {
                        TraceLogger.w("[down] down is canceled before connection %s %s", tag, connection);
                        connection.cancel();
                        connection.release();
                        return;
                    }
                }
            }

            // This local shadows the inherited controller field. The Reply below and
            // handleResponse see this wrapper, whose isCanceled also reflects the inherited
            // controller.
            final DownloadConnectionController controller = new DownloadConnectionController(connection, this.controller);
            controller.setUrl(originUri);
            controller.setTag(String.valueOf(tag));

            connection.send(builder.build(), new Reply<com.selrovel.protocol.core.Response>() {
                @Override
                public void on(Response message) {
                    handleReply(message);
                }

                public void handleReply(com.selrovel.protocol.core.Response response) {
                    // Replies arriving after a cancel are dropped without notifying listeners or
                    // saveHandler.
                    if (controller.isCanceled()) {
                        TraceLogger.i("[down] down is already canceled %s %s", tag, connection);
                        return;
                    }

                    handleResponse(response, controller, startTime, tag);
                }
            });

        } catch (Exception e) {
            // Any failure while building, connecting or sending is reported to listeners as
            // UNKNOWN_ERROR. saveHandler.onError is called first on this path.
            saveHandler.onError(String.valueOf(Constants.ErrorCode.UNKNOWN_ERROR.code()), Constants.ErrorCode.UNKNOWN_ERROR.reason());
            notifyError(String.valueOf(Constants.ErrorCode.UNKNOWN_ERROR.code()), Constants.ErrorCode.UNKNOWN_ERROR.reason());
        }

    }





    private void handleResponse(com.selrovel.protocol.core.Response response, DownloadController controller, long startTime, int tag) {

        com.selrovel.protocol.core.Constants.Status status = response.status();
        try {
            JsonCodec codec = JsonCodecFactory.getCodec(response.header("dt"));
            if (status == com.selrovel.protocol.core.Constants.Status.PARTIAL) {
                FileSegmentPayload payload = codec.decode(response.payload(), FileSegmentPayload.class);

                FileSegment fileSegment = toFileSegment(payload);

                TraceLogger.i("[down] down segment [%d %d] %s len %d",
                        fileSegment.getStart(), fileSegment.getEnd(), tag, fileSegment.getData() == null ? 0 : fileSegment.getData().length);

                // The segment carries this download's controller into saveHandler.onSegment and
                // the listeners.
                fileSegment.setController(controller);

                if (saveHandler.onSegment(fileSegment)) {
                    // Progress is the segment end against the total length, capped at 100: end 512
                    // of 2048 gives 25.
                    int percent = (int) (fileSegment.getEnd() * 100 / fileSegment.getTotalLength());
                    if (percent > 100) percent = 100;

                    for (Downloader.DownloadListener listener : listeners) {
                        if (listener != null) {
                            listener.onProgress(fileSegment, percent);
                        }
                    }
                } else {
                    // A false return from onSegment is reported as FILE_HANDLE_ERROR to both
                    // saveHandler and the listeners.
                    saveHandler.onError(String.valueOf(Constants.ErrorCode.FILE_HANDLE_ERROR.code()), Constants.ErrorCode.FILE_HANDLE_ERROR.reason());
                    notifyError(String.valueOf(Constants.ErrorCode.FILE_HANDLE_ERROR.code()), Constants.ErrorCode.FILE_HANDLE_ERROR.reason());
                }
            } else if (status == com.selrovel.protocol.core.Constants.Status.OK) {
                long elapse = SystemClock.elapsedRealtime() - startTime;
                FileSegmentPayload payload = codec.decode(response.payload(), FileSegmentPayload.class);
                // A missing body still yields a FileSegment from an empty payload, so the finish
                // path runs.
                if (payload == null) {
                    payload = new FileSegmentPayload();
                }
                FileSegment fileSegment = toFileSegment(payload);

                TraceLogger.i("[down] down finish %s len %d, elapse %d", tag, fileSegment.getTotalLength(), elapse);

                FileSegment.DownloadStatisticObject statisticObject = fileSegment.getDownloadStatisticsObject();
                if (null != statisticObject) {
                    TraceLogger.i("[down] down finish recvRpcRequestTime = %d, startRequestOssTime = %d, recvOssFirstPacketRt = %d, recvOssCompleteRt = %d, missLocalAndBackToOrigin = %s",
                            statisticObject.recvRpcRequestTime(), statisticObject.startRequestOssTime(),
                            statisticObject.recvOssFirstPacketRt(), statisticObject.recvOssCompleteRt(),
                            String.valueOf(statisticObject.missLocalAndBackToOrigin()));
                }

                // On false, only the listeners get FILE_HANDLE_ERROR; saveHandler.onError is not
                // called on this path.
                if (saveHandler.onComplete(fileSegment)) {
                    for (Downloader.DownloadListener listener : listeners) {
                        if (listener != null) {
                            listener.onFinish(fileSegment);
                        }
                    }
                } else {
                    notifyError(String.valueOf(Constants.ErrorCode.FILE_HANDLE_ERROR.code()), Constants.ErrorCode.FILE_HANDLE_ERROR.reason());
                }

            } else if (status == com.selrovel.protocol.core.Constants.Status.BAD_REQUEST || status == com.selrovel.protocol.core.Constants.Status.INTERNAL_SERVER_ERROR) {
                // For BAD_REQUEST and INTERNAL_SERVER_ERROR the body is a ResultError. Without
                // one, the UNKNOWN_ERROR code and reason are used.
                long elapse = SystemClock.elapsedRealtime() - startTime;
                ResultError error = codec.decode(response.payload(), ResultError.class);
                String errCode = error == null ? ("" + Constants.ErrorCode.UNKNOWN_ERROR.code()) : error.code;
                String reason = error == null ? Constants.ErrorCode.UNKNOWN_ERROR.reason() : error.reason;
                TraceLogger.e("[down] down err " + tag + " " + errCode + " " + reason + ", elapse " + elapse);
                saveHandler.onError(errCode, reason);
                notifyError(errCode, reason);
            } else {
                long elapse = SystemClock.elapsedRealtime() - startTime;

                // Any other status passes on its numeric code and the body read as UTF-8 text, or
                // an empty string when there is no body.
                String errCode = String.valueOf(status.code);
                String errPayload = (response.payload() != null) ? new String(response.payload(), "utf-8") : "";
                TraceLogger.e("[down] down err " + tag + " " + errCode + " " + errPayload + ", elapse " + elapse);

                saveHandler.onError(errCode, errPayload);
                notifyError(errCode, errPayload);
            }
        } catch (Exception e) {
            // Decode, cast and handler exceptions all become UNKNOWN_ERROR, after calling
            // saveHandler.onError.
            saveHandler.onError(String.valueOf(Constants.ErrorCode.UNKNOWN_ERROR.code()), Constants.ErrorCode.UNKNOWN_ERROR.reason());
            notifyError(String.valueOf(Constants.ErrorCode.UNKNOWN_ERROR.code()), Constants.ErrorCode.UNKNOWN_ERROR.reason());
        }
    }


    /**
     * Calls onException on every non-null listener in list order. saveHandler is not included, so
     * callers report to it separately.
     */
    private void notifyError(String errCode, String errPayload) {
        for (Downloader.DownloadListener listener : listeners) {
            if (listener != null) {
                listener.onException(errCode, errPayload);
            }
        }
    }

    // lwp uris are sent as their last path segment only
    protected String toHttpFileName(String url) {
        // Null and empty urls come back unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.length() > 4 && "lwp".equals(url.substring(0, 3).toLowerCase())) {
            return Uri.parse("http" + url.substring(3)).getLastPathSegment();
        }
        return url;
    }


}
