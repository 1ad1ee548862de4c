/*
 * Wraps a body in a DataPacket and rejects null with NullPointerException; the array is stored,
 * not copied.
 */
package unnamed;

public final class DataPacketFactory {

    public static DataPacket create(final HandshakeCrypto cipher, int version, final byte[] body) {

        if(body == null) {

            throw new NullPointerException("body");

        } else {

            final DataPacket p = new DataPacket(cipher, version);

            p.body = body;

            return p;
        }
    }
}
