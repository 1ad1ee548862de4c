/*
 * Looks up the request in the disk cache and routes the outcome. A hit is wrapped in a Holder and
 * scheduled as a DecodeTask. A miss falls through to the local-file loader with a
 * LocalFileConsumer. Lookup errors go straight to the caller's callback. Each branch checks
 * request.cancelled before starting the next stage; when it is set, the branch closes any buffer
 * it holds and finishes the trace instead of calling back.
 */
package unnamed;

final class DiskCacheTask implements Runnable {
    final DispatchManager dispatchManager;
    final ImageRequest request;
    final Consumer<CacheableDrawable> callback;

    DiskCacheTask(DispatchManager dispatchManager, ImageRequest request, Consumer<CacheableDrawable> callback) {
        this.dispatchManager = dispatchManager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ImageLog.log("DispatchManager", "[FindDiskCache] start, key = " + this.request.getCacheKey());
        // The holder argument is null for this lookup; MemSaveConsumer calls the same method with
        // the encoded buffer's holder when saving.
        this.dispatchManager.diskCacheLoader.load(this.request, null, new Consumer<CloseableBuffer>() {
            @Override
            public final void onResult(CloseableBuffer closeableBuffer) {
                CloseableBuffer closeableBuffer2 = closeableBuffer;
                if (closeableBuffer2 != null) {
                    ImageLog.log("DispatchManager", "[FindDiskCache] hit cache, key = " + DiskCacheTask.this.request.getCacheKey());
                    RequestTracer.endCacheLookup(DiskCacheTask.this.request.traceToken);
                    Holder holder = new Holder(closeableBuffer2);
                    // Cancellation is checked after the lookup returns. The buffer that was hit is
                    // closed here because no DecodeTask will take it over.
                    if (DiskCacheTask.this.request.cancelled) {
                        ((CloseableBuffer) holder.value).close();
                        RequestTracer.finish(DiskCacheTask.this.request.traceToken);
                        return;
                    }
                    // The trace is restarted before the decode is queued, so the next stage's
                    // timing starts from this point.
                    RequestTracer.start(DiskCacheTask.this.request.traceToken);
                    TaskScheduler.schedule(new DecodeTask(DiskCacheTask.this.dispatchManager, DiskCacheTask.this.request, holder, DiskCacheTask.this.callback), 104);
                    return;
                }
                ImageLog.log("DispatchManager", "[FindDiskCache] miss cache, key = " + DiskCacheTask.this.request.getCacheKey());
                DispatchManager dispatchManager = DiskCacheTask.this.dispatchManager;
                ImageRequest imageRequest = DiskCacheTask.this.request;
                Consumer consumer = DiskCacheTask.this.callback;
                // A miss holds no buffer, so a cancelled request only needs its trace finished.
                if (imageRequest.cancelled) {
                    RequestTracer.finish(imageRequest.traceToken);
                    return;
                }
                ImageLog.log("DispatchManager", "[FindLocalImage] start, key = " + imageRequest.getCacheKey());
                // The cache-lookup timing is not ended on this path; LocalFileConsumer ends it
                // once the file lookup reports back.
                dispatchManager.localFileLoader.load(imageRequest, new LocalFileConsumer(dispatchManager, imageRequest, consumer));
            }

            @Override
            public final void onFailure(Exception exception) {
                ImageLog.log("DispatchManager", "[FindDiskCache] onError, message = (" + exception.getMessage() + "), key = " + DiskCacheTask.this.request.getCacheKey());
                // Disk-lookup errors are counted in CacheStats.diskErrors before the failure is
                // forwarded.
                CacheStats.diskErrors++;
                DiskCacheTask.this.callback.onFailure(exception);
            }

            @Override
            public final void onProgress(int i) {
                DiskCacheTask.this.callback.onProgress(i);
            }
        });
    }
}
