/*
 * Buffers the segments of a large download into batches and writes each batch to the request's
 * cache on one background HandlerThread. processSegment runs on the caller's thread: it appends
 * segments to mCurrentQueue until their byte count reaches mSize, which is chosen from available
 * memory, then hands that queue to the handler thread as a PROCESS_QUEUE message and starts a new
 * one. finishSegment sends the final queue as FINISH, which writes the last batch, reads the whole
 * cached body back and posts it as a 200 response. Once mInvalid is set, later segments are
 * refused.
 */
package com.alibaba.doraemon.impl.request;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.lwp.LWPFileDownloader;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;
import org.apache.http.HttpStatus;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import android.support.v4.util.Pools;

public class HugeFileDLHandler2 extends DownloaderHandler implements Handler.Callback {
	private static final String TAG = "HugeFileDLHandler2";
	private static final int _1K = 1024;
	private static final int ADMIN_SIZE = 64 * _1K;
	private static final int _1MB = 1024 * _1K;
	/**
	 * Upper bound on the initial capacity of a newly created segment deque.
	 */
	private static final int MAX_ELEMS = 200;
	private static final int PROCESS_QUEUE = 1;
    private static final int FINISH = 2;

    /**
     * Recycles segment deques between batches; processQueue clears a deque and releases it here
     * once its bytes are written.
     */
    private static final Pools.SimplePool<ArrayDeque<LWPFileSegment>> LWP_FILE_POOL = new Pools.SimplePool<ArrayDeque<LWPFileSegment>>(50);

	/**
	 * Batch being filled by processSegment; ownership passes to the handler thread when it is sent
	 * in a message, and a fresh deque replaces it.
	 */
	private ArrayDeque<LWPFileSegment> mCurrentQueue;
	
	private Handler mHandler;
	
	/**
	 * Bytes of segment data in mCurrentQueue; compared with mSize to decide when to flush.
	 */
	private int mCurrentSize;
	
	/**
	 * Batch size threshold in bytes, and the initial capacity of the pooled output stream; set
	 * once when the first segment arrives.
	 */
	private int mSize;
	
	/**
	 * Holds one process-wide HandlerThread, so batches from every handler instance are processed
	 * one at a time in message order.
	 */
	static class HugeFileDownloadThread {
	    private static final String TAG = "HugeFileDownloadThread";
	    private static HandlerThread sHandlerThread;
	    
	    private HugeFileDownloadThread(){}
	    
	    private static HandlerThread getHandleThread() {
	        // Class lock ensures concurrent first callers create and start only one thread.
	        synchronized (HugeFileDownloadThread.class) {
                if (null == sHandlerThread) {
                    sHandlerThread = new HandlerThread(TAG);
                    sHandlerThread.start();
                }
                return sHandlerThread;
            }
	    }
	}
	
	/**
	 * Pooled payload for a PROCESS_QUEUE message, pairing the request with the batch to write; it
	 * is returned to the pool after handleMessage uses it.
	 */
	static class Segment {
		private final static Pools.SimplePool<Segment> SEGMENT_OBJECT_SIMPLE_POOL = new Pools.SimplePool<Segment>(50);
		VolleyRequest<?> request;
		ArrayDeque<LWPFileSegment> queue;
		
		private Segment(){}
		
		void init(VolleyRequest<?> request, ArrayDeque<LWPFileSegment> queue) {
			this.request = request;
			this.queue = queue;
		}
		
		static Segment acquire(VolleyRequest<?> request, ArrayDeque<LWPFileSegment> queue) {
            Segment rt = SEGMENT_OBJECT_SIMPLE_POOL.acquire();
            if (rt == null) {
                rt = new Segment();
            }
            rt.init(request, queue);
            return rt;
        }
		
		static void release(Segment segment) {
		    SEGMENT_OBJECT_SIMPLE_POOL.release(segment);
		}
	}
	
	/**
	 * Pooled payload for a FINISH message, which also carries the delivery used to post the final
	 * response.
	 */
	static class FinishSegment {
        private final static Pools.SimplePool<FinishSegment> SEGMENT_OBJECT_SIMPLE_POOL = new Pools.SimplePool<FinishSegment>(50);
        VolleyRequest<?> request;
        ResponseDelivery delivery;
        ArrayDeque<LWPFileSegment> queue;
        
        private FinishSegment(){}
        
        void init(VolleyRequest<?> request, ResponseDelivery delivery, ArrayDeque<LWPFileSegment> queue) {
            this.request = request;
            this.delivery = delivery;
            this.queue = queue;
        }
        
        static FinishSegment acquire(VolleyRequest<?> request, ResponseDelivery delivery, ArrayDeque<LWPFileSegment> queue) {
            FinishSegment rt = SEGMENT_OBJECT_SIMPLE_POOL.acquire();
            if (rt == null) {
                rt = new FinishSegment();
            }
            rt.init(request, delivery, queue);
            return rt;
        }
        
        static void release(FinishSegment segment) {
            SEGMENT_OBJECT_SIMPLE_POOL.release(segment);
        }
    }
	
	public HugeFileDLHandler2(DownloaderHandler.ExceptionHandler exceptionHandler, long start) {
		super(exceptionHandler, start);
	}

	/**
	 * Runs on the shared handler thread. A failed intermediate batch sets mInvalid, so
	 * processSegment and finishSegment reject everything that follows and processLastSegment
	 * reports failure.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean rt = false;
		switch (msg.what) {
		case PROCESS_QUEUE: {
			Segment segment = (Segment) msg.obj;
			if (!processQueue(segment.request, segment.queue, false)) {
				mInvalid = true;
			}
			Segment.release(segment);
			rt = true;
			break;
		}
		
		case FINISH: {
		    FinishSegment finishSegment = (FinishSegment) msg.obj;
            rt = processLastSegment(finishSegment.delivery, finishSegment.request, finishSegment.queue);
            FinishSegment.release(finishSegment);
            break;
		}
		}
		return rt;
	}
	
	/**
	 * Writes the final batch with the stream closed afterwards, then rereads the full body from
	 * the cache client; success requires both this write and no earlier failure.
	 */
	private boolean processLastSegment(ResponseDelivery delivery, VolleyRequest<?> request, ArrayDeque<LWPFileSegment> queue) {
		boolean rt = true;
		// processQueue runs first, so the last batch is written and its segments released even
		// when an earlier batch already failed.
		boolean processRet = processQueue(request, queue, true) && !mInvalid;
		if (processRet) {
            if (request != null) {
                RequestEnv.notifyOnDownloadLastSegment(request.getUrl(), "huge");
            }
            Response response = getCacheClient(request).onReadData(request.getRequest());
            if (response != null) {
                RequestInputStream stream = response.getResponseBody();
                // The response length is taken from the cached stream, not from the segment
                // totals.
                delivery.postResponse(request, VolleyResponse.success(HttpStatus.SC_OK, stream, stream.length(), null));
            } else {
            	mExceptionHandler.onExceptionHandle("0", "response body is null !!");
            	rt = false;
            }
        } else {
        	rt = false;
        }
		return rt;
	}
	
	/**
	 * Synchronized with the close calls in processSegment and deliveryException, since all of them
	 * touch mPBOutputStream from different threads.
	 */
	private synchronized boolean processQueue(VolleyRequest<?> request, ArrayDeque<LWPFileSegment> queue, boolean needClose) {
		boolean rt = true;
        if (queue.isEmpty()) {
        	deliveryException(request, "0", "processQueue queue is empty");
        	rt = false;
        } else {
        	// The first segment supplies the batch's cache offset and the file's total length;
        	// start then tracks the next byte offset expected.
        	LWPFileSegment duplicate = queue.getFirst();
            long totalLength = duplicate.getTotalLength();
            long start = duplicate.getStart();
            LWPFileDownloader downloader = (LWPFileDownloader) Doraemon.getArtifact("LWPFILEDOWNLOADER");
            if (downloader != null) {
            	if (duplicate.getStart() == 0 && request != null) {
            		RequestEnv.notifyOnDownloadFirstSegment(request.getUrl(), "huge");
            	}
            	PooledByteBufferInputStream stream = null;
            	try {
            		// Created once and reused across batches; reset in the finally block keeps its
            		// mSize capacity for the next batch.
            		if (mPBOutputStream == null)
            			mPBOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(mSize);
            	
            		for (LWPFileSegment segment : queue) {
            			byte[] data = segment.getData();
            			if (data != null) {
            				long segmentStart = segment.getStart();
            				long end = segment.getEnd();
            				// A segment is accepted only if its array holds exactly end - start +
            				// 1 bytes, e.g. start 4096, end 8191 needs 4096 bytes, and it begins
            				// where the previous one ended.
            				if (data.length == end - segmentStart + 1) {
            					if (segmentStart == start && mPBOutputStream.size() < segment.getTotalLength()) {
            						mPBOutputStream.write(data);
            						// Advancing start only on a write means a skipped segment also
            						// makes every later one in the batch mismatch and be skipped.
            						start = end + 1;
            					} else {
            						if (request != null) {
                    					RequestEnv.notifyOnDownloadSegmentError(request.getUrl(), "huge", 1);
                    				}
            						DoraemonLog.outLogError(TAG, StringUtils.getAppendString("Invalid offset of data for huge ",
            								String.valueOf(start),
            								"!=", String.valueOf(segmentStart),
            								", stream :", String.valueOf(mPBOutputStream.size()),
            								", total: ", String.valueOf(segment.getTotalLength())));
            					}
            				} else {
            					if (request != null) {
                					RequestEnv.notifyOnDownloadSegmentError(request.getUrl(), "huge", 2);
                				}
            					DoraemonLog.outLogError(TAG, StringUtils.getAppendString("Invalid length of data for huge, size = ",
            							String.valueOf(data.length),
            							", start ", String.valueOf(segmentStart),
            							", end ", String.valueOf(end)));
            				}
            			}
            			// Every segment goes back to the downloader, whether written, skipped or
            			// without data.
            			downloader.release(segment);
            		}
            		
            		stream = new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer());
            		// The batch is stored at the first segment's offset; needClose tells the cache
            		// this is the final piece.
            		if (!putSegToCache(stream, duplicate.getStart(), totalLength, request, needClose)) {
            			deliveryException(request, "0", "processQueue save error");
            			rt = false;
            		}
            		
            	} catch (Exception ex) {
            		deliveryException(request, "0", "processQueue error");
            		rt = false;
            	} finally {
            		if (mPBOutputStream != null) {
                		if (needClose) {
                			mPBOutputStream.close();
                		} else {
                			mPBOutputStream.reset(mSize);
                		}
                	}
            		// The deque is cleared and pooled here even on error, so callers must not
            		// touch it after sending it.
            		queue.clear();
            		LWP_FILE_POOL.release(queue);
            		if (stream != null) {
            			stream.closeByteBuffer();
            		}
            	}
            } else {
            	deliveryException(request, "0", "processQueue lwpFileDownloader is null");
            	rt = false;
            }
        }
        return rt;
	}
	
	@Override
    protected boolean putSegToCache(InputStream inputStream, long start, long total, VolleyRequest request, boolean last) {
		Map<String, String> respHeaders = new HashMap<String, String>();
		respHeaders.put("content-length", Long.toString(total));
        return getCacheClient(request).onSaveSegmentData(request.getRequest(), start, inputStream, last, CommonUtils.map2JSONString(respHeaders).getBytes());
    }
	
	/**
	 * Chooses batch size from free memory: more than 0x6400000 bytes (100 MiB) gives 1 MB, above
	 * 50 MiB gives 512 KB, above 25 MiB 256 KB, above 10 MiB 128 KB, otherwise 64 KB, which is
	 * also used when no ActivityManager is available.
	 */
	private static long getSuggestMaxSize(Context context) {
		long rt = ADMIN_SIZE;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memoryInfo);
			long avail = memoryInfo.availMem;
			if (avail > 0x6400000) {
				rt = _1MB;
			} else {
				if (avail > 0x3200000) {
					rt = 512 * _1K;
				} else if (avail > 0x1900000) {
					rt = 256 * _1K;
				} else if (avail > 0xA00000){
					rt = 128 * _1K;
				} else {
					rt = ADMIN_SIZE;
				}
			}
		}
		return rt;
	}

	@Override
	public boolean processSegment(VolleyRequest<?> request, LWPFileSegment segment) {
		boolean rt = false;
		if (mInvalid || segment == null || request == null) {
			rt = false;
		} else if (isInvalidFileSegment(segment)) {
			mInvalid = true;
			synchronized (this) {
				if (mPBOutputStream != null) {
					mPBOutputStream.close();
				}
				getCacheClient(request).onRemoveData(request.getRequest());
			}
			DDStringBuilder msg = DDStringBuilderProxy.getDDStringBuilder();
			msg.append("invalid segment ").append(':').append("path").append(':').append(Uri.parse(request.getUrl()).getPath())
			.append(':').append("start").append(':').append(mStart)
			.append(':').append("fstart").append(':').append(segment.getStart());
			deliveryException(request, "0", msg.toString());
			rt = false;
		} else {
			// First valid segment: fixes mSize and creates the first batch, sized by that segment.
			if (mCurrentQueue == null) {
				mSize = (int) getSuggestMaxSize(Doraemon.getContext());
				mCurrentQueue = acquireQueue(segment);
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					new StringBuilder("[processSegment] getSuggestMaxSize = ").append(mSize);
				}
			}
			// The check happens before adding, so a batch can exceed mSize by one segment; e.g.
			// with mSize 65536 and 4096-byte segments, the 17th segment triggers the flush and
			// starts the next batch.
			if (mCurrentSize < mSize) {
				add2Queue(segment);
			} else {
				sendMessage(PROCESS_QUEUE, Segment.acquire(request, mCurrentQueue));
				mCurrentQueue = acquireQueue(segment);
				mCurrentSize = 0;
				add2Queue(segment);
			}
			// Records the next expected offset for the inherited segment check.
			mStart = segment.getEnd() + 1;
			rt = true;
		}
		return rt;
	}
	
	/**
	 * The Handler is created lazily on the shared thread's looper with this object as callback, so
	 * messages reach handleMessage.
	 */
	private <T> void sendMessage(int what, T object) {
		if (mHandler == null) {
            mHandler = new Handler(HugeFileDownloadThread.getHandleThread().getLooper(), this);
        }
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}

	private void add2Queue(LWPFileSegment segment) {
		byte[] data = segment.getData();
		if (data != null) {
			mCurrentQueue.add(segment);
			// Segments without data are not queued, so they add nothing to the size and are never
			// written.
			mCurrentSize += data.length;
		}
	}
	
	/**
	 * Estimates how many segments fit in mSize from the first segment's span, e.g. mSize 65536 and
	 * span 0..4095 gives 65536 / 4095 = 16; a zero span gives 1 when data is null and mSize when
	 * not, both capped at MAX_ELEMS.
	 */
	private int getElements(LWPFileSegment segment) {
		int rt = (int) (segment.getEnd() - segment.getStart());
		if (rt == 0) {
			byte[] data = segment.getData();
			rt = data == null ? mSize : 0;
		}
		if (rt == 0) {
			rt = 1;
		}
		rt = mSize / rt;
		if (rt > MAX_ELEMS) {
			rt = MAX_ELEMS;
		}
		return rt;
	}
	
	/**
	 * A pooled deque keeps its old capacity; only a new one is sized by getElements.
	 */
	private ArrayDeque<LWPFileSegment> acquireQueue(LWPFileSegment segment) {
		ArrayDeque<LWPFileSegment> r = LWP_FILE_POOL.acquire();
		if (r == null) {
			r = new ArrayDeque<LWPFileSegment>(getElements(segment));
		} else {
			r.clear();
		}
		return r;
	}

	@Override
	public boolean finishSegment(ResponseDelivery delivery, VolleyRequest<?> request, LWPFileSegment segment) {
		boolean rt = false;
		if (mInvalid || segment == null || delivery == null || request == null) {
			rt = false;
		} else {
			add2Queue(segment);
			sendMessage(FINISH, FinishSegment.acquire(request, delivery, mCurrentQueue));
			rt = true;
		}
		return rt;
	}
	
	@Override
	public boolean isHuge() {
		return true;
	}
	
	@Override
	public void deliveryException(VolleyRequest<?> request, String code, String desc) {
		super.deliveryException(request, code, desc);
		synchronized (this) {
			if (mPBOutputStream != null) {
				mPBOutputStream.close();
			}
		}
		mExceptionHandler.onExceptionHandle(code, desc);
	}
	
}
