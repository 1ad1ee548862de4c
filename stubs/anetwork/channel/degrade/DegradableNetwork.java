/*
 * Stands for the anet network SDK's network client: syncSend does the request over
 * HttpURLConnection (GET, the request's headers and its parameters as headers, its timeouts,
 * one more try per retry) and answers the status, body and the address reached.
 */
package anetwork.channel.degrade;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;

import unnamed.AnetRequest;
import unnamed.AnetResponse;
import unnamed.RequestParam;

public class DegradableNetwork {
    public DegradableNetwork(Context context) {
    }

    /**
     * A request that reaches no server answers status -1 with the failure as its description.
     */
    public AnetResponse syncSend(AnetRequest request, Object context) {
        AnetResponse response = null;
        for (int attempt = 0; attempt <= request.getRetryTimes(); attempt++) {
            response = send(request);
            if (response.getStatusCode() > 0) {
                break;
            }
        }
        return response;
    }

    private static AnetResponse send(AnetRequest request) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            for (RequestParam param : request.getParams()) {
                connection.setRequestProperty(param.getKey(), param.getValue());
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            AnetResponse.StatisticData statistic = new AnetResponse.StatisticData();
            statistic.host = url.getHost();
            statistic.ip_port = InetAddress.getByName(url.getHost()).getHostAddress();
            return new AnetResponse(code, connection.getResponseMessage(), body, statistic);
        } catch (IOException e) {
            return new AnetResponse(-1, String.valueOf(e), null, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
