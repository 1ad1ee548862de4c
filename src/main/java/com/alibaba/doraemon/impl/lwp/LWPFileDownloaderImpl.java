/*
 * Adapts a protocol-level file downloader to the app-facing LWP download interface, turning each
 * downloader callback into a call on the caller's listener. Every progress or finish segment is
 * wrapped in an `LwpFileSegmentImpl` taken from a bounded pool, and callers hand wrappers back
 * through `release`, which refills that pool. The ranged `download` overload builds a `FileItem`
 * from the range, size flag and auth map and may pass a controller through. Errors carry no
 * segment, so they are forwarded as plain code and message strings.
 */
package com.alibaba.doraemon.impl.lwp;

import android.content.Context;

import com.alibaba.doraemon.lwp.LWPFileDownloadListener;
import com.alibaba.doraemon.lwp.LWPFileDownloaderExtend;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.lwp.LWPFileSegmentExtend;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.file.download.DownloadController;
import com.selrovel.protocol.file.download.Downloader;
import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;

import java.util.Map;

import android.support.v4.util.Pools;

public class LWPFileDownloaderImpl implements LWPFileDownloaderExtend<Downloader.Controller> {

    private Downloader mDownloader;

    /**
     * Keeps at most 50 idle wrappers; once it is full, `SimplePool.release` returns false and the
     * extra wrapper is just left for garbage collection.
     */
    private Pools.SimplePool<LwpFileSegmentImpl> mSegmentPools = new Pools.SimplePool<LwpFileSegmentImpl>(50);

    public LWPFileDownloaderImpl(Context context) {
        // Keeps the application context rather than the caller's context, so the downloader does
        // not hold on to a short-lived Activity.
        mDownloader = new Downloader(context.getApplicationContext());
    }

    @Override
    public void download(String downloadUrl, final LWPFileDownloadListener listener) {
        mDownloader.download(downloadUrl, new Downloader.DownloadListener() {
            @Override
            public void onProgress(FileSegment fileSegment, int progress) {
                if (listener != null) {
                    // Each callback wraps the segment in a fresh or recycled wrapper, and the
                    // listener should pass it to `release` when done so later callbacks can reuse
                    // it.
                    listener.onProgress(transferFileSegment(fileSegment), progress);
                }
            }

            @Override
            public void onFinish(FileSegment fileSegment) {
                if (listener != null) {
                    listener.onFinish(transferFileSegment(fileSegment));
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (listener != null) {
                    // Error callbacks forward strings only, so no wrapper is acquired on this
                    // path.
                    listener.onException(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void download(String downloadUrl, long start, long end, boolean isLarge, Map<String, String> authInfo,
                         final LWPFileDownloadListener listener) {
        // The same as the controller overload with a null controller.
        download(downloadUrl, start, end, isLarge, authInfo, listener, null);
    }

    @Override
    public String getSessionId() {
        return LWP.getSessionId();
    }

    @Override
    public void download(String downloadUrl, long start, long end, boolean isLarge, Map<String, String> authInfo,
                         final LWPFileDownloadListener listener, Downloader.Controller controller) {
        // `authInfo` must be non-null, because the business type is read from its "bizType" entry
        // below; a missing entry gives a null bizType.
        FileItem fileItem = new FileItem(downloadUrl);
        fileItem.setStart(start);
        fileItem.setEnd(end);
        fileItem.setLarge(isLarge);
        fileItem.setAuthInfo(authInfo);
        fileItem.setBizType(authInfo.get("bizType"));

        mDownloader.download(fileItem, new Downloader.DownloadListener() {
            @Override
            public void onProgress(FileSegment fileSegment, int progress) {
                if (listener != null) {
                    listener.onProgress(transferFileSegment(fileSegment), progress);
                }
            }

            @Override
            public void onFinish(FileSegment fileSegment) {
                if (listener != null) {
                    listener.onFinish(transferFileSegment(fileSegment));
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }
        }, controller);
    }

    private LWPFileSegment transferFileSegment(FileSegment fileSegment) {
        // A null segment maps to null, so no pool slot is spent on it.
        return null == fileSegment ? null : acquire(fileSegment);
    }

    private LWPFileSegment acquire(FileSegment fileSegment) {
        // Whether the wrapper is recycled or newly built, `init` rebinds it to the current
        // segment, so a recycled wrapper never reports its previous segment.
        LwpFileSegmentImpl ret = mSegmentPools.acquire();
        if (ret != null) {
            ret.init(fileSegment);
        } else {
            ret = new LwpFileSegmentImpl();
            ret.init(fileSegment);
        }
        return ret;
    }

    @Override
    public void release(LWPFileSegment p) {
        // Only wrappers produced by `acquire` go back into the pool, and other `LWPFileSegment`
        // implementations are ignored; `SimplePool.release` throws `IllegalStateException` if the
        // same instance is released twice while still pooled.
        if (p instanceof LwpFileSegmentImpl) {
            mSegmentPools.release((LwpFileSegmentImpl) p);
        }
    }

    /**
     * A mutable view over one `FileSegment`; every getter falls back to 0 or null while no segment
     * is bound.
     */
    public class LwpFileSegmentImpl implements LWPFileSegmentExtend {
        private FileSegment fileSegment;

        public void init(FileSegment fileSegment) {
            this.fileSegment = fileSegment;
        }

        @Override
        public long getStart() {
            return this.fileSegment != null ? this.fileSegment.getStart() : 0L;
        }

        @Override
        public byte[] getData() {
            return this.fileSegment != null ? this.fileSegment.getData() : null;
        }

        @Override
        public long getTotalLength() {
            return this.fileSegment != null ? this.fileSegment.getTotalLength() : 0L;
        }

        @Override
        public long getEnd() {
            return this.fileSegment != null ? this.fileSegment.getEnd() : 0L;
        }

        @Override
        public void cancel() {
            if(this.fileSegment != null) {
                // Cancelling goes through the segment's own controller and does nothing when
                // either the segment or its controller is null.
                DownloadController controller = this.fileSegment.getController();
                if(controller != null) {
                    controller.cancel();
                }
            }
        }

        @Override
        public long getCrc64() {
            return this.fileSegment != null ? this.fileSegment.getCrc64() : 0L;
        }
    }
}
