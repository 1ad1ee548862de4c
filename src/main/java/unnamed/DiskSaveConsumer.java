/*
 * Receives the outcome of writing a request's encoded buffer to the disk cache, the last step of
 * the chain. It only logs success or failure and closes the returned buffer. Results and errors
 * from this step never reach the caller's callback; only progress is forwarded.
 */
package unnamed;

final class DiskSaveConsumer implements Consumer<CloseableBuffer> {
    final DispatchManager dispatchManager;
    final ImageRequest request;
    final Consumer<CacheableDrawable> callback;

    DiskSaveConsumer(DispatchManager dispatchManager, ImageRequest request, Consumer<CacheableDrawable> callback) {
        this.dispatchManager = dispatchManager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(CloseableBuffer closeableBuffer) {
        CloseableBuffer closeableBuffer2 = closeableBuffer;
        if (closeableBuffer2 != null) {
            ImageLog.log("DispatchManager", "[SaveDiskCache] success, key = " + this.request.getCacheKey());
            // The buffer returned by the save is closed here, since no later stage receives it.
            closeableBuffer2.close();
            return;
        }
        ImageLog.log("DispatchManager", "[SaveDiskCache] fail, key = " + this.request.getCacheKey());
    }

    @Override
    public final void onFailure(Exception exception) {
        ImageLog.log("DispatchManager", "[SaveDiskCache] onError, message = (" + exception.getMessage() + "), key = " + this.request.getCacheKey());
    }

    @Override
    public final void onProgress(int i) {
        this.callback.onProgress(i);
    }
}
