/*
 * Shared state and payload handling for a protocol endpoint. It holds the send and receive
 * sequence counters, the version and cipher, an 8192-byte input buffer, and partly received
 * chunked payloads keyed by chunk id. encodePayload turns one payload into one or more DataPackets
 * and, when versioned, numbers each with the next sendSeq. decodePacket checks each incoming data
 * packet's sequence and checksum and reassembles chunks into the full payload.
 */
package unnamed;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.LwsException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ProtocolChannel {

  protected int sendSeq;
  protected int recvSeq;
  protected HandshakeCrypto cipher = null;
  public int version = 1;
  protected final int maxPayloadSize;
  protected AtomicInteger chunkIdGen;
  protected Map<Integer, ChunkBuffer> pendingChunks;
  protected final ByteBuffer inBuffer;

  public ProtocolChannel() {
    // Largest body placed in a single data packet; larger payloads are chunked.
    this.maxPayloadSize = 4096 - 23;
    this.chunkIdGen = new AtomicInteger(0);
    this.pendingChunks = new HashMap<Integer, ChunkBuffer>();
    this.inBuffer = ByteBuffer.allocate(8192);
  }

  public final void encodePayload(byte[] body, List<DataPacket> outs) {

    int size = maxPayloadSize;
    if (body.length > size) {
      // Split the payload into chunks; versioned chunks carry an id and the total length.
      int chunkId = 0;
      if (version > 0) {
        // Versioned chunking sets aside 8 bytes per chunk, and the chunk id wraps within 0..255.
        size -= 8;
        chunkId = this.chunkIdGen.incrementAndGet() & 255;
      }
      int chunkCounter = 0;
      int index = 0;
      while (index < body.length) {
        int startPos = chunkCounter * size;
        int len = size;
        // Example: a 10000-byte body at version 1 uses size 4065 and yields chunks of 4065, 4065
        // and 1870 bytes, each with the same id and total length 10000.
        if ((chunkCounter + 1) * size > body.length) {
          len = body.length - chunkCounter * size;
        }
        byte[] chunk = new byte[len];
        System.arraycopy(body, startPos, chunk, 0, len);
        DataPacket p = DataPacketFactory.create(cipher, version, chunk);
        if (version > 0) {
          Attributes.FrameHeader chunkHeader = new Attributes.FrameHeader();
          chunkHeader.chunkId = chunkId;
          chunkHeader.totalLength = body.length;
          // The CHUNK value is 6 bytes: a 16-bit chunk id, then a 32-bit total length.
          ByteBuffer chunkAttBuffer = ByteBuffer.allocate(6);
          chunkAttBuffer.putShort((short) chunkHeader.chunkId);
          chunkAttBuffer.putInt((int) chunkHeader.totalLength);
          ((Buffer) chunkAttBuffer).flip();
          p.attributes.setBytes(Attributes.Name.CHUNK, ProtocolUtils.toBytes(chunkAttBuffer));
          // Incremented before use, so the first packet after initSequence(s) carries s + 1; the
          // counter wraps at 65536.
          sendSeq = (sendSeq + 1) & 0xffff;
          p.setSequence(sendSeq);
        }
        outs.add(p);
        index += size;
        chunkCounter++;
      }
    } else {
      DataPacket p = DataPacketFactory.create(cipher, version, body);
      if (version > 0) {
        sendSeq = (sendSeq + 1) & 0xffff;
        p.setSequence(sendSeq);
      }
      outs.add(p);
    }
  }

  public final byte[] decodePacket(DataPacket inDataPacket) throws LwsException {
    byte[] decodeBody = null;
    // A packet with no body and no attributes yields null.
    if (inDataPacket.getSize() != 0) {
      if (version > 0) {

        int sum = ProtocolUtils.checksum(inDataPacket.body);
        // The peer's sequence minus one must equal recvSeq. For example, recvSeq 41 accepts only
        // sequence 42 and then becomes 42; a sequence of 0 turns into 65535 here.
        int offset = inDataPacket.getSequence() - 1 & 0xffff;
        if (this.recvSeq != offset) {
          throw new LwsException("replay attack! seq: " + this.recvSeq + ", peer seq: " + offset);
        }
        if (sum != inDataPacket.getChecksum()) {
          throw new LwsException("checksum fail! checksum: " + sum + ", peer checksum: " + inDataPacket.getChecksum());
        }
        this.recvSeq = (this.recvSeq + 1) & 0xffff;
        byte[] chunkBytes = inDataPacket.attributes.getBytes(Attributes.Name.CHUNK);
        if (null != chunkBytes) {
          // Collect chunks until the announced total length is reached.
          Attributes.FrameHeader chunkHeader = new Attributes.FrameHeader();
          chunkHeader.parse(chunkBytes);
          // Keeps the total within the int range before it becomes a ChunkBuffer size.
          if (chunkHeader.totalLength < 0 || chunkHeader.totalLength > Integer.MAX_VALUE) {
            throw new LwsException("invalid chunk total length: " + chunkHeader.totalLength);
          }
          ChunkBuffer buf = this.pendingChunks.get(chunkHeader.chunkId);
          if (null == buf) {
            buf = new ChunkBuffer((int) chunkHeader.totalLength);
            this.pendingChunks.put(chunkHeader.chunkId, buf);
          }
          byte[] chunk = inDataPacket.body;
          if (chunk == null) {
            throw new LwsException("chunk body can't be empty");
          }
          // A chunk that would overrun the announced total discards the partial payload and fails.
          if (chunk.length > buf.totalCount - buf.data.position()) {
            this.pendingChunks.remove(chunkHeader.chunkId);
            throw new LwsException("chunk exceeds total length: " + buf.totalCount);
          }
          buf.append(chunk);
          // Nothing is returned until the total is reached; the full payload is then returned once
          // and its entry removed, so the id can be reused.
          if (buf.data.position() < buf.totalCount) {
            decodeBody = null;
          } else {
            ((Buffer) buf.data).flip();
            decodeBody = ProtocolUtils.toBytes(buf.data);
          }

          if (decodeBody != null) {
            this.pendingChunks.remove(chunkHeader.chunkId);
          }
        } else {
          decodeBody = inDataPacket.body;
        }
      } else {
        decodeBody = inDataPacket.body;
      }
    }
    return decodeBody;
  }
}
