/*
 * Stands for the httpdns server (part of the gateway): "POST /httpdns" with host names, one a
 * line, answers each valid name with the gateway's own address, 127.0.0.1, since the gateway
 * stands for every server the names point at. The "hdns" reply header carries the time, a
 * request id and the MD5 of the body ("mc=").
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

final class HttpDnsService implements HttpHandler {
    private static final int TTL = 600;
    private final Gateway gateway;

    private HttpDnsService(Gateway gateway) {
        this.gateway = gateway;
    }

    static void register(Gateway gateway) {
        gateway.http("/httpdns", new HttpDnsService(gateway));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        StringBuilder answer = new StringBuilder("{\"dns\":[");
        int count = 0;
        for (String line : body.split("\n")) {
            String host = line.trim();
            if (!host.matches("[A-Za-z0-9.\\-]{1,255}")) {
                continue;
            }
            if (count++ > 0) {
                answer.append(',');
            }
            answer.append("{\"host\":\"").append(host).append("\",\"ttl\":").append(TTL)
                    .append(",\"ips\":[{\"ip\":\"127.0.0.1\"}]}");
        }
        answer.append("]}");
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("hdns", "ts=" + System.currentTimeMillis() + "&id="
                + UUID.randomUUID().toString().replace("-", "") + "&mc=" + md5(bytes));
        gateway.log("httpdns " + count + " hosts");
        Gateway.respond(exchange, 200, "application/json", bytes);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
