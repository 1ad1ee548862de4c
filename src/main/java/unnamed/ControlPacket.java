/*
 * Control packet whose optional EXTRA attribute carries an opaque payload. When a cipher is
 * present the payload is encrypted on set and decrypted on get; otherwise it is stored as given.
 */
package unnamed;

import com.selrovel.lws.protocol.Attributes;

import java.security.GeneralSecurityException;

public class ControlPacket extends Packet {

  public ControlPacket(HandshakeCrypto cipher, int version) {
    super(cipher, version);
  }

  public final void setExtraData(byte[] data) {
    // A null payload leaves EXTRA unset.
    if (data != null) {
      if (this.cipher != null) {
        try {
          this.attributes.setBytes(Attributes.Name.EXTRA, this.cipher.encrypt(data));
        } catch (GeneralSecurityException e) {
          throw new RuntimeException(e);
        }
      } else {
        this.attributes.setBytes(Attributes.Name.EXTRA, data);
      }
    }
  }

  public final byte[] getExtraData() {
    byte[] result = this.attributes.getBytes(Attributes.Name.EXTRA);
    if (this.cipher != null && result != null) {
      try {
        result = this.cipher.decrypt(result);
      } catch (GeneralSecurityException e) {
        throw new RuntimeException(e);
      }
    }

    return result;
  }
}
