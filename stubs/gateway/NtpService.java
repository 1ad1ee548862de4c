/*
 * Stands for the back-end servers (part of the gateway): the time server (SNTP over UDP on
 * 127.0.0.1). It answers each request with the gateway's clock, shifted by the data's
 * "clockOffsetMs" (0 when absent), and sets the system property "ntp.server" that points the
 * app's time check at it.
 */
package gateway;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

final class NtpService {
    /** seconds from 1900 (NTP's epoch) to 1970 */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private final Gateway gateway;

    NtpService(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() throws Exception {
        final DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[48];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        long now = System.currentTimeMillis() + offset();
                        byte[] answer = new byte[48];
                        // leap indicator 0, version 3, mode 4 (server); stratum 1
                        answer[0] = 3 << 3 | 4;
                        answer[1] = 1;
                        // originate = the client's transmit time
                        System.arraycopy(buffer, 40, answer, 24, 8);
                        write(answer, 32, now);
                        write(answer, 40, now);
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    } catch (Exception e) {
                        if (!socket.isClosed()) {
                            gateway.log("ntp: " + e);
                        }
                    }
                }
            }
        }, "gateway-ntp");
        thread.setDaemon(true);
        thread.start();
        System.setProperty("ntp.server", "127.0.0.1:" + socket.getLocalPort());
    }

    private long offset() {
        return gateway.data.has("clockOffsetMs") ? gateway.data.get("clockOffsetMs").getAsLong() : 0;
    }

    private static void write(byte[] buffer, int offset, long time) {
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xff);
            seconds >>= 8;
        }
        for (int i = 7; i >= 4; i--) {
            buffer[offset + i] = (byte) (fraction & 0xff);
            fraction >>= 8;
        }
    }
}
