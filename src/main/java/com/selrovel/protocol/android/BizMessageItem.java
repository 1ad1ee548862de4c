/*
 * connect, under the instance lock, opens the socket, starts a daemon reader thread and sends the
 * handshake. It then waits on a latch that onHandshakeDone, reAuth, onFailed or closeSocket
 * releases. send connects on demand, registers the request under its id and then writes it. The
 * reader thread feeds the bytes it reads to the channel, which calls back into this listener and
 * hands out complete messages. broken is the one teardown path, used for write and read errors,
 * handshake failures and close.
 */
package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.LwsException;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.push.PushDispatch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ClientChannel;
import unnamed.DataPacket;
import unnamed.HandshakeRequest;
import unnamed.PacketCodec;
import unnamed.SessionListener;

/**
 * One connection to the server: a socket framed by the LWS channel (handshake, data packets,
 * ping and pong). A request is sent as one message (see Message.encode) and waits, under its
 * message id, for the response, which goes to its reply; a request that gets no answer within
 * its timeout is answered REQUEST_TIMEOUT, and a broken connection answers every waiting request
 * NETWORK_BROKEN. A request from the server (a push) goes to PushDispatch, and its response goes
 * back on this connection.
 */
public class BizMessageItem implements SessionListener {

    /**
     * IDS numbers the instances for logs and thread names. TIMER is one daemon thread shared by
     * every connection, so a slow timeout task delays the others.
     */
    private static final AtomicInteger IDS = new AtomicInteger(0);
    private static final Timer TIMER = new Timer("lwp-timeout", true);

    private final int id = IDS.incrementAndGet();
    private final String host;
    private final int port;
    private final String userAgent;
    private final IoTaskExecutor executor;
    private final NetworkListener listener;
    /**
     * Maps a message id to its request until a final response, a timeout or a break removes it.
     * Whichever path gets a non-null result from remove answers, so each request gets at most one
     * of these answers.
     */
    private final Map<String, Request> waiting = new ConcurrentHashMap<String, Request>();

    private Socket socket;
    private OutputStream out;
    private ClientChannel channel;
    private CountDownLatch handshake;
    /**
     * Volatile so that isConnected and broken see the latest value without taking the lock.
     */
    private volatile boolean connected;
    private String failure;

    public BizMessageItem(String host, int port, String userAgent, IoTaskExecutor executor, NetworkListener listener) {
        this.host = host;
        this.port = port;
        this.userAgent = userAgent;
        this.executor = executor;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Opens the socket and shakes hands, unless connected already. Returns whether it is
     * connected.
     */
    public synchronized boolean connect() {
        // A second caller blocks on the lock while the first connects, then returns true here if
        // that attempt succeeded.
        if (connected) {
            return true;
        }
        if (listener != null) {
            listener.onStartConnect();
        }
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 10000);
            socket.setTcpNoDelay(true);
            out = socket.getOutputStream();
            channel = new ClientChannel("", null, userAgent);
            handshake = new CountDownLatch(1);
            failure = null;
            final InputStream in = socket.getInputStream();
            // The reader keeps its own socket so that, if it fails late, it does not tear down a
            // newer connection (checked in read).
            final Socket current = socket;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(current, in);
                }
            }, "lwp-conn-" + id);
            reader.setDaemon(true);
            reader.start();
            HandshakeRequest request = channel.createHandshakeRequest();
            write(PacketCodec.encode(request));
            // await returns false after 10 s with no handshake event. A non-null failure means
            // onFailed released the latch.
            if (!handshake.await(10, TimeUnit.SECONDS) || failure != null) {
                throw new IOException("handshake failed: " + failure);
            }
            connected = true;
            TraceLogger.i("[conn] %d connected to %s:%d", id, host, port);
            if (listener != null) {
                listener.onConnected();
            }
            return true;
        } catch (Exception e) {
            TraceLogger.e("[conn] " + id + " connect failed", e);
            // A failed attempt also reports onDisconnected, even though onConnected never fired.
            closeSocket();
            if (listener != null) {
                listener.onDisconnected(e);
            }
            return false;
        }
    }

    public void send(final Request request) {
        // If the connection cannot be made, the request is answered NETWORK_BROKEN at once and
        // never enters waiting.
        if (!connect()) {
            answer(request, Constants.Status.NETWORK_BROKEN);
            return;
        }
        if (request.getMessageID() == null) {
            request.setMessageID(MessageID.newMid());
        }
        final String mid = request.getId();
        // The request is registered before the write, so a fast response still finds it.
        waiting.put(mid, request);
        long timeout = request.getTimeout();
        // With a timeout of 0 or less, no timer is set and the request waits for a response or a
        // break.
        if (timeout > 0) {
            TIMER.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (waiting.remove(mid) != null) {
                        TraceLogger.w("[conn] %s timeout", request.url());
                        answer(request, Constants.Status.REQUEST_TIMEOUT);
                    }
                }
            }, timeout);
        }
        try {
            sendMessage(request.encode());
        } catch (IOException e) {
            TraceLogger.e("[conn] send failed " + request.url(), e);
            // A write failure breaks the whole connection, which answers this request and every
            // other waiting one NETWORK_BROKEN.
            broken(e);
        }
    }

    public void close(CloseReason reason) {
        TraceLogger.i("[conn] %d close %s", id, reason);
        broken(new IOException("closed: " + reason));
    }

    /**
     * The channel may split one message into several packets. The lock keeps them from mixing on
     * the stream with another message or a pong.
     */
    private synchronized void sendMessage(byte[] message) throws IOException {
        List<DataPacket> packets = new ArrayList<DataPacket>();
        channel.encodePayload(message, packets);
        for (DataPacket packet : packets) {
            write(PacketCodec.encode(packet));
        }
    }

    private synchronized void write(ByteBuffer buffer) throws IOException {
        // Writes from position to limit. array() requires a heap-backed buffer.
        out.write(buffer.array(), buffer.position(), buffer.remaining());
        out.flush();
    }

    private void read(Socket current, InputStream in) {
        // channel.receive joins packets across 4000-byte reads and adds only complete messages to
        // the list, which is cleared before each read.
        byte[] buf = new byte[4000];
        List<byte[]> messages = new ArrayList<byte[]>();
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                messages.clear();
                channel.receive(ByteBuffer.wrap(buf, 0, n), messages, this);
                for (byte[] message : messages) {
                    received(Message.decode(message));
                }
            }
            // End of stream is treated as an error so that the same broken path runs.
            throw new IOException("connection closed by server");
        } catch (Exception e) {
            if (current == socket) {
                broken(e);
            }
        }
    }

    private void received(Message<?, ?> message) {
        if (message instanceof Response) {
            // A PARTIAL response is one part of the answer: the request waits on for the rest.
            Request request = ((Response) message).status() == Constants.Status.PARTIAL
                    ? waiting.get(message.getId()) : waiting.remove(message.getId());
            // A response whose request has already timed out or been answered is dropped.
            if (request != null && request.getReply() != null) {
                request.getReply().on((Response) message);
            }
            return;
        }
        final Request push = (Request) message;
        push.setReply(new Reply<Response>() {
            @Override
            public void on(Response response) {
                // The response carries the push's message id so the server can match it to its
                // request.
                response.setMessageID(push.getMessageID());
                try {
                    sendMessage(response.encode());
                } catch (IOException e) {
                    broken(e);
                }
            }
        });
        // Running the push handler on the executor keeps the reader thread free to read.
        executor.execute(new IoTaskExecutor.NamedTask("push") {
            @Override
            public void run() {
                PushDispatch.dispatch(push);
            }
        });
    }

    private void broken(Exception e) {
        boolean was;
        synchronized (this) {
            // The flag is read and cleared under the lock, so only the first break of a connection
            // tells the listener. Waiting requests are answered outside the lock.
            was = connected;
            connected = false;
            closeSocket();
        }
        for (String mid : new ArrayList<String>(waiting.keySet())) {
            Request request = waiting.remove(mid);
            if (request != null) {
                answer(request, Constants.Status.NETWORK_BROKEN);
            }
        }
        if (was && listener != null) {
            listener.onDisconnected(e);
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
        if (handshake != null) {
            // Releases a connect that is still waiting on the handshake.
            handshake.countDown();
        }
    }

    private static void answer(Request request, Constants.Status status) {
        if (request.getReply() != null) {
            request.getReply().on(Response.response(request, status.code));
        }
    }

    @Override
    public void onFailed(String error) {
        // The failure is stored before the latch is released, so connect sees it after await. Once
        // connected, the failure breaks the connection instead.
        failure = error;
        handshake.countDown();
        if (connected) {
            broken(new LwsException(error));
        }
    }

    @Override
    public void refreshSession() {
        TraceLogger.i("[conn] %d session refreshed", id);
    }

    @Override
    public void reAuth() {
        // Releases the handshake wait as well; with no failure recorded, connect treats this as
        // success.
        handshake.countDown();
    }

    @Override
    public void onControl(byte[] data) {
        TraceLogger.i("[conn] %d control %d bytes", id, data.length);
    }

    @Override
    public void onHandshakeDone() {
        handshake.countDown();
    }

    @Override
    public void onPong() {
    }

    @Override
    public void onPing() {
        // Answers the server's ping with a pong on the same connection; a write failure breaks it.
        try {
            write(PacketCodec.encode(channel.createPong()));
        } catch (IOException e) {
            broken(e);
        }
    }
}
