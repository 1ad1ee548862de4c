/*
 * Base for every packet type. It holds a version, an Attributes set, a 16-bit sequence and
 * checksum, and the HandshakeCrypto used for encrypted values. Sequence and checksum travel
 * together as four bytes in the SEQ_CHECKSUM attribute. initSequence writes that attribute,
 * encrypted when a cipher is set, and getSequence and getChecksum reload from it on each call. The
 * default serialize output is just the encoded attributes.
 */
package unnamed;

import com.selrovel.lws.protocol.Attributes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public abstract class Packet {

  public int version;
  protected int sequence = 0;
  protected int checksum = 0;
  protected HandshakeCrypto cipher;
  public final Attributes attributes = new Attributes();

  public Packet(HandshakeCrypto cipher, int version) {

    this.cipher = cipher;
    this.version = version;
  }

  public void parse(byte[] data) {

    // PacketCodec calls this when the header's attribute count is 0.
    this.parseBody(data, Integer.MAX_VALUE);

  }

  public void parseBody(byte[] data, int attCount) {

    attributes.parse(data, attCount);

  }

  public int getSequence() {

    // Reloads on every call, so a value set with setSequence is replaced whenever SEQ_CHECKSUM is
    // present.
    this.loadSeqChecksum();

    return sequence;
  }

  public int getChecksum() {

    this.loadSeqChecksum();

    return checksum;
  }

  public void setSequence(int sequence) {

    this.sequence = sequence;
  }

  private void loadSeqChecksum() {

    byte[] seqCheckSum = this.attributes.getBytes(Attributes.Name.SEQ_CHECKSUM);

    if (seqCheckSum != null) {

      this.parseSeqChecksum(seqCheckSum);
    }
  }

  protected void parseSeqChecksum(byte[] encoded) {
    try {
      if (cipher != null) {
        this.setSeqFields(cipher.decrypt(encoded));
      } else {
        this.setSeqFields(ProtocolUtils.copy(encoded));
      }
    } catch (GeneralSecurityException e) {
      throw new RuntimeException(e);
    }
  }

  public void initSequence(int initSeq) {


    this.sequence = initSeq;
    this.checksum = 0;

    try {

      if (this.cipher != null) {
        this.attributes.setBytes(Attributes.Name.SEQ_CHECKSUM, cipher.encrypt(encodeSeqFields()));
      } else {
        this.attributes.setBytes(Attributes.Name.SEQ_CHECKSUM, encodeSeqFields());
      }

    } catch (GeneralSecurityException e) {
      throw new RuntimeException(e);
    }
  }

  public byte[] serialize() {
    ByteBuffer buf = ByteBuffer.allocate(getSize());

    this.attributes.writeTo(buf);
    ((Buffer) buf).flip();

    return ProtocolUtils.toBytes(buf);
  }

  public int getSize() {

    return this.attributes.totalEncodedLength();
  }

  // Sequence and checksum as two 16-bit values.
  protected final byte[] encodeSeqFields() {

    // Example: sequence 0x1234 and checksum 0x00FF encode as 12 34 00 FF; only the low 16 bits of
    // each field are kept.
    ByteBuffer out = ByteBuffer.allocate(4);
    out.putShort((short) this.sequence);
    out.putShort((short) this.checksum);
    ((Buffer) out).flip();

    return ProtocolUtils.toBytes(out);
  }

  protected final void setSeqFields(byte[] encoded) {

    // Inverse of encodeSeqFields, reading the 16-bit fields at offsets 0 and 2.
    this.sequence = ProtocolUtils.readUnsignedShort(encoded, 0);
    this.checksum = ProtocolUtils.readUnsignedShort(encoded, 2);
  }
}
