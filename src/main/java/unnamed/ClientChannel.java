/*
 * Runs the client side of the protocol. createHandshakeRequest sets up the RSA and AES crypto
 * state and builds either a session-resume handshake or a new-key handshake. receive turns
 * incoming bytes into packets and reports them to a SessionListener. A successful handshake reply
 * sets version and recvSeq and, when it carries a session id, creates an LwsSession holding the
 * AES key for the next handshake to resume. Incoming data goes through the inherited decodePacket,
 * whose sequence check depends on recvSeq set by that reply.
 */
package unnamed;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.LwsException;
import com.selrovel.lws.protocol.LwsSession;

import java.io.ByteArrayInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public final class ClientChannel extends ProtocolChannel {

  /**
   * When it has an id, a positive version and is not expired, the next handshake resumes it
   * instead of sending a new key.
   */
  public LwsSession session;
  public final String serverName;
  /**
   * Encoded X.509 certificate bytes. Its public key both encrypts the new AES key and checks the
   * handshake reply's signature.
   */
  private final byte[] publicKey;
  private final String userAgent;

  public ClientChannel(String serverName, byte[] publicKey, String userAgent) {
    this.serverName = serverName;
    this.publicKey = publicKey;
    this.userAgent = userAgent;
  }

  public final HandshakeRequest createHandshakeRequest() throws LwsException {

    // With an empty serverName the cipher is not rebuilt and keeps its earlier value.
    if (!ProtocolUtils.isEmpty(this.serverName)) {

      this.cipher = new HandshakeCrypto();

      try {

        HandshakeCrypto crypto = this.cipher;

        byte[] certificate = this.publicKey;

        CertificateFactory cf = CertificateFactory.getInstance("X509");
        ByteArrayInputStream inputStream = new ByteArrayInputStream(certificate);
        Certificate cert = cf.generateCertificate(inputStream);

        PublicKey key = cert.getPublicKey();
        crypto.verifier = Signature.getInstance("MD5withRSA");
        crypto.verifier.initVerify(key);
        crypto.rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        crypto.rsaCipher.init(Cipher.ENCRYPT_MODE, key);

      } catch (Exception e) {
        throw new LwsException(e);
      }
    }


    HandshakeRequest req = new HandshakeRequest(this.cipher, this.version);

    if (this.session != null &&
        null != this.session.getId() &&
        this.session.getVersion() > 0 &&
        !this.session.isExpire()) {

      // Resume the stored session with its AES key.
      byte[] sessionId = this.session.getId();
      req.attributes.setBytes(Attributes.Name.SESSION_ID, sessionId);
      req.setUserAgent(this.userAgent);

      try {
        this.cipher.setAesKey(this.session.getAesKey());

      } catch (Exception e) {
        throw new LwsException(e);
      }
    } else if (!ProtocolUtils.isEmpty(this.serverName)) {

      // New session: generate an AES key and send it RSA-encrypted.
      try {

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(256);
        // A 256-bit key is 32 bytes. It is kept in aesKey because receive verifies the reply
        // signature over it and stores it in the new LwsSession.
        this.cipher.aesKey = keyGenerator.generateKey().getEncoded();
        this.cipher.setAesKey(this.cipher.aesKey);
      } catch (Exception e) {
        throw new LwsException(e);
      }

      req.setKey(this.cipher.aesKey);
      req.attributes.setString(Attributes.Name.SNI, this.serverName);
      req.setUserAgent(this.userAgent);
    }

    if (this.version > 0) {
      // Random starting sequence in 0..65535; encodePayload increments it before stamping each
      // data packet.
      this.sendSeq = (new Random()).nextInt() & 0xffff;
      req.initSequence(this.sendSeq);
    }

    return req;
  }

  public final ControlPacket createPing() {

    ControlPacket p = new ControlPacket(cipher, this.version);
    // Heartbeat 0 marks a ping and 1 a pong, matching the checks in receive.
    p.attributes.setInt(Attributes.Name.HEARTBEAT, 0);
    return p;
  }

  public final ControlPacket createPong() {

    ControlPacket p = new ControlPacket(cipher, this.version);
    p.attributes.setInt(Attributes.Name.HEARTBEAT, 1);
    return p;
  }

  public final HandshakeCrypto getCipher() {
    return cipher;
  }

  /**
   * Appends the new bytes to inBuffer and flips it for reading. decode takes only complete frames,
   * and the compact at the end moves any partial frame to the front so the next call appends after
   * it. A chunk that is still being collected makes decodePacket return null, and nothing is added
   * to outs.
   */
  public final void receive(ByteBuffer buffer, List<byte[]> outs, SessionListener listener) {

    inBuffer.put(buffer);
    ((Buffer) inBuffer).flip();

    List<Packet> packets = new ArrayList<Packet>();

    PacketCodec.decode(cipher, inBuffer, packets);


    for (Packet p : packets) {
      if (p instanceof DataPacket) {
        DataPacket inDataPacket = (DataPacket) p;
        if (inDataPacket.body != null && inDataPacket.body.length > 0) {
          try {
            byte[] decodeBody = this.decodePacket(inDataPacket);
            if (decodeBody != null) {
              outs.add(decodeBody);
            }
          } catch (LwsException e) {
            listener.onFailed("read data packet error");
            return;
          }
        }
      } else if (p instanceof ControlPacket) {
        ControlPacket controlRequest = (ControlPacket) p;
        // A control packet with extra data is passed on as it is; only one without extra data is
        // treated as a heartbeat.
        byte[] extra = controlRequest.getExtraData();
        if (extra != null) {
          listener.onControl(extra);
        } else {
          boolean ping = controlRequest.attributes.getInt(Attributes.Name.HEARTBEAT) == 0x0;
          if (ping) {
            listener.onPing();
            continue;
          }
          boolean pong = controlRequest.attributes.getInt(Attributes.Name.HEARTBEAT) == 0x1;
          if (pong) {
            listener.onPong();
            continue;
          }
        }

      } else if (p instanceof HandshakeResponse) {
        HandshakeResponse handshakeResponse = (HandshakeResponse) p;
        int resultCode = handshakeResponse.attributes.getInt(Attributes.Name.RESULT);
        // 410 drops the stored session and resets version to 1 before calling refreshSession.
        if (resultCode == 410) {
          this.session = null;
          this.version = 1;
          listener.refreshSession();
          continue;
        } else if (resultCode == 200 || resultCode == 411) {
          // The signature is checked only when no session id was stored, that is, for a freshly
          // sent key; a resumed session skips the check.
          if (this.cipher != null && (this.session == null || this.session.getId() == null)) {
            try {
              byte[] aesKey = this.cipher.aesKey;
              byte[] signature = handshakeResponse.getSignature();
              this.cipher.verifier.update(aesKey);
              if (!this.cipher.verifier.verify(signature)) {
                listener.onFailed("handShake failed, aeskey verify failed");
                continue;
              }
            } catch (SignatureException e) {
              listener.onFailed("handShake failed, aeskey verify failed");
              continue;
            }
          }

          // From here, the first data packet accepted by decodePacket must carry this sequence
          // plus one.
          this.version = handshakeResponse.version;
          this.recvSeq = handshakeResponse.getSequence();

          if (handshakeResponse.attributes.has(Attributes.Name.SESSION_ID)) {
            byte[] sessionId = handshakeResponse.getSessionId();
            int expire = 0;
            if (handshakeResponse.attributes.has(Attributes.Name.EXPIRE)) {
              expire = handshakeResponse.attributes.getInt(Attributes.Name.EXPIRE);
            }
            if (sessionId != null) {
              this.session = new LwsSession(sessionId, this.cipher.aesKey, expire, version);
            }
          }
          if (411 == resultCode) {
            listener.reAuth();
            continue;
          } else {
            listener.onHandshakeDone();
            continue;
          }
        } else {
          // Other result codes report failure but, unlike an unknown packet type, let the loop go
          // on to the next packet.
          listener.onFailed("handShake failed, return code: " + resultCode);
        }
      } else {
        listener.onFailed("read package error");
        return;
      }
    }

    inBuffer.compact();
  }
}
