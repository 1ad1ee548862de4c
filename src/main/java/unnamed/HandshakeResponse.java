/*
 * Server reply to a handshake. getSignature and getSessionId read the SIGN and SESSION_ID
 * attributes and pass them through the cipher's decrypt when a cipher is set, or return a copy
 * otherwise. ClientChannel verifies the signature against its AES key and builds a session from
 * the id.
 */
package unnamed;

import com.selrovel.lws.protocol.Attributes;

import java.security.GeneralSecurityException;

public class HandshakeResponse extends Packet {


    public HandshakeResponse(HandshakeCrypto cipher, int version) {
        super(cipher, version);
    }

    public final byte[] getSignature() {

        try {
            byte[] signature = this.attributes.getBytes(Attributes.Name.SIGN);

            return this.cipher != null ? this.cipher.decrypt(signature) : ProtocolUtils.copy(signature);

        } catch (Exception e) {

            throw new RuntimeException(e);
        }
    }

    public final byte[] getSessionId() {

        try {

            byte[] sessionId = this.attributes.getBytes(Attributes.Name.SESSION_ID);

            // An absent id and an empty id both become null, and receive then creates no session.
            if (sessionId == null || sessionId.length == 0) {
                return null;
            }

            return cipher != null ? cipher.decrypt(sessionId) : ProtocolUtils.copy(sessionId);

        } catch (GeneralSecurityException e) {

            throw new RuntimeException(e);
        }
    }
}
