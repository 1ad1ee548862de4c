/*
 * Loads an image from a local file when the primary or secondary URI has a file scheme, preferring
 * the primary. It opens the file through FileLoader and turns the response into encoded data. It
 * then reports a CloseableBuffer, a null result or an exception to the given consumer.
 */
package unnamed;

import java.util.Map;

public final class FileLoaderProducer extends Producer<CloseableBuffer, CloseableBuffer> {
    private FileLoader fileLoader;

    public FileLoaderProducer(FileLoader fileLoader) {
        this.fileLoader = fileLoader;
    }

    /**
     * Returns null after closing the response when the request was cancelled while the file was
     * opened. Exceptions from open or from the conversion propagate to load, which reports them as
     * failures.
     */
    private EncodedImage fetchEncodedData(ImageRequest request, SchemeInfo schemeInfo) throws Exception {
        FileLoader fileLoader = this.fileLoader;
        Map<String, String> headers = request.headers;
        HttpResponse2 response = fileLoader.open(schemeInfo);
        if (request.cancelled) {
            response.close();
            return null;
        }
        return EncodedImage.fromResponse(response);
    }

    /**
     * Returns false only when neither URI is a local file, after reporting a null result. It
     * returns true otherwise, including when reading fails and onFailure is called instead.
     */
    public final boolean load(ImageRequest request, Consumer<CloseableBuffer> product) {
        CloseableBuffer closeableBuffer = null;
        UriInfo uriInfo = request.primaryUri;
        UriInfo uriInfo2 = request.secondaryUri;
        SchemeInfo schemeInfo = uriInfo.scheme;
        // 1: primary uri is a local file, 2: secondary uri is a local file, 0: neither
        int loadType = schemeInfo.isFile() ? 1 : uriInfo2 != null && uriInfo2.scheme.isFile() ? 2 : 0;
        if (loadType == 0) {
            product.onResult((CloseableBuffer) null);
            return false;
        }
        EncodedImage encodedData = null;
        String str = uriInfo.path;
        // Case 2 reads the secondary URI and keeps its path for the buffer. The only other value
        // that reaches here is 1, which takes default and reads the primary URI.
        switch (loadType) {
            case 2:
                try {
                    str = uriInfo2.path;
                    encodedData = fetchEncodedData(request, uriInfo2.scheme);
                    break;
                } catch (Exception e) {
                    product.onFailure(e);
                    return true;
                }
            default:
                try {
                    encodedData = fetchEncodedData(request, schemeInfo);
                    break;
                } catch (Exception e2) {
                    product.onFailure(e2);
                    return true;
                }
        }
        // Null encoded data, as after a cancellation, is reported as a null result rather than a
        // failure.
        if (encodedData != null) {
            request.getExtras().contentLength = encodedData.contentLength;
            closeableBuffer = new CloseableBuffer(encodedData, str, true, uriInfo.scheme.sourceType);
            // Only a buffer read through the secondary URI is marked cacheable; MemoryLoader later
            // copies this flag onto the drawable it builds.
            closeableBuffer.cacheable = loadType == 2;
        }
        product.onResult(closeableBuffer);
        return true;
    }
}
