/*
 * Shared base for handlers that assemble a downloaded file from a stream of LWP file segments.
 * Subclasses implement processSegment for each arriving segment and finishSegment for the last
 * one. They track the next expected byte offset in mStart and stage bytes in mPBOutputStream. The
 * base supplies what they share: checking a segment's start against mStart, saving buffered bytes
 * through the CacheClient that fits the request, logging failures, and an optional background
 * CRC64 check of a body.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.lwp.LWPFileSegmentExtend;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.utils.CRC64;
import com.alibaba.doraemon.utils.CommonUtils;
import com.selrovel.protocol.android.log.TraceLogger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloaderHandler {

    /**
     * MAX_SIZE (60KB) sits just below this 64KB initial buffer capacity; subclasses flush the
     * staging buffer once it holds at least MAX_SIZE bytes.
     */
    public static final int INIT_CAPACITY = 65536;   // 64KB
    public static final int MAX_SIZE = 60 * 1024;    // 60KB
    
    protected static final int ERR_OFFSET = 1;
    protected static final int ERR_LENGTH = 2;
    
    protected static final String DOWNLOAD_TYPE_SMALL = "small";    // 正常下载
    protected static final String DOWNLOAD_TYPE_HUGE = "huge";      // 大文件下载
    
    public static final char INNER_ITEM_SEPARATOR = ':';
    public static final char LOG_ITEM_SEPARATOR = ':';
    
    private static final String TAG = "DownloaderHandler";
    
    protected ExceptionHandler mExceptionHandler;
    
    // 增量式下载的字节缓存
    protected PooledByteBufferOutputStream mPBOutputStream = null;
    
    /**
     * Offset of the next byte the handler expects; it starts at the resume offset passed to the
     * constructor.
     */
    protected long mStart;
    
    // 标识当前下载已失效(收到了无效的分片)
    protected boolean mInvalid;
    
    public abstract boolean processSegment(VolleyRequest<?> request, LWPFileSegment fileSegment);
    
    public abstract boolean finishSegment(ResponseDelivery delivery, VolleyRequest<?> request, LWPFileSegment fileSegment);
    
    public abstract boolean isHuge();
    
    /**
     * Logs one line such as path:/files/a:code:0:desc:timeout. Only the URL path is used, so the
     * query string stays out of the log.
     */
    protected void deliveryException(VolleyRequest<?> request, String errCode, String errMsg) {
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        stringBuilder.append("path").append(LOG_ITEM_SEPARATOR).append(Uri.parse(request.getUrl()).getPath())
                .append(LOG_ITEM_SEPARATOR).append("code").append(LOG_ITEM_SEPARATOR).append(errCode)
                .append(LOG_ITEM_SEPARATOR).append("desc").append(LOG_ITEM_SEPARATOR).append(errMsg);
        
        DoraemonLog.outLogError(TAG, stringBuilder.toString());
    }
    
    protected DownloaderHandler(ExceptionHandler handler, long offset) {
        mExceptionHandler = handler;
        mStart = offset;
        
        mInvalid = false;
    }
    
    /**
     * Saves the bytes of is at file offset skip through the client chosen by getCacheClient. It
     * attaches a JSON header map whose only entry is content-length, set to the full file length.
     * isEnd marks the final piece, and the client's result is returned as is.
     */
    protected boolean putSegToCache(InputStream is, long skip, long totalLength, VolleyRequest request, boolean isEnd) {
        boolean ret = true;
        
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-length", Long.toString(totalLength));
        String responseHeaders = CommonUtils.map2JSONString(headers);
        
        ret = getCacheClient(request).onSaveSegmentData(request.getRequest(), skip, is, isEnd, responseHeaders.getBytes());
        
        return ret;
    }
    
    /**
     * Requests that should be cached use their own client, or the default client when they have
     * none; every other request goes to the temporary client.
     */
    protected CacheClient getCacheClient(VolleyRequest<?> request) {
        CacheClient ret;
        
        if (request.shouldCache()) {
            ret = request.getCacheClient();
            if (ret == null) {
                ret = CacheClientManager.getInstance().getDefaultCacheClient();
            }
        } else {
            ret = CacheClientManager.getInstance().getTmpCacheClient();
        }
        
        return ret;
    }
    
    protected com.alibaba.doraemon.threadpool.Thread getDownloadThread() {
      return getDownloadThread(TAG);
    }
    
    /**
     * Each call fetches a thread artifact and adds it to the named group with a group concurrency
     * of one; the no-argument form uses TAG as the group.
     */
    protected com.alibaba.doraemon.threadpool.Thread getDownloadThread(String group) {
      com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
      thread.addThread2Group(group);
      thread.setGroupConcurrents(1);
      return thread;
    }
    
    /**
     * A segment passes only if it starts between zero and mStart, so it may overlap bytes already
     * received but never leave a gap. With mStart 1000, a start of 800 passes and a start of 1200
     * fails.
     */
    protected boolean isInvalidFileSegment(LWPFileSegment fileSegment) {
        long fs = fileSegment.getStart();
        // 偏移量不能小于零, 并且 fstart 必须小于等于当前的 start
        if ((fs < 0) || (fs > mStart)) {
            return true;
        }
        
        return false;
    }

    protected void checkCrc64(final VolleyRequest<?> request,
        final LWPFileSegment fileSegment, 
        final PooledByteBufferInputStream inputStream) {
      // If any argument is null or the segment carries no CRC64, the method returns without
      // touching the stream, and the caller still owns it. Otherwise the background task takes the
      // stream and releases it in its finally block, even on the zero-CRC early return.
      if (request == null || fileSegment == null 
          || inputStream == null) {
        return ;
      }
      
      if (!(fileSegment instanceof LWPFileSegmentExtend)) {
        return ;
      }
      
      final String url = request.getUrl();
      
      getDownloadThread("CrcNotMatch").start(new Runnable() {
        @Override
        public void run() {
          try {
            long fileCrc64 = ((LWPFileSegmentExtend) fileSegment).getCrc64();
            if (fileCrc64 == 0) {
              // no crc64, do not check
              return ;
            }
            
            // reset runs before measuring and checksumming, so both cover the stream from its
            // reset position rather than from wherever an earlier reader left it.
            inputStream.reset();
            long fileSize = inputStream.available();
            
            CRC64 crc64 = CRC64.fromInputStream(inputStream);
            boolean matchCrc64 = (crc64.getValue() == fileCrc64);
            if (!matchCrc64) {
              TraceLogger.w(DDStringBuilderProxy.getDDStringBuilder()
                  .append("[checkCrc] crc64 not match url: ").append(url)
                  .append(" size: ").append(fileSize).toString());
            }
            
            // The result is reported for both matching and mismatching sums; any exception inside
            // the task is only logged.
            RequestEnv.notifyCrc64CheckComplete(fileSize, matchCrc64);
          } catch (Throwable e) {
            TraceLogger.w(DDStringBuilderProxy.getDDStringBuilder()
                .append("[checkCrc] error: ").append(e)
                .append(", while url = ").append(url).toString());
          } finally {
            inputStream.closeByteBuffer();
          }
        }
      });
    }
    
    
  public static interface ExceptionHandler {
      void onExceptionHandle(String errCode, String errMsg);
  }
}
