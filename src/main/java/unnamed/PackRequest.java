/*
 * Immutable bundle of an app key, a URL, a count and payload bytes; the byte array is stored as
 * passed, not copied.
 */
package unnamed;

public final class PackRequest {

    public final String appKey;
    public final String url;
    public final int count;
    public final byte[] packRequest;

    public PackRequest(String appKey, String url, int count, byte[] packRequest) {
        this.appKey = appKey;
        this.url = url;
        this.count = count;
        this.packRequest = packRequest;
    }
}
