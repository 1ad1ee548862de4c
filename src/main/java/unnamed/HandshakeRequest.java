/*
 * Handshake packet that carries the user agent, a session id or SNI, and, for a new session, the
 * AES key encrypted with the server certificate's RSA key. serialize writes the attributes as they
 * are, with no whole-packet encryption, so only values encrypted when set, such as KEY, are
 * protected.
 */
package unnamed;

import com.selrovel.lws.protocol.Attributes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class HandshakeRequest extends Packet {

  public HandshakeRequest(HandshakeCrypto cipher, int version) {
    super(cipher, version);
  }

  public final void setUserAgent(String userAgent) {
    this.attributes.setString(Attributes.Name.USER_AGENT, userAgent);
  }

  public final void setKey(byte[] aesKey) {

    try {
      if (this.cipher != null) {
        this.attributes.setBytes(Attributes.Name.KEY, this.cipher.rsaCipher.doFinal(aesKey));
    } else {
      this.attributes.setBytes(Attributes.Name.KEY, ProtocolUtils.copyOf(aesKey, aesKey.length));
    }
  } catch (GeneralSecurityException e) {

    throw new RuntimeException(e);

  }

}

@Override
public final byte[] serialize() {

  ByteBuffer buf = ByteBuffer.allocate(getSize());

  this.attributes.writeTo(buf);
  ((Buffer) buf).flip();

  return ProtocolUtils.toBytes(buf);
}

}
