/*
 * Holds the HTTP loader used for downloads and turns HTTP responses into encoded image data.
 */
package unnamed;

public final class NetworkLoader extends Producer<CloseableBuffer, CloseableBuffer> {
    HttpLoader httpLoader;

    public NetworkLoader(HttpLoader httpLoader) {
        this.httpLoader = httpLoader;
    }

    /**
     * Returns null instead of throwing when conversion fails, so callers must treat null as a
     * failure.
     */
    static EncodedImage toEncodedData(HttpResponse2 response) {
        EncodedImage encodedImage = null;
        try {
            encodedImage = EncodedImage.fromResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }
}
