/*
 * Receives the result of storing the decoded image in the memory cache and delivers it to the
 * caller. It then starts saving the image's encoded buffer to the disk cache through
 * DiskSaveConsumer. The held DecodedImage supplies that buffer. The request trace is finished
 * before either step.
 */
package unnamed;

final class MemSaveConsumer implements Consumer<CacheableDrawable> {
    final DispatchManager dispatchManager;
    final ImageRequest request;
    final Consumer<CacheableDrawable> callback;
    final Holder<DecodedImage> holder;

    MemSaveConsumer(DispatchManager dispatchManager, ImageRequest request, Consumer<CacheableDrawable> callback, Holder<DecodedImage> holder) {
        this.dispatchManager = dispatchManager;
        this.request = request;
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public final void onResult(CacheableDrawable cacheableDrawable) {
        CacheableDrawable cacheableDrawable2 = cacheableDrawable;
        RequestTracer.endMemSave(this.request.traceToken);
        // The trace is finished before the disk save starts, so the save is not part of the traced
        // timings.
        RequestTracer.finish(this.request.traceToken);
        if (cacheableDrawable2 != null) {
            ImageLog.log("DispatchManager", "[SaveMemCache] success, key = " + this.request.getCacheKey());
            this.callback.onResult(cacheableDrawable2);
        } else {
            // A null store result is only logged; the caller gets neither a result nor a failure
            // from it, but the disk save below still runs.
            ImageLog.log("DispatchManager", "[SaveMemCache] fail, key = " + this.request.getCacheKey());
        }
        // What goes to disk is the encoded buffer the decoded image kept, not the decoded pixels.
        CloseableBuffer closeableBuffer = ((DecodedImage) this.holder.value).encodedImage;
        DispatchManager dispatchManager = this.dispatchManager;
        ImageRequest imageRequest = this.request;
        Holder holder = new Holder(closeableBuffer);
        Consumer consumer = this.callback;
        // On cancellation the encoded buffer is closed and the disk save skipped; a drawable may
        // already have reached the caller above.
        if (imageRequest.cancelled) {
            ((CloseableBuffer) holder.value).close();
            return;
        }
        ImageLog.log("DispatchManager", "[SaveDiskCache] start, key = " + imageRequest.getCacheKey());
        dispatchManager.diskCacheLoader.load(imageRequest, holder, new DiskSaveConsumer(dispatchManager, imageRequest, consumer));
    }

    @Override
    public final void onFailure(Exception exception) {
        ImageLog.log("DispatchManager", "[SaveMemCache] onError, message = (" + exception.getMessage() + "), key = " + this.request.getCacheKey());
        this.callback.onFailure(exception);
    }

    @Override
    public final void onProgress(int i) {
        this.callback.onProgress(i);
    }
}
