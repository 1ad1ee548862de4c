/*
 * Frames packets for the wire and splits a byte stream back into packets. Every frame is a 4-byte
 * header followed by the serialized packet. The first 16 bits hold type and body length; the next
 * 16 hold version and attribute count and are left zero for version 0. decode takes as many
 * complete frames as the buffer holds and leaves any trailing partial frame in place.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public final class PacketCodec {

  public static ByteBuffer encode(Packet p) {
    byte[] packetData = p.serialize();
    ByteBuffer buffer = ByteBuffer.allocate(packetData.length + 4);
    int type = getType(p);
    int length = packetData.length;
    int version = p.version;
    int attCounter = p.attributes.attributeCount();
    PacketHeader header = new PacketHeader(version, type, length, attCounter);
    // Header: 4-bit type and 12-bit length, then (if versioned) 2-bit version and 6-bit attribute count.
    ByteBuffer headerBuffer = ByteBuffer.allocate(4);
    // Length must fit in 12 bits (0..4095) or it spills into the type bits; for example, type 3
    // with length 100 gives 0x3064.
    headerBuffer.putShort((short) ((header.type << 12) | header.length));
    if (header.version > 0) {
      // Version goes in the top 2 bits and the attribute count (0..63) in bits 8 to 13; version 1
      // with 2 attributes gives 0x4200.
      headerBuffer.putShort((short) ((header.version << 14) | (header.attsCount << 8)));
    }
    // The whole 4-byte array is written even for version 0, so every frame has the 4-byte header
    // that decode expects.
    buffer.put(headerBuffer.array());
    buffer.put(packetData);
    ((Buffer) buffer).flip();
    return buffer;
  }

  public static void decode(HandshakeCrypto cipher, ByteBuffer buffer, List<Packet> packets) {

    while (buffer.remaining() >= 4) {
      byte[] headerBytes = new byte[4];
      // A read-only view peeks at the header without moving the buffer's position.
      buffer.asReadOnlyBuffer().get(headerBytes);
      short h0 = ProtocolUtils.readShort(headerBytes, 0);
      short h1 = ProtocolUtils.readShort(headerBytes, 2);
      PacketHeader header = new PacketHeader((h1 >> 14) & 3, (h0 & 0xF000) >> 12, h0 & 0xFFF, (h1 >> 8) & 63);
      // Wait until the whole packet has arrived.
      if (buffer.remaining() < header.length + 4) break;
      ((Buffer) buffer).position(buffer.position() + 4);
      Packet p = null;
      switch (header.type) {

        case 0:
          p = new HandshakeResponse(cipher, header.version);
          break;
        case 1:
          p = new HandshakeRequest(cipher, header.version);
          break;
        case 2:
          p = new ControlPacket(cipher, header.version);
          break;
        case 3:
          p = new DataPacket(cipher, header.version);
          break;
        default:
          throw new RuntimeException("unknown type: " + header.type);
      }
      ByteBuffer body = buffer.asReadOnlyBuffer();
      ((Buffer) body).limit(buffer.position() + header.length);
      byte[] data = new byte[header.length];
      body.get(data);
      if (header.attsCount > 0) {
        p.parseBody(data, header.attsCount);
      } else {
        p.parse(data);
      }
      ((Buffer) buffer).position(buffer.position() + header.length);
      packets.add(p);
    }
  }

  private static int getType(Packet p) {
    // Matches the exact class, so a subclass of a registered type is rejected.
    Class c = p.getClass();
    if (c == HandshakeResponse.class) return 0;
    if (c == HandshakeRequest.class) return 1;
    if (c == ControlPacket.class) return 2;
    if (c == DataPacket.class) return 3;
    throw new RuntimeException("Unregistered packet type: " + c);
  }
}
