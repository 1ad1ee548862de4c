/*
 * Runs one request through an HttpStack with retries and turns the HTTP result into a
 * NetworkResponse or a thrown error. performRequest calls doPerformRequest for each attempt,
 * sleeping longer after each failure, and stops early when the request is canceled or marked to
 * skip retries. doPerformRequest adds conditional cache and Range headers, follows a single
 * 301/302, maps status codes to errors and checks that image URLs received image content.
 * entityToBytes then reads the body: bodies of up to 500 KiB are buffered in a pooled buffer and
 * saved to a cache client, while larger or unknown-length bodies are streamed into the cache
 * client with progress monitoring. Each attempt reports its outcome and traffic to
 * RequestStatisticsPoster, and the mIsFromImageRequest flag is shared by every request this
 * instance runs.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.utils.ApplicationMimeUtils;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.doraemon.utils.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.protocol.HTTP;

public class BasicNetwork implements Network {

    protected static final boolean DEBUG = VolleyLog.DEBUG;
    /**
     * IMAGE is compared with the top-level MIME type, both the one derived from the URL and the
     * one in the response Content-Type. The other keys are looked up case-sensitively in the
     * converted response header map.
     */
    private static final String IMAGE = "image";
    private static final String CONTENT_TYPE_KEY = "Content-Type";
    private static final String CONTENT_DISPOSITION_KEY = "Content-Disposition";
    private static final String RANGE_KEY = "Range";

    protected final HttpStack mHttpStack;
    protected final Context mContext;
    /**
     * Instance-wide switch read by handleContentError. It relaxes the content-type check only when
     * the Content-Type has a "type/subtype" form, and it affects every later request run through
     * this instance.
     */
    private boolean mIsFromImageRequest;

    public void isFromImageRequest(boolean from) {
        mIsFromImageRequest = from;
    }

    public BasicNetwork(HttpStack httpStack, Context context) {
        // Delegates to the three-argument constructor with a fresh ByteArrayPool.
        this(httpStack, new ByteArrayPool(), context);
    }

    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool, Context context) {
        mHttpStack = httpStack;
        // Keeps the application context so that this long-lived object holds no shorter-lived
        // context. The passed context must be non-null.
        mContext = context.getApplicationContext();
    }

    public void setUrlRewriter(UrlRewriter urlRewriter) {
        // The rewriter is applied only for a HurlStack; other stacks silently ignore it.
        if (mHttpStack instanceof HurlStack) {
            ((HurlStack)mHttpStack).setUrlRewriter(urlRewriter);
        }
    }

    @Override
    public NetworkResponse performRequest(VolleyRequest<?> request) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // The retry count is the total number of attempts, not extra tries. With a count of 0 or
        // less the loop never runs and null is returned. Example with 3: attempt 0 fails and
        // sleeps 200 ms, attempt 1 fails and sleeps 400 ms, and the error from attempt 2 is
        // rethrown.
        int outerCount = retryPolicy == null ? 3 : retryPolicy.getRetryCount();
        NetworkResponse ret = null;

        for (int i = 0; i < outerCount; ++i) {
            try {
                // Checked before every attempt, so a request canceled during a back-off sleep is
                // not sent again. Breaking here returns null, because any earlier success would
                // already have left the loop.
                if (logWhenIgnore(request, i, request.getUrl())) {
                    break;
                }
                ret = doPerformRequest(request);
                break;
            } catch (VolleyError e) {
                // On the last attempt the error propagates to the caller instead of sleeping.
                if (i >= outerCount - 1) {
                    throw e;
                }
                // Rechecked after a failure so that ignored requests leave at once without
                // sleeping. This break returns null and drops the error.
                if (!logWhenIgnore(request, i, request.getUrl())) {
                    try {
                        // Linear back-off: 200 ms times the attempt number.
                        Thread.sleep((i + 1) * 200);
                    } catch (InterruptedException ie) {
                        DoraemonLog.e("BasicNetwork", "InterruptedException:" + ie.getMessage());
                        // Restores the interrupt flag for callers and gives up with the original
                        // request error rather than the InterruptedException.
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                } else {
                    break;
                }
            }
        }

        return ret;
    }

    private boolean ignoreRetry(VolleyRequest<?> request) {
        if (RequestEnv.isIgnoreHttpErrorRetryWhenCancelFeatureOpen()) {
            // Only when the feature switch is on does cancellation or the request's ignore flag
            // stop retries; otherwise every attempt runs.
            return request.isCanceled() || request.isIgnoreRetry() ? true : false;
        }
        return false;
    }

    private boolean logWhenIgnore(VolleyRequest<?> request, int count, String url) {
        if (ignoreRetry(request)) {
            // The log shows the zero-based attempt index at which retrying stopped.
            DoraemonLog.e("BasicNetwork", StringUtils.getAppendString("ignore retry for ", String.valueOf(count), ", url = ", request.getUrl()));
            return true;
        }
        return false;
    }

    private void removeCachedData(VolleyRequest<?> request) {
        CacheClient cacheClient = request.getCacheClient();
        // Falls back to the default cache client; when neither exists nothing is removed.
        if (cacheClient == null) {
            cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
        }
        if (cacheClient != null) {
            cacheClient.onRemoveData(request.getRequest());
        }
    }

    private static int cachedBodyLength(Response data) {
        RequestInputStream body = data.getResponseBody();
        try {
            // The stream is closed on every path, and a close failure is swallowed so the length
            // is still returned.
            return body.length();
        } finally {
            try {
                body.close();
            } catch (IOException e) {
                // ignore close failure
            }
        }
    }

    /**
     * Returns false when the cache already holds the whole body, meaning the stored data length is
     * known and equals the cached body length. In that case the caller skips the network.
     * Otherwise it returns true and adds a Range header only if some bytes are cached. Example:
     * 4096 cached bytes of a 10000-byte file gives "Range: bytes=4096-". With no cache client or
     * no cached data, it returns true and adds no Range header.
     */
    private boolean setRangeHeader(VolleyRequest request, Map<String, String> headers) {
        long fileLen = 0;
        Response data = null;
        CacheClient cacheClient = request.getCacheClient();

        if (cacheClient == null) {
            cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
        }

        if (cacheClient != null) {
            data = cacheClient.onReadData(request.getRequest());
            if (data != null) {
                fileLen = cachedBodyLength(data);
                long dataLen = data.dataLength();
                if (dataLen != -1 && dataLen == fileLen) {
                    return false;
                }
            }
        }

        if (fileLen > 0) {
            headers.put(RANGE_KEY, "bytes=" + fileLen + "-");
        }

        return true;
    }

    private NetworkResponse doPerformRequest(VolleyRequest<?> request) throws VolleyError {
        NetworkResponse responseResultObject = null;
        if (Build.VERSION.SDK_INT >= 14) {
            // Tags sockets opened on this thread for per-tag TrafficStats accounting; the call
            // needs API level 14.
            TrafficStats.setThreadStatsTag(40971);
        }
        RequestStatisticsPoster.notifyRequestStart(request.getUrl(), (String) request.getTag());
        // This start time feeds the elapsed milliseconds in every success and failure report
        // below.
        request.setStartTime(System.currentTimeMillis());
        Map<String, String> responseHeaders = null;
        BasicNetwork.Content responseContents = null;  //原生请求结果数据
        Map<String, String> headers = new HashMap<String, String>();
        HttpResponse httpResponse = null;  //接口请求结果
        try {
            // Gather headers.
            addCacheHeaders(headers, request.getCacheEntry());

            // A complete cached file yields a 200 success with no body and no headers. No success
            // is reported to statistics, but the finally block still reports request traffic.
            if (request.isSurpportRange() && !setRangeHeader(request, headers)) {
                // The cached file is already complete
                return new NetworkResponse(HttpStatus.SC_OK, true, null, 0, null);
            }
            httpResponse = mHttpStack.performRequest(request, headers);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            responseHeaders = convertHeaders(httpResponse.getAllHeaders());

            // Only one redirect is followed. The same headers, including any Range, are resent
            // after setRedirectUrl, and a second 301/302 fails with ERROR_RSMOVED_TYPE. A 301/302
            // with an empty Location falls through to the 2xx check and becomes an IOException.
            if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                String newUrl = responseHeaders.get("Location");

                if (!TextUtils.isEmpty(newUrl)) {
                    request.setRedirectUrl(newUrl);
                    httpResponse = mHttpStack.performRequest(request, headers);
                    statusCode = httpResponse.getStatusLine().getStatusCode();
                    responseHeaders = convertHeaders(httpResponse.getAllHeaders());

                    if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                        RequestStatisticsPoster.notifyResultFailed(statusCode,
                                (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(),
                                (String) request.getTag(), Content.ERROR_MSG_RESOURCE_MOVED);
                        // errorEntityToBytes attaches whatever body the server sent to the error
                        // response; it returns null when there is no readable body.
                        throw new NetworkError(new NetworkResponse(statusCode, false, errorEntityToBytes(httpResponse),
                                Content.ERROR_RSMOVED_TYPE, responseHeaders));
                    }
                }
            }

            if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                RequestStatisticsPoster.notifyResultFailed(statusCode, (int)(System.currentTimeMillis() - request.getStartTime()),
                        request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_AUTHENTICATION_FAILED);
                throw new NetworkError(new NetworkResponse(statusCode, false, errorEntityToBytes(httpResponse),
                        Content.ERROR_AUTHENTICATION_FAILED, responseHeaders));
            }

            // 416 means the cached partial file no longer fits the server's resource. Range
            // support is turned off and the cached bytes are deleted so a later attempt does not
            // resend the same range. The IOException is then wrapped by the catch block below as a
            // NetworkError with ERROR_IO_EXCEPTION.
            if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
                request.setSurpportRange(false);
                removeCachedData(request);

                RequestStatisticsPoster.notifyResultFailed(statusCode, (int)(System.currentTimeMillis() - request.getStartTime()),
                        request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);
                throw new IOException();
            }

            // Any status outside 200..299 other than 304 becomes an IOException, which the catch
            // turns into a NetworkError carrying the status and error body. Example: 500 leads to
            // NetworkError(500, ERROR_IO_EXCEPTION).
            if (!(statusCode >= HttpStatus.SC_OK && statusCode <= 299) && statusCode != HttpStatus.SC_NOT_MODIFIED) {
                RequestStatisticsPoster.notifyResultFailed(statusCode, (int)(System.currentTimeMillis() - request.getStartTime()),
                        request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);
                throw new IOException();
            }

            // Runs before the 304 branch and before the body is read, so a wrongly typed response
            // is rejected with its body captured as the error payload.
            handleContentError(request, statusCode, responseHeaders, httpResponse.getEntity());

            // A 304 is only meaningful when conditional headers came from a cache entry. Without
            // an entry it is an error; with one, an empty 304 is returned so the caller uses the
            // cached entry.
            if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                if (request.getCacheEntry() == null) {
                    RequestStatisticsPoster.notifyResultFailed(statusCode,
                            (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(),
                            (String) request.getTag(), Content.ERROR_MSG_NOT_MODIFIED);
                    throw new NetworkError(new NetworkResponse(statusCode, false, errorEntityToBytes(httpResponse),
                            Content.ERROR_NOT_MODIFIED, responseHeaders));
                }

                request.finish("not-modified");
                return new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, true, null, 0, responseHeaders);
            }

            if (httpResponse.getEntity() != null) {
                // When a streamed save fails, the response is returned with isSuccess false and
                // ERROR_SAVE_DATA rather than thrown, so performRequest does not retry it.
                responseContents = entityToBytes(httpResponse, request, responseHeaders);
                if (responseContents.isSuccess) {
                    RequestStatisticsPoster.notifyResultSuccess(responseContents.downloadSize,
                            (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag());
                }
                responseResultObject = new NetworkResponse(statusCode, responseContents.isSuccess, responseContents.byteBuffer, responseContents.errorCode, responseHeaders);
            } else {
                RequestStatisticsPoster.notifyResultFailed(0, (int)(System.currentTimeMillis() - request.getStartTime()),
                        request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_GET_CONTENT);
                // Builds a failure Content for the no-entity case before throwing. The finally
                // block reads responseContents and counts its downloadSize, which is zero here.
                responseContents = new BasicNetwork.Content();
                responseContents.isSuccess = false;
                responseContents.errorCode = Content.ERROR_GET_CONTENT;
                throw new NetworkError(new NetworkResponse(statusCode, false, errorEntityToBytes(httpResponse),
                        Content.ERROR_GET_CONTENT, responseHeaders));
            }
        } catch (SocketTimeoutException | ConnectTimeoutException e) {
            // Timeouts are reported as 408 and rethrown as a plain VolleyError, which
            // performRequest catches and retries.
            RequestStatisticsPoster.notifyResultFailed(HttpStatus.SC_REQUEST_TIMEOUT,
                    (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(),
                    (String) request.getTag(), "Request time out exception!");
            throw new VolleyError("ConnectTimeoutException 408", e);
        } catch (MalformedURLException e) {
            RequestStatisticsPoster.notifyResultFailed(400, (int)(System.currentTimeMillis() - request.getStartTime()),
                    request.getUrl(), (String) request.getTag(), "MalformedURLException");
            // A malformed URL becomes an unchecked exception. It escapes the retry loop, because
            // performRequest only catches VolleyError.
            throw new RuntimeException("Bad URL " + request.getUrl(), e);
        } catch (IOException e) {
            // A non-null httpResponse means the server answered, including the 416 and non-2xx
            // cases thrown above, so the status and body go into a NetworkError. Without a
            // response the failure is treated as no connection.
            if (httpResponse != null) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                RequestStatisticsPoster.notifyResultFailed(statusCode,
                        (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(),
                        (String) request.getTag(), "request io exception");
                throw new NetworkError(new NetworkResponse(statusCode, false, errorEntityToBytes(httpResponse),
                        BasicNetwork.Content.ERROR_IO_EXCEPTION, responseHeaders));
            } else {
                RequestStatisticsPoster.notifyResultFailed(0, (int)(System.currentTimeMillis() - request.getStartTime()),
                        request.getUrl(), (String) request.getTag(), "request io exception");
                throw new NoConnectionError(e);
            }
        } finally {
            // Runs after every outcome, including early returns and throws. Request traffic is the
            // estimate from calculateRequestTrafficLength plus the character counts of the added
            // header names and values. Example: "Range" with "bytes=4096-" adds 5 + 11 = 16.
            long reqTraffic = calculateRequestTrafficLength(request);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String strKey = entry.getKey();
                String strVal = entry.getValue();
                reqTraffic += strKey.length() + strVal.length();
            }

            long rspTraffic = 0;
            if (responseContents != null) {
                // Response traffic is whatever entityToBytes counted; it stays 0 when the body was
                // never read.
                rspTraffic = responseContents.downloadSize;
            }

            // Nothing is reported when both directions count zero.
            if (reqTraffic > 0 || rspTraffic > 0) {
                RequestStatisticsPoster.notifyTrafficState(reqTraffic, rspTraffic, request.getUrl(), (String) request.getTag());
            }
        }

        return responseResultObject;
    }

    private boolean isImageSuffix(String mime) {
        // Exact, case-sensitive match against lowercase extensions; callers lower-case
        // Content-Type first, but a Content-Disposition suffix is used as sent.
        return "jpg".equals(mime) || "jpeg".equals(mime) || "png".equals(mime) || "webp".equals(mime)|| "gif".equals(mime);

    }

    private boolean isSameType(String mime1, String mime2) {
        // jpg and jpeg count as the same type; otherwise the two strings must be equal and
        // non-null.
        return (("jpg".equals(mime1) || "jpeg".equals(mime1)) && ("jpg".equals(mime2) || "jpeg".equals(mime2)) || (mime1 != null && mime1.equals(mime2)));
    }

    private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        if (entry != null) {
            if (entry.etag != null) {
                // The stored ETag is sent back so the server can answer 304 if the resource is
                // unchanged.
                headers.put("If-None-Match", entry.etag);
            }

            if (entry.serverDate > 0) {
                Date refTime = new Date(entry.serverDate);
                // The stored server date is formatted as an HTTP date; a date of 0 or less sends
                // no If-Modified-Since header.
                headers.put("If-Modified-Since", DateUtils.formatDate(refTime));
            }
        }
    }

    private PooledByteBuffer errorEntityToBytes(HttpResponse response) {
        // Null-tolerant entry point used on every error path.
        if (response == null) {
            return null;
        }

        return errorEntityToBytes(response.getEntity());
    }

    private PooledByteBuffer errorEntityToBytes(HttpEntity entity) {
        PooledByteBuffer ret = null;
        try {
            ret = errorEntityToBytesImpl(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private PooledByteBuffer errorEntityToBytesImpl(HttpEntity entity) throws IOException, ServerError {
        byte[] buffer = null;
        PooledByteBufferOutputStream os = null;
        PooledByteBuffer buf = null;
        // Only bodies with a positive declared length are captured; an unknown length (-1) or an
        // empty body gives null without reading or consuming the entity.
        if (entity != null && entity.getContentLength() > 0) {
            try {
                int len = (int) entity.getContentLength();
                os = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(
                        len);
                InputStream in = entity.getContent();
                if (in == null) {
                    // Returns null, but the finally block still consumes the entity and closes the
                    // output stream.
                    return buf;
                }
                // A 64 KiB scratch array is taken from the shared static pool and handed back in
                // the finally block.
                buffer = ByteArrayPool.getBuf(1024 * 64);
                int count = 0;
                while ((count = in.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                // The buffer is taken before the finally block closes the output stream.
                buf = os.toByteBuffer();
                return buf;
            } finally {
                try {
                    // Consume response content
                    entity.consumeContent();
                } catch (IOException e) {
                    VolleyLog.e("Error occured when calling consumingContent");
                }
                ByteArrayPool.returnBuf(buffer);
                if (os != null) {
                    os.close();
                }
            }
        }

        return buf;
    }

    /**
     * Reads the body of a 2xx response into a Content and saves it through a cache client. It
     * resumes from cached bytes when range is supported, and it delivers progress to the request
     * as bytes arrive.
     */
    private Content entityToBytes(HttpResponse response, VolleyRequest<?> request, Map<String, String> responseHeaders) throws IOException, ServerError {
        BasicNetwork.Content ret = new BasicNetwork.Content();
        byte[] buffer = null;
        InputStream in;
        String headJson = CommonUtils.map2JSONString(responseHeaders);
        ret.isSuccess = false;
        ret.errorCode = BasicNetwork.Content.NO_ERROR;
        // The response headers serialized as JSON count toward downloadSize, so response traffic
        // includes header bytes.
        ret.downloadSize += headJson.getBytes().length;
        ret.byteBuffer = null;
        long readCount = 0;
        HttpEntity entity = response.getEntity();
        // -1 when the server sent no length.
        long totalCount = entity.getContentLength();
        CacheClient cacheClient;
        Response existResponse;

        // Cacheable requests use the request's cache client or the default one, and the length of
        // any body already cached becomes the resume offset. Non-cacheable requests write to the
        // temporary cache client and start from 0.
        if (request.shouldCache()) {
            cacheClient = request.getCacheClient();

            if (cacheClient == null) {
                cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
            }

            existResponse = cacheClient.onReadData(request.getRequest());

            if (existResponse != null) {
                readCount = cachedBodyLength(existResponse);
            }
        } else {
            cacheClient = CacheClientManager.getInstance().getTmpCacheClient();
        }

        // Without range support, any partial cache is deleted and the offset reset, so the body is
        // saved from the start.
        if (!request.isSurpportRange()) {
            if (readCount > 0) {
                cacheClient.onRemoveData(request.getRequest());
                readCount = 0;
            }
        } else if (HttpUtils.isSupportRange(response) && totalCount > 0) {
            totalCount += readCount;
            String realRangeValue = HttpUtils.getHeader(response, "Content-Range");
            if (!TextUtils.isEmpty(realRangeValue)) {
                String assumeRangeValue = new StringBuilder("bytes ").append(readCount).append("-").append(totalCount - 1).toString();

                if (TextUtils.indexOf(realRangeValue, assumeRangeValue) == -1) {
                    DDStringBuilder strBuilder = DDStringBuilderProxy.getDDStringBuilder();
                    strBuilder.append("The Content-Range Header is invalid Assume[").append(assumeRangeValue).append("] vs").
                            append(" Real[").append(realRangeValue).append("please remove the download file .");
                    DoraemonLog.outLogError("BasicNetwork", strBuilder.toString());
                    request.setSurpportRange(false);
                    cacheClient.onRemoveData(request.getRequest());
                    throw new ServerError(Content.ERROR_MSG_CONTENT_RANGE);
                }
            }
        }
        // The full length is stored under "content-length" in the header map that is saved with
        // the data and returned to the caller.
        responseHeaders.put("content-length", Long.toString(totalCount));

        // Bodies of 1 to 512000 bytes, counted with any resume offset, are buffered in memory.
        // Zero, unknown and larger lengths take the streaming branch.
        if (totalCount > 0 && totalCount <= 500 * 1024) {
            PooledByteBufferOutputStream byteBufferOutputStream = null;
            PooledByteBufferInputStream byteBufferInputStream = null;
            try {
                // The output buffer is sized from the entity's own length, which is the remaining
                // bytes rather than the offset-inclusive total.
                int len = (int) entity.getContentLength();
                byteBufferOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(
                        len);
                in = entity.getContent();
                if (in == null) {
                    throw new ServerError();
                }
                buffer = ByteArrayPool.getBuf(1024 * 64);
                int count = 0;
                // The offset is dropped here, so progress on this path counts from zero against
                // the full total.
                readCount = 0;
                while ((count = in.read(buffer)) != -1) {
                    byteBufferOutputStream.write(buffer, 0, count);
                    ret.downloadSize += count;
                    readCount += count;
                    request.deliverProgress(totalCount, readCount);
                }

                // Success is set only after the stream reaches end of input; an exception from
                // read leaves it false.
                ret.isSuccess = true;
                ret.byteBuffer = byteBufferOutputStream.toByteBuffer();
                // A second stream over the buffered bytes feeds onSaveData, while ret.byteBuffer
                // is returned to the caller as the response body.
                byteBufferInputStream = new PooledByteBufferInputStream(byteBufferOutputStream.toByteBuffer());
                cacheClient.onSaveData(request.getRequest(), byteBufferInputStream, ret.byteBuffer.size(), CommonUtils.map2JSONString(responseHeaders).getBytes());
            } finally {
                // Consuming the entity releases the connection even when reading failed, before
                // the pooled streams are closed.
                try {
                    // Closing the input stream will trigger connection release
                    entity.consumeContent();
                } catch (IOException e) {
                    VolleyLog.e("Error occured when calling consumingContent");
                }
                ByteArrayPool.returnBuf(buffer);
                if (byteBufferOutputStream != null) {
                    byteBufferOutputStream.close();
                }
                if (byteBufferInputStream != null) {
                    byteBufferInputStream.closeByteBuffer();
                }
            }
        } else {
            // Streaming branch: the body flows through InputStreamWrapper straight into
            // onSaveData, and no byteBuffer is returned.
            InputStreamWrapper inWrapper = null;
            try {
                in = entity.getContent();
                if (in == null) {
                    // A null content stream fails with ERROR_GET_CONTENT; the finally block still
                    // consumes the entity.
                    ret.isSuccess = false;
                    ret.errorCode = Content.ERROR_GET_CONTENT;
                    return ret;
                }
                inWrapper = new InputStreamWrapper(in, request);
                // The monitor starts at the resume offset, so progress reflects the whole file,
                // not just this download.
                InputStreamMonitorImpl monitorImpl = new InputStreamMonitorImpl(readCount, totalCount, request);
                inWrapper.setMonitor(monitorImpl);
                ret.isSuccess = cacheClient.onSaveData(request.getRequest(), inWrapper, totalCount, CommonUtils.map2JSONString(responseHeaders).
                        getBytes());
                // Replaces the count set earlier, so on this path downloadSize is only the body
                // bytes the monitor saw.
                ret.downloadSize = monitorImpl.getDownloadSize();
                if (ret.isSuccess) {
                    if (totalCount <= 0) {
                        // With an unknown length the real byte count is written into the returned
                        // map. The copy saved with the data was serialized earlier and keeps the
                        // earlier value.
                        responseHeaders.put("content-length", Long.toString(ret.downloadSize));
                    }
                } else {
                    ret.errorCode = Content.ERROR_SAVE_DATA;
                    // A failed save deletes the partial data, so the next attempt does not resume
                    // from a broken file.
                    cacheClient.onRemoveData(request.getRequest());
                }
            } finally {
                // Closing the input stream will trigger connection release
                entity.consumeContent();
                if (inWrapper != null) {
                    inWrapper.close();
                }
            }
        }
        return ret;
    }

    /**
     * Receives the byte counts the wrapper reports and turns them into progress events on the
     * request. Example: offset 4096, total 10000 and 1000 bytes read deliver progress (10000,
     * 5096).
     */
    public static class InputStreamMonitorImpl implements InputStreamWrapper.InputStreamMonitor {
        private long mReadCount;
        private long mTotalCount;
        /**
         * Bytes read in this session only, excluding the resume offset.
         */
        private int mDownloadSize;
        private VolleyRequest<?> mRequest;

        InputStreamMonitorImpl(long readCount, long totalCount, VolleyRequest<?> request) {
            mReadCount = readCount;
            mTotalCount = totalCount;
            mDownloadSize = 0;
            mRequest = request;
        }

        @Override
        public void onReadCount(int count) {
            if (count > 0) {
                mDownloadSize += count;
                mReadCount += count;

                // Progress is sent only while the count stays within the total, so no progress is
                // delivered when the total is -1 or 0.
                if (mReadCount <= mTotalCount) {
                    mRequest.deliverProgress(mTotalCount, mReadCount);
                }
            }
        }

        public int getDownloadSize() {
            return mDownloadSize;
        }
    }

    public static class Content {
        /**
         * Numeric codes carried in NetworkResponse to tell callers why a body read or check
         * failed.
         */
        public static final int NO_ERROR = 0;
        public static final int ERROR_SAVE_DATA = 1;
        public static final int ERROR_GET_CONTENT = 2;
        public static final int ERROR_IS_CANCEL = 3;
        public static final int ERROR_IO_EXCEPTION = 4;
        public static final int ERROR_NOT_MODIFIED = 5;
        public static final int ERROR_CONTENT_RANGE = 6;
        public static final int ERROR_AUTHENTICATION_FAILED = 7;
        public static final int ERROR_CONTENT_TYPE = 8;
        public static final int ERROR_RSMOVED_TYPE = 9;

        /**
         * Text passed to RequestStatisticsPoster.notifyResultFailed alongside the matching codes.
         */
        public static final String ERROR_MSG_SAVE_DATA = "request save data error!";
        public static final String ERROR_MSG_GET_CONTENT = "request get content error !";
        public static final String ERROR_MSG_IS_CANCEL = "request is cancel";
        public static final String ERROR_MSG_IO_EXCEPTION = "request io exception";
        public static final String ERROR_MSG_NOT_MODIFIED = "request not modified";
        public static final String ERROR_MSG_CONTENT_RANGE = "Content-Range Header is invalid";
        public static final String ERROR_MSG_AUTHENTICATION_FAILED = "Authentication failed";
        public static final String ERROR_MSG_CONTENT_TYPE = "response get error content type!";
        public static final String ERROR_MSG_RESOURCE_MOVED = "resource moved!";

        boolean isSuccess; //接口调用是否成功
        PooledByteBuffer byteBuffer; //原生服务返回结果数据
        int downloadSize; //原生接口返回字节流长度
        int errorCode; //接口调用错误码
    }

    private static Map<String, String> convertHeaders(Header[] headers) {
        // A repeated header keeps only its last value, and names keep the server's case, so
        // lookups such as "Location" or "Content-Type" are case-sensitive.
        Map<String, String> result = new HashMap<>();
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }

    /**
     * Estimates request bytes as the declared Content-Length header, or for method 1 the POST body
     * length. It then adds the getBody length and the URL query length. Failures to read a value
     * are printed and skipped. Example: a GET with no body and query "a=1&b=2" gives 7.
     */
    private final long calculateRequestTrafficLength(VolleyRequest<?> request) {
        long ret = 0;
        String headerValue = null;
        try {
            headerValue = request.getHeaders().get(HTTP.CONTENT_LEN);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(headerValue)) {
            try {
                // A non-numeric Content-Length is ignored and leaves the estimate at 0 before the
                // body and query are added.
                ret = Long.parseLong(headerValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (1 == request.getMethod()) {
            // POST request
            try {
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    ret = postBody.length;
                }
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }

        try {
            byte[] body = request.getBody();
            if (body != null) {
                ret += body.length;
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        Uri url = Uri.parse(request.getUrl());
        // Only the query string is counted, not the path or host.
        if (url != null) {
            String query = url.getQuery();
            if (query != null && query.length() > 0) {
                byte[] queryBytes = query.getBytes();
                if (queryBytes != null) {
                    ret += queryBytes.length;
                }
            }
        }

        return ret;
    }

    private void handleContentError(VolleyRequest request, int statusCode, Map<String,String> headers, HttpEntity entity) throws NetworkError {
        // The check applies only to URLs whose path-derived MIME type starts with "image"; all
        // other requests return at once.
        String mimeType = UrlUtil.getMimeType(request.getUrl());
        if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith(IMAGE)) {
            return;
        }

        String contentType = headers.get(CONTENT_TYPE_KEY);
        // A missing Content-Type is accepted.
        if (TextUtils.isEmpty(contentType)) {
            return;
        }

        contentType = contentType.toLowerCase();
        String type = null;
        int index = contentType.indexOf('/');

        // Accepted when the top-level type is image or ApplicationMimeUtils deems the full type an
        // image. A value without a slash is accepted when it is itself an image extension such as
        // "png".
        if (-1 != index) {
            type = contentType.substring(0, index);
            if (IMAGE.equals(type) || ApplicationMimeUtils.isImage(contentType)) {
                return;
            }
        } else if (isImageSuffix(contentType)) {
            return;
        }

        String suffix = type;
        String disposition = headers.get(CONTENT_DISPOSITION_KEY);
        if (!TextUtils.isEmpty(disposition)) {
            // Takes the text after the first '.', for example "attachment; filename=a.png" gives
            // "png". With no '.', indexOf returns -1, so the whole header value is used.
            suffix = disposition.substring(disposition.indexOf('.')+1);
        }
        // The image-request exemption only applies when the content type has a "type/subtype" form
        if ((-1 == index || !mIsFromImageRequest) && (suffix == null || !isImageSuffix(suffix))) {
            // The rejection drops range support and cached bytes, so a later attempt downloads
            // from scratch. Example: an a.png URL answered with "text/html" and no disposition, on
            // a non-image-request instance, gives suffix "text" and fails. Statistics record 503,
            // while the thrown response keeps the real status.
            request.setSurpportRange(false);
            removeCachedData(request);
            RequestStatisticsPoster.notifyResultFailed(HttpStatus.SC_SERVICE_UNAVAILABLE,
                    (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(),
                    (String) request.getTag(), BasicNetwork.Content.ERROR_MSG_CONTENT_TYPE);
            throw new NetworkError(new NetworkResponse(statusCode, false, errorEntityToBytes(entity),
                    BasicNetwork.Content.ERROR_CONTENT_TYPE, headers));
        }
    }

}
