/*
 * Assembles a large file from LWP segments without holding all of it in memory. processSegment
 * appends each segment's new bytes to a pooled buffer. Once the buffer reaches MAX_SIZE, it saves
 * the buffer at offset mSkip and starts afresh. finishSegment appends the last segment, saves the
 * remainder with the end flag, reads the whole file back from the cache client and posts it as a
 * 200 response. Most failures go through the overridden deliveryException, which logs, closes the
 * buffer and notifies the ExceptionHandler.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Desc : 大文件下载处理
 * 
 */
public class HugeFileDLHandler extends DownloaderHandler {

    /**
     * File offset where the bytes currently held in mPBOutputStream begin. It moves only after a
     * successful flush, while mStart moves with every accepted segment.
     */
    private long mSkip = 0;
    
    public HugeFileDLHandler(ExceptionHandler handler, long offset) {
        super(handler, offset);
        
        mSkip = offset;
    }
    
    @Override
    public boolean isHuge() {
        return true;
    }

    @Override
    public boolean processSegment(VolleyRequest<?> request, LWPFileSegment fileSegment) {
        boolean ret = true;

        // 失败则立即回复给应用
        if (mInvalid) {
            // Once a bad segment has been seen, every later call fails the same way without
            // touching the cache.
            String errMsg = "File Segment range error !!!";
            deliveryException(request, "0", errMsg);
            ret = false;
        } else {
            if (isInvalidFileSegment(fileSegment)) {
                ret = false;
                mInvalid = true;
                
                // The staged bytes can no longer be completed into a whole file, so the buffer is
                // released before the already saved part is dropped.
                if (mPBOutputStream != null) {
                    mPBOutputStream.close();
                }
                // 该片段不是期望的片段, 清除已缓存的数据
                getCacheClient(request).onRemoveData(request.getRequest());
                
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("invalid segment ").append(LOG_ITEM_SEPARATOR)
                        .append("path").append(LOG_ITEM_SEPARATOR).append(Uri.parse(request.getUrl()).getPath()).append(LOG_ITEM_SEPARATOR)
                        .append("start").append(LOG_ITEM_SEPARATOR).append(mStart)
                        .append(LOG_ITEM_SEPARATOR).append("fstart").append(LOG_ITEM_SEPARATOR).append(fileSegment.getStart());
                deliveryException(request, "0", sb.toString());
                
                return ret;
            }
            
            // Created lazily on the first accepted segment; finishSegment treats a buffer that is
            // still null as an error.
            if (mPBOutputStream == null) {
                mPBOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(INIT_CAPACITY);
            }
            
            PooledByteBufferInputStream is = null;
            try {
                byte[] segData = fileSegment.getData();
                // Skips bytes the handler already has. With mStart 1000 and a 300-byte segment
                // starting at 900, overlap is 100, so only the 200 bytes for offsets 1000 to 1199
                // are written. When overlap reaches the data length, nothing is written.
                int overlap = (int) Math.max(0, mStart - fileSegment.getStart());
                if (overlap < segData.length) {
                    mPBOutputStream.write(segData, overlap, segData.length - overlap);
                }
                
                // For example, a buffer that began at mSkip 0 and reaches 61440 bytes is saved at
                // offset 0. mSkip then moves to the segment's end plus one, the first byte the
                // next buffer will hold.
                if (mPBOutputStream.size() >= MAX_SIZE) {
                    // 分片缓存
                    is = new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer());
                    if (putSegToCache(is, mSkip, (int) fileSegment.getTotalLength(), request, false)) {
                        mSkip = fileSegment.getEnd() + 1;
                        mPBOutputStream.reset(INIT_CAPACITY);
                    } else {
                        ret = false;
                        String errMsg = "HugeFileDLHandler putSegToCache fail!";
                        deliveryException(request, "0", errMsg);
                    }
                }
            } catch (IOException e) {
                // 写入失败
                ret = false;
                deliveryException(request, "0", "HugeFileDLHandler " + e.getMessage());
            } finally {
                if (is != null) {
                    is.closeByteBuffer();
                }
            }
            
            if (!ret) {
                return ret;
            }
            
            // Advances only after a successful write, so a failure leaves mStart at the last
            // accepted offset.
            mStart = fileSegment.getEnd() + 1;
        }
        
        return ret;
    }

    @Override
    public boolean finishSegment(ResponseDelivery delivery, VolleyRequest<?> request, LWPFileSegment fileSegment) {
        boolean ret = true;
        
        // 失败则立即回复给应用
        if (mInvalid || mPBOutputStream == null) {
            // Also reached when finishSegment comes before any successful processSegment, because
            // the buffer is created there.
            String errMsg = "File Segment range error !!!";
            deliveryException(request, "0", errMsg);
            ret = false;
        } else {
            PooledByteBufferInputStream is = null;
            
            try {
                byte[] data = fileSegment.getData();
                int overlap = (int) Math.max(0, mStart - fileSegment.getStart());
                // The final segment may carry no data; in that case only the bytes already
                // buffered are saved.
                if (data != null && overlap < data.length) {
                    mPBOutputStream.write(data, overlap, data.length - overlap);
                }
                
                is = new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer());
                if (putSegToCache(is, mSkip, (int) fileSegment.getTotalLength(), request, true)) {
                    // Do nothing
                } else {
                    ret = false;
                    String errMsg = "HugeFileDLHandler putSegToCache fail!";
                    deliveryException(request, "0", errMsg);
                }
            } catch (IOException e) {
                // 写入失败
                ret = false;
                deliveryException(request, "0", "HugeFileDLHandler " + e.getMessage());
            } finally {
                // 确保输出流和输入流都被释放
                try {
                    mPBOutputStream.close();
                } finally {
                    if (is != null) {
                        is.closeByteBuffer();
                    }
                }
            }
            
            if (!ret) {
                return ret;
            }
            
            // After the final save, the body is read back from the cache client rather than from
            // the buffer, which is already closed.
            CacheClient cacheClient = getCacheClient(request);
            
            Response response = cacheClient.onReadData(request.getRequest());
            if (response != null) {
                RequestInputStream input = response.getResponseBody();
                delivery.postResponse(request, VolleyResponse.success(HttpURLConnection.HTTP_OK, input, input.length(), null));
            } else {
                // 读取失败当做错误处理
                ret = false;
                String errMsg = "response body is null !!";
                // This path calls the handler directly, so unlike the other failures it writes no
                // log line.
                mExceptionHandler.onExceptionHandle("0", errMsg);
            }
        }
        
        return ret;
    }
    
    /**
     * Extends the base logging so that each reported error also closes the staging buffer and
     * reaches the ExceptionHandler.
     */
    @Override
    public void deliveryException(VolleyRequest<?> request, String errCode, String errMsg) {
        super.deliveryException(request, errCode, errMsg);
        
        // 关闭
        if (mPBOutputStream != null) {
            mPBOutputStream.close();
        }
        mExceptionHandler.onExceptionHandle(errCode, errMsg);
    }
}
