/*
 * Stands for the TOP client SDK's client: it checks a request, signs its parameters (MD5 over the
 * secret and the sorted parameters) and POSTs them to the TOP gateway, reading the raw body into
 * the request's response class. The gateway is found through the setting "lwp.http" (a system
 * property): the client's server URL keeps only its path, so the host the code names is never
 * called.
 */
package com.taobao.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class DefaultTaobaoClient {
    private final String serverUrl;
    private final String appKey;
    private final String appSecret;
    private final String format;
    private final int connectTimeout;
    private final int readTimeout;
    private boolean useSimplifyJson;

    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret, String format,
            int connectTimeout, int readTimeout) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.format = format;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * The answer is always kept raw (getBody); there is no parser to turn off.
     */
    public void setNeedEnableParser(boolean needEnableParser) {
    }

    /**
     * The gateway is reached over plain HTTP, with no certificate to check.
     */
    public void setIgnoreSSLCheck(boolean ignoreSSLCheck) {
    }

    public void setUseSimplifyJson(boolean useSimplifyJson) {
        this.useSimplifyJson = useSimplifyJson;
    }

    public <T extends TaobaoResponse> T execute(BaseTaobaoRequest<T> request) throws ApiRuleException, IOException {
        // A request that breaks a rule is thrown here as ApiRuleException. The TOP SDK instead
        // returns a response of the request's class carrying the rule's error code and message.
        request.check();
        Map<String, String> params = new TreeMap<String, String>(request.getTextParams());
        params.put("method", request.getApiMethodName());
        params.put("app_key", appKey);
        params.put("format", format);
        params.put("v", "2.0");
        params.put("sign_method", "md5");
        long time = request.getTimestamp() != null ? request.getTimestamp() : System.currentTimeMillis();
        // The timestamp is formatted in the device's default time zone, while the TOP SDK formats
        // it in GMT+8.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        if (useSimplifyJson) {
            params.put("simplify", "true");
        }
        params.put("sign", sign(params));
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(gatewayUrl()).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                body.write(chunk, 0, n);
            }
            in.close();
        }
        T response;
        try {
            response = request.getResponseClass().newInstance();
        } catch (Exception e) {
            throw new IOException("cannot create " + request.getResponseClass(), e);
        }
        response.setBody(body.toString("UTF-8"));
        return response;
    }

    private String sign(Map<String, String> sorted) throws IOException {
        StringBuilder text = new StringBuilder(appSecret == null ? "" : appSecret);
        for (Map.Entry<String, String> p : sorted.entrySet()) {
            text.append(p.getKey()).append(p.getValue());
        }
        text.append(appSecret == null ? "" : appSecret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private String gatewayUrl() throws IOException {
        String base = System.getProperty("lwp.http");
        if (base == null || base.length() == 0) {
            throw new IOException("no gateway set (lwp.http)");
        }
        return base + new URL(serverUrl).getPath();
    }
}
