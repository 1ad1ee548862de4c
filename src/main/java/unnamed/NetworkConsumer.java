/*
 * Receives the downloaded buffer and, unless the request was cancelled, schedules a DecodeTask for
 * it. An empty download or an exception becomes a failure on the caller's callback. Exceptions are
 * also counted in CacheStats.networkErrors.
 */
package unnamed;

final class NetworkConsumer implements Consumer<CloseableBuffer> {
    final DispatchManager dispatchManager;
    final ImageRequest request;
    final Consumer<CacheableDrawable> callback;

    NetworkConsumer(DispatchManager dispatchManager, ImageRequest request, Consumer<CacheableDrawable> callback) {
        this.dispatchManager = dispatchManager;
        this.request = request;
        this.callback = callback;
    }

    public final void onResult(CloseableBuffer closeableBuffer) {
        CloseableBuffer closeableBuffer2 = closeableBuffer;
        // Download timing ends before the null check, so both outcomes are timed.
        RequestTracer.endDownload(this.request.traceToken);
        if (closeableBuffer2 != null) {
            ImageLog.log("DispatchManager", "[DownloadFromNetwork] success, key = " + this.request.getCacheKey());
            Holder holder = new Holder(closeableBuffer2);
            // A buffer that arrives after cancellation is closed here, since no decoder will take
            // it over.
            if (this.request.cancelled) {
                ((CloseableBuffer) holder.value).close();
                RequestTracer.finish(this.request.traceToken);
                return;
            }
            RequestTracer.start(this.request.traceToken);
            TaskScheduler.schedule(new DecodeTask(this.dispatchManager, this.request, holder, this.callback), 104);
            return;
        }
        ImageLog.log("DispatchManager", "[DownloadFromNetwork] fail, key = " + this.request.getCacheKey());
        // A null buffer is reported as an IllegalStateException rather than passed on as an empty
        // result.
        this.callback.onFailure(new IllegalStateException("Empty download result, key = " + this.request.getCacheKey()));
    }

    public final void onFailure(Exception exception) {
        ImageLog.log("DispatchManager", "[DownloadFromNetwork] onError, message = (" + exception.getMessage() + "), key = " + this.request.getCacheKey());
        CacheStats.networkErrors++;
        this.callback.onFailure(exception);
    }

    public final void onProgress(int i) {
        this.callback.onProgress(i);
    }
}
