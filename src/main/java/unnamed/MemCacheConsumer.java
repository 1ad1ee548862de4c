/*
 * Receives the result of the memory-cache lookup, the first stage of a request, and decides
 * whether to go on to disk. A miss schedules a DiskCacheTask. A hit is delivered at once. If that
 * hit is an animation snapshot the request does not accept, a DiskCacheTask is also scheduled, so
 * the caller may receive a second result later. Hit and miss statistics are recorded unless the
 * request sets skipStats.
 */
package unnamed;

public final class MemCacheConsumer implements Consumer<CacheableDrawable> {
    final DispatchManager dispatchManager;
    final ImageRequest request;
    final Consumer<CacheableDrawable> callback;

    public MemCacheConsumer(DispatchManager dispatchManager, ImageRequest request, Consumer<CacheableDrawable> callback) {
        this.dispatchManager = dispatchManager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(CacheableDrawable cacheableDrawable) {
        // Memory-lookup timing ends before branching, so it covers both hit and miss.
        RequestTracer.endMemCache(this.request.traceToken);
        if (cacheableDrawable == null) {
            if (!this.request.skipStats) {
                CacheStats.recordMiss();
                CacheStats.recordAccess();
            }
            ImageLog.log("DispatchManager", "[FindMemCache] miss cache, key = " + this.request.getCacheKey());
            if (this.request.cancelled) {
                RequestTracer.finish(this.request.traceToken);
            } else {
                RequestTracer.start(this.request.traceToken);
                TaskScheduler.schedule(new DiskCacheTask(this.dispatchManager, this.request, this.callback), 103);
            }
        } else {
            // The hit is delivered before the snapshot check. For a snapshot the request does not
            // accept, the caller therefore gets the snapshot first and may get another result from
            // the disk path.
            this.callback.onResult(cacheableDrawable);
            if (!this.request.skipStats) {
                CacheStats.recordHit();
                CacheStats.recordAccess();
            }
            ImageLog.log("DispatchManager", "[FindMemCache] hit cache, key = " + this.request.getCacheKey());
            if (cacheableDrawable.animationSnapshot && !this.request.allowAnimationSnapshot) {
                ImageLog.log("DispatchManager", "[FindMemCache] is animation snapshot, key = " + this.request.getCacheKey());
                if (this.request.cancelled) {
                    RequestTracer.finish(this.request.traceToken);
                } else {
                    RequestTracer.start(this.request.traceToken);
                    TaskScheduler.schedule(new DiskCacheTask(this.dispatchManager, this.request, this.callback), 103);
                }
            } else {
                // A hit the request can use ends the request, so its trace is finished.
                RequestTracer.finish(this.request.traceToken);
            }
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        ImageLog.log("DispatchManager", "[FindMemCache] onError, message = (" + exception.getMessage() + "), key = " + this.request.getCacheKey());
        exception.printStackTrace();
        // Lookup errors are printed, counted in CacheStats.memErrors and forwarded to the caller.
        CacheStats.memErrors++;
        this.callback.onFailure(exception);
    }

    @Override
    public final void onProgress(int i) {
        this.callback.onProgress(i);
    }
}
