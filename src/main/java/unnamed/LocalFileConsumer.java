/*
 * Handles the result of the local-file lookup that follows a disk-cache miss. A buffer that is
 * found is scheduled for decoding as a DecodeTask. A miss starts a network download; the HTTP
 * response is turned into a CloseableBuffer and handed to a NetworkConsumer, which carries on to
 * decoding. File-lookup errors go to the caller's callback. A cancelled request stops without
 * calling back.
 */
package unnamed;

import java.util.Map;

final class LocalFileConsumer implements Consumer<CloseableBuffer> {
    final DispatchManager dispatchManager;
    final ImageRequest request;
    final Consumer<CacheableDrawable> callback;

    LocalFileConsumer(DispatchManager dispatchManager, ImageRequest request, Consumer<CacheableDrawable> callback) {
        this.dispatchManager = dispatchManager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(CloseableBuffer closeableBuffer) {
        CloseableBuffer closeableBuffer2 = closeableBuffer;
        // Cache-lookup timing ends here for both hit and miss; on its miss path, DiskCacheTask
        // hands over without ending it.
        RequestTracer.endCacheLookup(this.request.traceToken);
        if (closeableBuffer2 != null) {
            ImageLog.log("DispatchManager", "[FindLocalImage] hit cache, key = " + this.request.getCacheKey());
            Holder holder = new Holder(closeableBuffer2);
            // A file buffer that arrives after cancellation is closed here, because no DecodeTask
            // will take it over.
            if (this.request.cancelled) {
                ((CloseableBuffer) holder.value).close();
                RequestTracer.finish(this.request.traceToken);
                return;
            }
            RequestTracer.start(this.request.traceToken);
            TaskScheduler.schedule(new DecodeTask(this.dispatchManager, this.request, holder, this.callback), 104);
            return;
        }
        ImageLog.log("DispatchManager", "[FindLocalImage] miss cache, key = " + this.request.getCacheKey());
        DispatchManager dispatchManager = this.dispatchManager;
        ImageRequest imageRequest = this.request;
        Consumer consumer = this.callback;
        if (imageRequest.cancelled) {
            RequestTracer.finish(imageRequest.traceToken);
            return;
        }
        RequestTracer.start(imageRequest.traceToken);
        ImageLog.log("DispatchManager", "[DownloadFromNetwork] start, key = " + imageRequest.getCacheKey());
        NetworkConsumer networkConsumer = new NetworkConsumer(dispatchManager, imageRequest, consumer);
        NetworkLoader networkLoader = dispatchManager.networkLoader;
        // Progress value 2 is reported through NetworkConsumer, which forwards it to the caller's
        // callback, before the fetch is issued.
        networkConsumer.onProgress(2);
        if (imageRequest == null) {
            networkConsumer.onFailure(new Exception("Invalid parameters (ImageRequest == null)"));
            return;
        }
        HttpLoader httpLoader = networkLoader.httpLoader;
        String str = imageRequest.primaryUri.path;
        Map<String, String> map = imageRequest.headers;
        // The download uses only the primary URI's path plus the request headers; the secondary
        // URI plays no part in the network step.
        httpLoader.fetch(str, map, new HttpLoader.Callback2() {
            @Override
            public final void onFailure(Exception exception) {
                networkConsumer.onFailure(exception);
            }

            @Override
            public final void onResponse(HttpResponse2 httpResponse) {
                // A response for a cancelled request is closed and dropped, without notifying
                // anyone or finishing the trace.
                if (imageRequest.cancelled) {
                    httpResponse.close();
                    return;
                }
                // toEncodedData returns null when conversion throws, and that null is reported
                // here as a failure.
                EncodedImage encodedData = NetworkLoader.toEncodedData(httpResponse);
                if (encodedData == null) {
                    networkConsumer.onFailure(new Exception("EncodedData is null"));
                    return;
                }
                RequestExtras extras = imageRequest.getExtras();
                // The content length is recorded on the request extras, as FileLoaderProducer does
                // for local files.
                extras.contentLength = encodedData.contentLength;
                UriInfo uriInfo = imageRequest.primaryUri;
                // The third constructor argument is false here, whereas FileLoaderProducer passes
                // true for local files.
                CloseableBuffer closeableBuffer = new CloseableBuffer(encodedData, uriInfo.path, false, uriInfo.scheme.sourceType);
                networkConsumer.onResult(closeableBuffer);
            }
        });
        // networkSource is cleared once fetch returns, whatever the download's outcome.
        imageRequest.networkSource = null;
    }

    @Override
    public final void onFailure(Exception exception) {
        ImageLog.log("DispatchManager", "[FindLocalImage] onError, message = (" + exception.getMessage() + "), key = " + this.request.getCacheKey());
        // File-load errors are counted together with disk errors in CacheStats.diskErrors.
        CacheStats.diskErrors++;
        this.callback.onFailure(exception);
    }

    @Override
    public final void onProgress(int i) {
        this.callback.onProgress(i);
    }
}
