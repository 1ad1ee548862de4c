/*
 * Runs each upload on a thread of a cached pool. send takes a connection of the large or small
 * upload type from ConnectionFactory and calls the begin step for an upload id. It then sends the
 * file in 64 KiB fragments, each answered before the next, commits, and reports an UploadResult to
 * the item's listener. cancel and commitStream only set volatile flags on the item, which the send
 * loop polls. Each failure is mapped to an ErrorMsg status and reported through failed, and the
 * connection is released on every path.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.ConnectionFactory;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploadResult;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.JsonCodec;
import unnamed.JsonCodecFactory;

/**
 * Sends files over the connection: "/r/FileUpload/pre" opens an upload and gives its id, the
 * fragments follow in order ("/r/FileUpload/frag", each answered before the next), and
 * "/r/FileUpload/ci" closes it and gives the media id. A streaming file is sent as it grows until
 * commitStream.
 */
public final class UploadManager {

    /**
     * Upper bound of one fragment in bytes; the last fragment carries whatever is left.
     */
    private static final int FRAGMENT = 64 * 1024;
    /**
     * Used twice per step, as the request timeout and as how long call blocks for the answer, so
     * one step can hold its worker for up to 60 s.
     */
    private static final long TIMEOUT = 60 * 1000;
    private static final JsonCodec PACK = JsonCodecFactory.getCodec("p");

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static UploadManager instance;

    /**
     * A cached pool adds threads as concurrent uploads need them, and send blocks its thread for
     * the whole transfer.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private UploadManager() {
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void upload(final UploadFileItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(item);
            }
        });
    }

    /** The streaming file is complete: its rest is sent and the upload closed. */
    public void commitStream(UploadFileItem item) {
        // Only sets the flag. The send loop sees it at its next check, sends any bytes still past
        // sent, then leaves the loop.
        item.commit();
    }

    public void cancel(UploadFileItem item) {
        // Takes effect at the next loop check, so a fragment already in flight completes before
        // UPLOAD_CANCEL is reported.
        item.cancel();
    }

    private void send(UploadFileItem item) {
        UploaderExtra extra = item.getExtra();
        boolean large = extra != null && extra.isLarge();
        LWPConnection connection = ConnectionFactory.getInstance().create(
                large ? LWPConnection.ConnectionType.UP_LARGE : LWPConnection.ConnectionType.UP_SMALL);
        try {
            connection.connect();
            // A streaming file announces length -1 because its size is not known yet, and prepare
            // leaves it no md5.
            String upId = call(connection, com.selrovel.protocol.upload.Constants.UPLOAD_BEGIN_NG, String.class,
                    item.streaming ? -1L : item.getFileLength(), item.getMd5(),
                    extra == null ? null : extra.getMimeType(), item.getThumbMediaId());
            long sent = 0;
            RandomAccessFile file = new RandomAccessFile(item.getFilePath(), "r");
            try {
                byte[] buffer = new byte[FRAGMENT];
                while (!item.isCanceled()) {
                    // complete is read before the length. Once a commit is seen, the length read
                    // next already covers every written byte, so the loop cannot stop early.
                    boolean complete = !item.streaming || item.isCommitted();
                    long length = file.length();
                    if (sent >= length) {
                        if (complete) {
                            break;
                        }
                        // A streaming file that has not grown is polled every 100 ms until more
                        // bytes or the commit arrive.
                        Thread.sleep(100);
                        continue;
                    }
                    file.seek(sent);
                    // Example: length 150000 and sent 131072 read min(65536, 18928) = 18928 bytes,
                    // and copyOf trims the buffer to that size.
                    int n = file.read(buffer, 0, (int) Math.min(buffer.length, length - sent));
                    // The offset sent tells the server where the fragment goes. call blocks until
                    // the answer arrives, so fragments go strictly one at a time.
                    call(connection, com.selrovel.protocol.upload.Constants.UPLOAD_EXECUTE_NG, Void.class,
                            upId, sent, Arrays.copyOf(buffer, n));
                    sent += n;
                    OnUploadListener listener = item.getUploadListener();
                    if (listener != null) {
                        // A streaming file has no known total, so sent is reported as both the
                        // total and the amount done.
                        listener.onProgress(item.streaming ? sent : length, sent, extra);
                    }
                }
            } finally {
                file.close();
            }
            // A canceled upload leaves the loop and is never committed.
            if (item.isCanceled()) {
                failed(item, ErrorMsg.UPLOAD_CANCEL);
                return;
            }
            String mediaId = call(connection, com.selrovel.protocol.upload.Constants.UPLOAD_COMMIT_NG, String.class,
                    upId, sent);
            // Any auth type other than NO_AUTH puts the returned id in the auth slot of the
            // result; NO_AUTH puts it in the plain media id slot.
            boolean auth = extra != null && extra.getAuthType() != com.selrovel.protocol.upload.Constants.AuthLevel.NO_AUTH.value;
            UploadResult result = new UploadResult(auth ? null : mediaId, auth ? mediaId : null, item.getMd5());
            // Success goes to the commit listener for a streaming upload and to the upload
            // listener for a complete file.
            OnUploadListener listener = item.streaming ? item.getCommitListener() : item.getUploadListener();
            if (listener != null) {
                listener.onSuccess(result);
            }
        } catch (UploadException e) {
            TraceLogger.e("[upload] " + item.getTraceId() + " failed: " + e.status);
            failed(item, e.status);
        } catch (Exception e) {
            TraceLogger.e("[upload] " + item.getTraceId() + " failed", e);
            // Any other exception, including I/O errors and an interrupted sleep, is reported as
            // FILE_READ_ERROR.
            failed(item, ErrorMsg.FILE_READ_ERROR);
        } finally {
            // Runs on success, failure and cancel alike.
            connection.release();
        }
    }

    private static void failed(UploadFileItem item, ErrorMsg.EStatus status) {
        // Unlike success, a streaming upload falls back to the upload listener when no commit
        // listener is set.
        OnUploadListener listener = item.streaming && item.getCommitListener() != null
                ? item.getCommitListener() : item.getUploadListener();
        if (listener != null) {
            listener.onFailed(status);
        }
    }

    /** Sends one step and waits for its answer, decoded as the type. */
    private static <T> T call(LWPConnection connection, String url, Type type, Object... args) throws Exception {
        Request.Builder builder = Request.request(url);
        builder.header("dt", "p");
        builder.attr(Attributes.SLAVER, true);
        builder.timeout(TIMEOUT);
        builder.payload(PACK.encode(Arrays.asList(args), true));
        // The reply may arrive on another thread; the queue hands its response to this blocked
        // thread.
        final LinkedBlockingQueue<Response> answer = new LinkedBlockingQueue<Response>();
        connection.send(builder.build(), new Reply<Response>() {
            @Override
            public void on(Response response) {
                answer.offer(response);
            }
        });
        // null means no response came within TIMEOUT, which becomes UPLOAD_TIMEOUT.
        Response response = answer.poll(TIMEOUT, TimeUnit.MILLISECONDS);
        if (response == null) {
            throw new UploadException(ErrorMsg.UPLOAD_TIMEOUT);
        }
        // NETWORK_BROKEN is checked first so that a dropped link is told apart from every other
        // non-OK status, all of which map to UPLOAD_SERVER_ERROR.
        if (response.status() == Constants.Status.NETWORK_BROKEN) {
            throw new UploadException(ErrorMsg.LWP_NETWORK_ERROR);
        }
        if (response.status() != Constants.Status.OK) {
            throw new UploadException(ErrorMsg.UPLOAD_SERVER_ERROR);
        }
        // The fragment step passes Void.class and ignores what is returned.
        return PACK.decode(response.payload(), type);
    }

    private static final class UploadException extends Exception {
        final ErrorMsg.EStatus status;

        UploadException(ErrorMsg.EStatus status) {
            super(String.valueOf(status));
            this.status = status;
        }
    }
}
