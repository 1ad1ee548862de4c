/*
 * Runs the decode stage for an encoded buffer found on disk, in a local file or on the network. On
 * success it passes the decoded image to the effect stage through an EffectConsumer. The decoder
 * reports back through the anonymous Consumer below. A null image or an exception becomes a
 * failure on the caller's callback, and progress is forwarded unchanged. If the request was
 * cancelled, the decoded image is released and the chain stops there.
 */
package unnamed;

final class DecodeTask implements Runnable {
    final DispatchManager dispatchManager;
    final ImageRequest request;
    final Holder<CloseableBuffer> holder;
    final Consumer<CacheableDrawable> callback;

    DecodeTask(DispatchManager dispatchManager, ImageRequest request, Holder<CloseableBuffer> holder, Consumer<CacheableDrawable> callback) {
        this.dispatchManager = dispatchManager;
        this.request = request;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ImageLog.log("DispatchManager", "[DecodeImage], key = " + this.request.getCacheKey());
        ImageDecoder2.decode(this.request, this.holder, new Consumer<DecodedImage>() {
            @Override
            public final void onResult(DecodedImage decodedImage) {
                DecodedImage decodedImage2 = decodedImage;
                if (decodedImage2 != null) {
                    ImageLog.log("DispatchManager", "[DecodeImage] success, key = " + DecodeTask.this.request.getCacheKey());
                    DispatchManager dispatchManager = DecodeTask.this.dispatchManager;
                    ImageRequest imageRequest = DecodeTask.this.request;
                    Holder holder = new Holder(decodedImage2);
                    Consumer consumer = DecodeTask.this.callback;
                    // Cancellation is checked only after decoding returns. The decoded image is
                    // released here because it is not passed to any later stage. The trace is then
                    // closed without calling back.
                    if (imageRequest.cancelled) {
                        ((DecodedImage) holder.value).release();
                        RequestTracer.finish(imageRequest.traceToken);
                        return;
                    }
                    ImageLog.log("DispatchManager", "[MakeEffect] start, key = " + imageRequest.getCacheKey());
                    EffectApplier.makeEffect(imageRequest, holder, new EffectConsumer(dispatchManager, imageRequest, consumer));
                    return;
                }
                ImageLog.log("DispatchManager", "[DecodeImage] fail, key = " + DecodeTask.this.request.getCacheKey());
                // A null decode result becomes an IllegalStateException, so the caller sees a
                // failure instead of getting no answer.
                DecodeTask.this.callback.onFailure(new IllegalStateException("Decoded image is null, key = " + DecodeTask.this.request.getCacheKey()));
            }

            @Override
            public final void onFailure(Exception exception) {
                ImageLog.log("DispatchManager", "[DecodeImage] onError, message = (" + exception.getMessage() + "), key = " + DecodeTask.this.request.getCacheKey());
                // Decode failures go into the static counter CacheStats.decodeErrors, which
                // EffectConsumer also increments for effect errors.
                CacheStats.decodeErrors++;
                DecodeTask.this.callback.onFailure(exception);
            }

            @Override
            public final void onProgress(int i) {
                DecodeTask.this.callback.onProgress(i);
            }
        });
    }
}
