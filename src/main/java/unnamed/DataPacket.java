/*
 * Data packet carrying a raw body after its attributes. Unlike the base Packet, it encrypts its
 * whole serialized form (attributes plus body) as one block, so the SEQ_CHECKSUM attribute inside
 * is written and read in plain form. serialize computes the body checksum and stores sequence and
 * checksum. parseBody decrypts, parses the attributes, loads sequence and checksum, and keeps the
 * remaining bytes as body.
 */
package unnamed;

import com.selrovel.lws.protocol.Attributes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class DataPacket extends Packet {

  /**
   * Starts empty so that getSize and serialize work before a body is set.
   */
  public byte[] body = new byte[0];

  public DataPacket(HandshakeCrypto cipher, int version) {
    super(cipher, version);
  }

  @Override
  public final int getSize() {
    return body.length + attributes.totalEncodedLength();
  }

  @Override
  public final void parse(byte[] data) {
    this.parseBody(data, 0);
  }

  @Override
  public final void parseBody(byte[] data, int attCount) {

    byte[] body;

    if (cipher != null) {
      try {
        body = cipher.decrypt(data);
      } catch (GeneralSecurityException e) {
        throw new RuntimeException(e);
      }
    } else {
      body = ProtocolUtils.copy(data);
    }

    attributes.parse(body, attCount);
    byte[] seqCheckSum = attributes.getBytes(Attributes.Name.SEQ_CHECKSUM);

    if (seqCheckSum != null) {

      this.setSeqFields(seqCheckSum);
    }

    // The payload follows the encoded attributes.
    int begin = attributes.totalEncodedLength();
    // Example: 120 decrypted bytes with 20 bytes of encoded attributes leave a 100-byte body.
    int len = body.length - attributes.totalEncodedLength();
    this.body = new byte[len];
    System.arraycopy(body, begin, this.body, 0, this.body.length);
  }

  @Override
  public final byte[] serialize() {

    if (version > 0) {
      // The checksum covers only the body, matching the comparison in decodePacket.
      this.checksum = ProtocolUtils.checksum(this.body);
      attributes.setBytes(Attributes.Name.SEQ_CHECKSUM, encodeSeqFields());
    }

    ByteBuffer buf = ByteBuffer.allocate(getSize());

    this.attributes.writeTo(buf);
    buf.put(this.body);
    ((Buffer) buf).flip();

    byte[] body = ProtocolUtils.toBytes(buf);
    if (cipher != null) {

      try {

        return cipher.encrypt(body);

      } catch (GeneralSecurityException e) {
        throw new RuntimeException(e);
      }

    } else {
      return ProtocolUtils.copyOf(body, body.length);
    }

  }


  @Override
  public final void setSequence(int sequence) {
    this.sequence = sequence;
  }

  @Override
  public final void initSequence(int initSeq) {
    this.sequence = initSeq;
    this.checksum = 0;
  }

  @Override
  protected final void parseSeqChecksum(byte[] encoded) {
    this.setSeqFields(encoded);
  }

  @Override
  public final int getChecksum() {

    // Returns the field set by parseBody or serialize; unlike Packet, nothing is reloaded from the
    // attributes.
    return this.checksum;
  }

  @Override
  public final int getSequence() {

    return this.sequence;
  }
}
