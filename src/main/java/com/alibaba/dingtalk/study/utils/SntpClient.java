/*
 * Sends one 48-byte SNTP client packet over UDP and reads the reply into the same buffer. The
 * offset from the reply's three timestamps and the local receive time gives ntpTime. A configured
 * server, if present, replaces the host passed in.
 */
package com.alibaba.dingtalk.study.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import unnamed.AppGlobals;

/**
 * Asks an NTP server for the time (one SNTP request over UDP). After a successful requestTime,
 * ntpTime holds the server's time in ms since 1970, corrected for the round trip. The setting
 * "ntp.server" (host:port; a system property, else the app's manifest meta-data) names the
 * server that answers for every host.
 */
public class SntpClient {
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 5000;
    /**
     * The size of a basic NTP packet; the timestamps sit at offsets 24, 32 and 40.
     */
    private static final int PACKET_SIZE = 48;
    /** seconds from 1900 (NTP's epoch) to 1970 */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * Written only on success; after a failed call it keeps its previous value.
     */
    public long ntpTime;

    public boolean requestTime(String host) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            int port = NTP_PORT;
            String server = server();
            if (server != null) {
                // lastIndexOf splits at the last colon. A value with no colon, or with the colon
                // first, is used whole as the host on port 123. A non-numeric port throws, and the
                // call returns false.
                int colon = server.lastIndexOf(':');
                host = colon > 0 ? server.substring(0, colon) : server;
                port = colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : NTP_PORT;
            }
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[PACKET_SIZE];
            // version 3, mode 3 (client)
            buffer[0] = 3 << 3 | 3;
            long requestTime = System.currentTimeMillis();
            // The server echoes this transmit time back in the originate field at offset 24.
            writeTimeStamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long originateTime = readTimeStamp(buffer, 24);
            long receiveTime = readTimeStamp(buffer, 32);
            long transmitTime = readTimeStamp(buffer, 40);
            // A zero transmit timestamp means the server sent no time, so the reply is rejected.
            if (read32(buffer, 40) == 0 && read32(buffer, 44) == 0) {
                return false;
            }
            // clock offset = ((receive - originate) + (transmit - response)) / 2
            long offset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + offset;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private static String server() {
        String server = System.getProperty("ntp.server");
        Context context = AppGlobals.getInstance().context;
        // The system property wins; manifest meta-data is read only when the property is absent or
        // empty.
        if ((server == null || server.length() == 0) && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                server = info.metaData == null ? null : info.metaData.getString("ntp.server");
            } catch (Exception ignored) {
                // no setting: the named host is asked
            }
        }
        return server == null || server.length() == 0 ? null : server;
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 1/2^32 s, so 0x80000000 adds 500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    private static long read32(byte[] buffer, int offset) {
        // The first byte is widened to long before the shift, so a high bit set does not make the
        // result negative.
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        // 500 ms becomes 500 * 2^32 / 1000 = 0x80000000.
        long fraction = (time % 1000) * 0x100000000L / 1000;
        // Both words are written big-endian, lowest byte last.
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
