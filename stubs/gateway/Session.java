/*
 * Stands for the back-end servers (part of the gateway): one device connection on the LWS
 * framing of the app (the project's packet classes, no cipher on loopback). It reads the
 * messages, hands requests to the gateway, and pushes the gateway's requests to the device.
 */
package gateway;

import com.selrovel.protocol.android.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.ControlPacket;
import unnamed.DataPacket;
import unnamed.HandshakeRequest;
import unnamed.HandshakeResponse;
import unnamed.Packet;
import unnamed.PacketCodec;
import unnamed.ProtocolChannel;

public final class Session extends ProtocolChannel {

    private final Gateway gateway;
    private final Socket socket;
    private final OutputStream out;
    private final ByteBuffer in = ByteBuffer.allocate(16384);
    private final List<Response> acks = new ArrayList<Response>();

    /** The user the token registered on this connection belongs to, 0 before. */
    public volatile long uid;
    public volatile String token;
    public volatile String deviceId;

    Session(Gateway gateway, Socket socket) throws IOException {
        this.gateway = gateway;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    void run() {
        try {
            InputStream input = socket.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) {
                in.put(buf, 0, n);
                in.flip();
                List<Packet> packets = new ArrayList<Packet>();
                PacketCodec.decode(null, in, packets);
                in.compact();
                for (Packet packet : packets) {
                    received(packet);
                }
            }
        } catch (Exception e) {
            gateway.log("connection ended: " + e);
        } finally {
            close();
        }
    }

    private void received(Packet packet) throws Exception {
        if (packet instanceof HandshakeRequest) {
            recvSeq = packet.getSequence();
            sendSeq = new Random().nextInt() & 0xffff;
            HandshakeResponse response = new HandshakeResponse(null, version);
            response.attributes.setInt(com.selrovel.lws.protocol.Attributes.Name.RESULT, 200);
            response.initSequence(sendSeq);
            write(PacketCodec.encode(response));
        } else if (packet instanceof ControlPacket) {
            if (packet.attributes.getInt(com.selrovel.lws.protocol.Attributes.Name.HEARTBEAT) == 0) {
                ControlPacket pong = new ControlPacket(null, version);
                pong.attributes.setInt(com.selrovel.lws.protocol.Attributes.Name.HEARTBEAT, 1);
                write(PacketCodec.encode(pong));
            }
        } else if (packet instanceof DataPacket) {
            byte[] body = decodePacket((DataPacket) packet);
            if (body != null) {
                Message<?, ?> message = Message.decode(body);
                if (message instanceof Request) {
                    gateway.handle((Request) message, this);
                } else {
                    synchronized (acks) {
                        acks.add((Response) message);
                        acks.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Sends a request to the device; the device's answer comes to waitAck.
     */
    public void push(String uri, byte[] payload) throws IOException {
        Request request = new Request(uri, MessageID.newMid());
        request.set("dt", "p");
        request.payload(payload);
        send(request);
        gateway.log("push " + uri + " to uid " + uid);
    }

    /**
     * The next answer the device gave to a push, or null after the time.
     */
    public Response waitAck(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (acks) {
            while (acks.isEmpty() && System.currentTimeMillis() < end) {
                acks.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return acks.isEmpty() ? null : acks.remove(0);
        }
    }

    synchronized void send(Message<?, ?> message) throws IOException {
        List<DataPacket> packets = new ArrayList<DataPacket>();
        encodePayload(message.encode(), packets);
        for (DataPacket packet : packets) {
            write(PacketCodec.encode(packet));
        }
    }

    private synchronized void write(ByteBuffer buffer) throws IOException {
        out.write(buffer.array(), buffer.position(), buffer.remaining());
        out.flush();
    }

    public void close() {
        gateway.closed(this);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
