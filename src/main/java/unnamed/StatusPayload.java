/*
 * Mutable pair of an int code and a byte array, with no behavior of its own.
 */
package unnamed;

public final class StatusPayload {
    public int code;
    public byte[] data;
}
