/*
 * Mutable pair of an int status and a byte array payload, without behavior.
 */
package unnamed;

public final class StatusPayloadAlt {
    public int status;
    public byte[] payload;
}
