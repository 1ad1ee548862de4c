/*
 * Assembles a small download from ordered LWPFileSegment chunks into one pooled in-memory buffer,
 * then hands the result to Volley delivery and to the cache. processSegment is called for each
 * intermediate segment and appends it only when its inclusive byte range continues exactly at
 * mStart. finishSegment appends the last segment, checks the total size, posts the response, saves
 * a copy in the background and runs a CRC64 check. Both calls share the mInvalid flag and the
 * pooled output stream, so once a segment is judged invalid every later call fails.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;
import org.apache.http.HttpStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SmallFileDLHandler extends DownloaderHandler {
    private static final String TAG = "SmallFileDLHandler";

    public SmallFileDLHandler(ExceptionHandler exceptionHandler, long offset) {
        super(exceptionHandler, offset);
    }

    @Override
    public boolean processSegment(final VolleyRequest<?> request, final LWPFileSegment fileSegment) {
        // Once an earlier segment was judged invalid, every further segment is refused with an
        // error instead of being appended.
        if (mInvalid) {
            final String msg = "SmallFileDLHandler request range is error!";
            deliveryException(request, "0", msg);
            return false;
        }
        if (isInvalidFileSegment(fileSegment)) {
            // Marks the handler invalid, releases the buffer and drops any cached data for this
            // request, so no partial file is kept.
            mInvalid = true;
            if (mPBOutputStream != null) {
                mPBOutputStream.close();
            }
            getCacheClient(request).onRemoveData(request.getRequest());
            final DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            builder.append("invalid segment ").append(':').append("path").append(':').append(Uri.parse(request.getUrl()).getPath()).append(':').append("start").append(':').append(mStart).append(':').append("fstart").append(':').append(fileSegment.getStart());
            DoraemonLog.outLogError("SmallFileDLHandler", builder.toString());
            deliveryException(request, "0", builder.toString());
            return false;
        }
        // The buffer is created with a 64 KB starting size when the first segment passes the
        // validity checks. It lives until finishSegment or an error closes it.
        if (mPBOutputStream == null) {
            mPBOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(64 * 1024);
        }
        long start = fileSegment.getStart();
        long end = fileSegment.getEnd();
        byte[] data = fileSegment.getData();
        // Segment ranges are inclusive, so a segment with start 0 and end 1023 must carry exactly
        // 1024 bytes.
        if (data != null && data.length == end - start + 1) {
            // A segment is written only if it begins where the previous one ended and the buffer
            // is still below the total length. After 0..1023 is written, mStart becomes 1024, so a
            // repeated or out-of-order segment is logged and skipped.
            if (start == mStart && mPBOutputStream.size() < fileSegment.getTotalLength()) {
                try {
                    mPBOutputStream.write(data);
                } catch (IOException e) {
                    deliveryException(request, "0", "SmallFileDLHandler " + e.getMessage());
                    return false;
                }
                mStart = end + 1;
            } else {
                // Rejected segments are reported with code 1 for a bad offset or 2 for a bad
                // length. The method still returns true, so the download carries on without their
                // bytes.
                if (request != null) {
                    RequestEnv.notifyOnDownloadSegmentError(request.getUrl(), "small", 1);
                }
                DoraemonLog.outLogError("SmallFileDLHandler", StringUtils.getAppendString("Invalid offset of data for small ", String.valueOf(mStart), "!=", String.valueOf(start), ", stream :",  String.valueOf(mPBOutputStream.size()), ", total: ", String.valueOf(fileSegment.getTotalLength())));
            }
        } else {
            if (request != null) {
                RequestEnv.notifyOnDownloadSegmentError(request.getUrl(), "small", 2);
            }
            DoraemonLog.outLogError("SmallFileDLHandler", StringUtils.getAppendString("Invalid length of data for small, size = ", (data != null ? String.valueOf(data.length) : "null"), ", start ", String.valueOf(start), ", end ", String.valueOf(end)));
        }
        // Reported whenever a segment starts at byte 0, whether or not it was appended.
        if (start == 0 && request != null) {
            RequestEnv.notifyOnDownloadFirstSegment(request.getUrl(), "small");
        }
        return true;
    }

    @Override
    public boolean finishSegment(final ResponseDelivery delivery, final VolleyRequest<?> request, final LWPFileSegment fileSegment) {
        // Fails when a previous segment was invalid or when no segment was ever buffered.
        if (mInvalid || mPBOutputStream == null) {
            final String msg = "SmallFileDLHandler request range is error!";
            deliveryException(request, "0", msg);
            return false;
        }
        try {
            long start = fileSegment.getStart();
            long end = fileSegment.getEnd();
            byte[] data = fileSegment.getData();
            // The final segment follows the same append rules as processSegment, except that a
            // length mismatch is skipped without logging.
            if (data != null && data.length == end - start + 1) {
                if (start == mStart && mPBOutputStream.size() < fileSegment.getTotalLength()) {
                    mPBOutputStream.write(data);
                } else {
                    DoraemonLog.outLogError(TAG, "Invalid offset of data");
                }
            }
            final int size = mPBOutputStream.size();
            // Success requires the buffered byte count to equal the declared total. For example,
            // segments 0..1023 and 1024..1499 give 1500 bytes for a total of 1500.
            if (size == fileSegment.getTotalLength()) {
                if (request != null) {
                    RequestEnv.notifyOnDownloadLastSegment(request.getUrl(), "small");
                }
                // Three readers are taken over the buffer: one for the response, one for the
                // background cache write and one for the CRC64 check. All three are created before
                // the finally block closes the output stream.
                delivery.postResponse(request, VolleyResponse.success(HttpStatus.SC_OK, OutInputStream.fromPooledByteBuffer(mPBOutputStream.toByteBuffer(), size), size, null));
                final PooledByteBufferInputStream inputStream = new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer());
                getDownloadThread().start(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String, String> headers = new HashMap<String, String>();
                        // The cached entry stores the total length as a JSON header map alongside
                        // the bytes.
                        headers.put("content-length", Long.toString(fileSegment.getTotalLength()));
                        getCacheClient(request).onSaveData(request.getRequest(), inputStream, size, CommonUtils.map2JSONString(headers).getBytes());
                    }
                });
                checkCrc64(request, fileSegment, new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer()));
                return true;
            } else {
                final String msg = "SmallFileDLHandler request invalid length!";
                deliveryException(request, "0", msg);
            }
        } catch (IOException e) {
            deliveryException(request, "0", "SmallFileDLHandler " + e.getMessage());
        } finally {
            // Runs on every path, including success, so the pooled output stream is always closed
            // once finishSegment returns.
            mPBOutputStream.close();
        }
        return false;
    }

    @Override
    public boolean isHuge() {
        return false;
    }

    @Override
    public void deliveryException(final VolleyRequest<?> request, final String resultCode, final String msg) {
        // Besides the base handling, this closes the buffer and forwards the code and message to
        // the exception handler given to the constructor.
        super.deliveryException(request, resultCode, msg);
        if (mPBOutputStream != null) {
            mPBOutputStream.close();
        }
        mExceptionHandler.onExceptionHandle(resultCode, msg);
    }
}
