/*
 * Receives the image produced by the effect stage and, on success, passes it to the memory-cache
 * loader to be stored. It does this by giving the loader a non-null holder and a MemSaveConsumer.
 * A null image or an exception becomes a failure on the caller's callback.
 */
package unnamed;

final class EffectConsumer implements Consumer<DecodedImage> {
    final DispatchManager dispatchManager;
    final ImageRequest request;
    final Consumer<CacheableDrawable> callback;

    EffectConsumer(DispatchManager dispatchManager, ImageRequest request, Consumer<CacheableDrawable> callback) {
        this.dispatchManager = dispatchManager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(DecodedImage decodedImage) {
        DecodedImage decodedImage2 = decodedImage;
        // Effect timing ends before the null check, so it is recorded for both outcomes.
        RequestTracer.endEffect(this.request.traceToken);
        if (decodedImage2 != null) {
            ImageLog.log("DispatchManager", "[MakeEffect] success, key = " + this.request.getCacheKey());
            DispatchManager dispatchManager = this.dispatchManager;
            ImageRequest imageRequest = this.request;
            Holder holder = new Holder(decodedImage2);
            Consumer consumer = this.callback;
            // If the request was cancelled, the image after effects is released and the trace
            // closed; the callback gets nothing.
            if (imageRequest.cancelled) {
                ((DecodedImage) holder.value).release();
                RequestTracer.finish(imageRequest.traceToken);
                return;
            }
            RequestTracer.start(imageRequest.traceToken);
            ImageLog.log("DispatchManager", "[SaveMemCache] start, key = " + imageRequest.getCacheKey());
            // Because the holder is non-null, MemoryLoader.load takes its store branch rather than
            // its lookup branch.
            dispatchManager.memCacheLoader.load(imageRequest, holder, new MemSaveConsumer(dispatchManager, imageRequest, consumer, holder));
            return;
        }
        ImageLog.log("DispatchManager", "[MakeEffect] fail, key = " + this.request.getCacheKey());
        this.callback.onFailure(new Exception("effect returned no image, key = " + this.request.getCacheKey()));
    }

    @Override
    public final void onFailure(Exception exception) {
        ImageLog.log("DispatchManager", "[MakeEffect] onError, message = (" + exception.getMessage() + "), key = " + this.request.getCacheKey());
        // Effect errors share the CacheStats.decodeErrors counter with decode errors.
        CacheStats.decodeErrors++;
        this.callback.onFailure(exception);
    }

    @Override
    public final void onProgress(int i) {
        this.callback.onProgress(i);
    }
}
