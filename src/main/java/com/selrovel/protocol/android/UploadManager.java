package com.selrovel.protocol.android;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.ConnectionFactory;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Uploads files over a side connection of the pool, in three steps: "/r/FileUpload/pre" opens
 * the upload (header up-len, the length) and answers its id (upId); "/r/FileUpload/frag" sends the
 * file in fragments; "/r/FileUpload/ci" commits it (up-len, up-md5) and answers the media ids
 * (up-media, up-auth-media, up-uri). A streaming file is sent as it grows, until it is committed.
 */
public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();
    private static final int FRAGMENT = 64 * 1024;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "lwp-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(final UploadFileItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(item);
            }
        });
    }

    /**
     * Ends a streaming upload: what the file holds now is sent, then the upload is committed.
     */
    public void commitStream(UploadFileItem item) {
        if (!item.isFinished()) {
            item.commit();
            synchronized (item) {
                item.notifyAll();
            }
        }
    }

    public void cancel(UploadFileItem item) {
        item.cancel();
        synchronized (item) {
            item.notifyAll();
        }
    }

    private void send(UploadFileItem item) {
        LWPConnection connection = ConnectionFactory.getInstance().create(item.canUseMultiConnection()
                ? LWPConnection.ConnectionType.UP_LARGE : LWPConnection.ConnectionType.UP_SMALL);
        connection.connect();
        RandomAccessFile in = null;
        try {
            File file = new File(item.getFilePath());
            Request.Builder pre = request(com.selrovel.protocol.upload.Constants.UPLOAD_BEGIN_NG);
            if (!item.streaming) {
                pre.header("up-len", String.valueOf(file.length()));
            }
            if (item.getThumbMediaId() != null) {
                pre.header("up-thumb", item.getThumbMediaId());
            }
            Response begun = call(connection, pre.build());
            if (failed(item, begun)) {
                return;
            }
            String upId = begun.header(com.selrovel.protocol.upload.Constants.UPLOAD_ID);
            in = new RandomAccessFile(file, "r");
            long sent = 0;
            byte[] buffer = new byte[FRAGMENT];
            while (!item.isCanceled()) {
                long available = file.length();
                if (sent < available) {
                    int n = in.read(buffer, 0, (int) Math.min(FRAGMENT, available - sent));
                    byte[] fragment = new byte[n];
                    System.arraycopy(buffer, 0, fragment, 0, n);
                    Response sentFragment = call(connection, request(com.selrovel.protocol.upload.Constants.UPLOAD_EXECUTE_NG)
                            .header(com.selrovel.protocol.upload.Constants.UPLOAD_ID, upId).payload(fragment).build());
                    if (failed(item, sentFragment)) {
                        return;
                    }
                    sent += n;
                    item.setFileLength(available);
                    if (item.getUploadListener() != null) {
                        item.getUploadListener().onProgress(available, sent, item.getExtra());
                    }
                } else if (!item.streaming || item.isCommitting()) {
                    break;
                } else {
                    synchronized (item) {
                        item.wait(500);
                    }
                }
            }
            if (item.isCanceled()) {
                TraceLogger.i("[upload] %s canceled", item.getTraceId());
                return;
            }
            String md5 = md5(file);
            Response committed = call(connection, request(com.selrovel.protocol.upload.Constants.UPLOAD_COMMIT_NG)
                    .header(com.selrovel.protocol.upload.Constants.UPLOAD_ID, upId)
                    .header("up-len", String.valueOf(sent))
                    .header("up-md5", md5).build());
            if (failed(item, committed)) {
                return;
            }
            OnUploadListener listener = listener(item);
            if (listener != null) {
                listener.onSuccess(new UploadResult(committed.header(com.selrovel.protocol.upload.Constants.MEDIA_ID),
                        committed.header(com.selrovel.protocol.upload.Constants.AUTH_MEDIA_ID),
                        committed.header(com.selrovel.protocol.upload.Constants.URI), md5));
            }
        } catch (Exception e) {
            TraceLogger.e("[upload] " + item.getTraceId() + " failed", e);
            OnUploadListener listener = listener(item);
            if (listener != null) {
                listener.onFailed(e instanceof IOException ? ErrorMsg.FILE_READ_ERROR : ErrorMsg.UNKNOWN_ERROR);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            connection.release();
        }
    }

    private static Request.Builder request(String url) {
        Request.Builder builder = Request.request(url);
        builder.attr(Attributes.SLAVER, true);
        return builder;
    }

    /**
     * The streaming upload's result goes to the listener of its commit.
     */
    private static OnUploadListener listener(UploadFileItem item) {
        return item.streaming && item.getCommitListener() != null ? item.getCommitListener() : item.getUploadListener();
    }

    /**
     * Tells the listener when the answer is not OK; a missing answer is a timeout.
     */
    private static boolean failed(UploadFileItem item, Response response) {
        if (response != null && response.status() == Constants.Status.OK) {
            return false;
        }
        ErrorMsg.EStatus status;
        if (response == null || response.status() == Constants.Status.REQUEST_TIMEOUT) {
            status = ErrorMsg.UPLOAD_TIMEOUT;
        } else if (response.status() == Constants.Status.NETWORK_BROKEN) {
            status = ErrorMsg.LWP_NETWORK_ERROR;
        } else {
            status = ErrorMsg.UPLOAD_SERVER_ERROR;
        }
        TraceLogger.w("[upload] %s failed: %s", item.getTraceId(), response == null ? null : response.status());
        OnUploadListener listener = listener(item);
        if (listener != null && !item.isCanceled()) {
            listener.onFailed(status);
        }
        return true;
    }

    private static Response call(LWPConnection connection, Request request) throws InterruptedException {
        final BlockingQueue<Response> answer = new ArrayBlockingQueue<Response>(1);
        connection.send(request, new Reply<Response>() {
            @Override
            public void on(Response response) {
                answer.offer(response);
            }
        });
        return answer.poll(request.getTimeout() + 5000, TimeUnit.MILLISECONDS);
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
