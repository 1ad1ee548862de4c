/*
 * Sends HTTP GET requests for the video proxy with retries and reports each outcome as a
 * RequestResult2. sendRequest runs up to three attempts. Each attempt first rewrites the URL (a
 * domain becomes a resolved IP, or an IP becomes a fixed domain) and calls requestByIp over
 * OkHttp; if that fails, it falls back to the anet DegradableNetwork layer with the original URL.
 * isSuccess, getResponseStream and resetWrapper read and release results for both transports.
 * Static state is shared by every call: ipSpeedMap holds timings that later attempts use to pick a
 * faster IP, lastDomainName and lastResolvedIp track DNS work, and http302Header stores redirect
 * headers captured by Http302Interceptor.
 */
package com.yunos.tv.player.videoclip;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.degrade.DegradableNetwork;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.UrlUtils;
import unnamed.SdkLog;
import unnamed.FluentStringBuilder;
import unnamed.HttpDnsServiceFactory;
import unnamed.CloudPlayerConfig;
import unnamed.RequestParam;
import unnamed.AnetRequest;
import unnamed.AnetResponse;
import unnamed.AnetRequestImpl;
import unnamed.RequestParamImpl;

public final class HttpNetTool {

    /**
     * Read once when the class loads; when the system property is "1", changeIpAddress leaves
     * every URL and the Host header untouched.
     */
    private static final boolean debugHttpDns = "1".equals(SystemProUtils.getSystemProperties("debug.proxy.httpdns", "0"));

    /**
     * Holds the outcome of one attempt; netType decides which of okResponse or anetResponse is
     * meaningful, and code carries either the HTTP status or a local error code set by requestByIp
     * or sendRequest.
     */
    public static final class RequestResult2 {
        int netType;    // 1: okhttp, 2: anet
        Response okResponse;
        String requestUrl;
        AnetResponse anetResponse;
        int code;   // http response code
        String message; //extra message

        public RequestResult2(int netType, String requestUrl, Response okResponse, AnetResponse anetResponse, int code, String message) {
            this.netType = netType;
            this.requestUrl = requestUrl;
            this.okResponse = okResponse;
            this.anetResponse = anetResponse;
            this.code = code;
            this.message = message;
        }
    }

    /**
     * A single static value shared by all requests: requestByIp and resetWrapper clear it,
     * Http302Interceptor fills it on a redirect status, and getHeaderString appends whatever it
     * currently holds.
     */
    public static String http302Header = "";

    /**
     * Maps an IP string to the elapsed milliseconds of a successful first attempt through that IP.
     * sendRequest clears the map when it already holds more than 10 entries before adding one, so
     * it never exceeds 11 entries.
     */
    public static TreeMap<String, Float> ipSpeedMap = new TreeMap<String, Float>();

    /**
     * Switches to a faster IP only when targetIP itself has a timing; otherwise targetIP is
     * returned unchanged. Example: with {a=120, b=40}, target "a" gives "b", while target "c"
     * gives "c". Ties keep TreeMap key order because Collections.sort is stable, and any exception
     * returns targetIP.
     */
    static private String findFastestIp(String targetIP) {
        String findSpeedIP = targetIP;
        if (!ipSpeedMap.containsKey(targetIP)) {
            if (SdkLog.isLoggable())SdkLog.logDebug("HttpNetTool", "getHttpSpeedIP no Contains.");
        } else {
            try {
                // 先把内容导入到List集合中
                List<Map.Entry<String, Float>> temp = new ArrayList<Map.Entry<String, Float>>(ipSpeedMap.entrySet());
                // 交给Collections.sort,即对整个比较器就行比较,升序
                Collections.sort(temp, new Comparator<Map.Entry<String, Float>>() {
                    public int compare(Map.Entry<String, Float> oo1, Map.Entry<String, Float> oo2) {
                        return oo1.getValue().compareTo(oo2.getValue());
                    }
                });
                for (Map.Entry<String, Float> tempEntry : temp) {
                    if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "getHttpSpeedIP entry key : " + tempEntry.getKey() + " ,value : " + tempEntry.getValue());
                }
                // An empty list cannot occur here, because the map held targetIP, but the guard
                // keeps get(0) from throwing.
                if (temp.size() > 0) {
                    Map.Entry<String, Float> ipAddress = temp.get(0);
                    if (ipAddress != null && !TextUtils.isEmpty(ipAddress.getKey())) {
                        findSpeedIP = ipAddress.getKey();
                    }
                    if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "getHttpSpeedIP  findSpeedIP : " + findSpeedIP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return findSpeedIP;
    }

    private static HttpDnsService httpDnsService = null;


    /**
     * Closes the OkHttp body of the previous attempt so its connection is released before the next
     * request. anet results hold their bytes in memory and need no closing; a null result only
     * clears http302Header.
     */
    public static void resetWrapper(RequestResult2 previous) {
        http302Header = "";
        try {
            if (previous != null && previous.netType == 1 && previous != null) {
                if (previous.okResponse != null) {
                    ProxyUtils.closeQuietly(previous.okResponse.body());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two transports use different rules: an OkHttp result succeeds for any 2xx
     * (isSuccessful), while an anet result needs exactly 200. For example, a 206 counts as success
     * only over OkHttp. An unknown netType or any exception yields false.
     */
    public static boolean isSuccess(RequestResult2 resultWrapper) {
        boolean success = false;
        try {
            if (resultWrapper == null) return false;

            if (resultWrapper.netType == 1) {
                if (resultWrapper != null && resultWrapper.okResponse != null) {
                    success = resultWrapper.okResponse.isSuccessful();
                }
            } else if (resultWrapper.netType == 2) {
                if (resultWrapper != null && resultWrapper.anetResponse != null && resultWrapper.anetResponse.getStatusCode() == 200) {
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Derives a one-off client from the shared OkHttpClient with per-call timeouts and the
     * redirect interceptor, then executes the request synchronously. The header keys
     * "http_conn_timeout" and "http_read_timeout" override the ProxyConfig defaults in
     * milliseconds, and a value that cannot be parsed keeps the default. All entries in headers,
     * these keys included, are also sent as request headers.
     */
    private static RequestResult2 requestByIp(String requestUrl, Map<String, String> headers, Method method) {
        Response okResponse = null;
        try {
            http302Header = "";
            int connectTimeout = (int) ProxyConfig.connectTimeout;
            int readTimeout = (int) ProxyConfig.readTimeout;

            if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "sendHttpRequestIP connTimeout " + connectTimeout + " ,readTimeout : " + readTimeout + " ,isM3U8Request : false");

            if (headers != null && headers.containsKey("http_conn_timeout")) {
                connectTimeout = ProxyUtils.parseIntOrDefault(headers.get("http_conn_timeout"), connectTimeout);
                if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "sendHttpRequestIP custom connTimeout " + connectTimeout);
            }

            if (headers != null && headers.containsKey("http_read_timeout")) {
                readTimeout = ProxyUtils.parseIntOrDefault(headers.get("http_read_timeout"), readTimeout);
                if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "sendHttpRequestIP custom readTimeout : " + readTimeout);
            }

            OkHttpClient.Builder clientBuilder = HttpRequestManager.getHttpClient().newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            clientBuilder.addInterceptor(new Http302Interceptor());
            OkHttpClient okclient = clientBuilder.build();
            Request.Builder request2Builder = new Request.Builder();
            // Headers.of rejects invalid names or values; its exception reaches the generic catch
            // below and becomes -504.
            if (headers != null) {
                request2Builder.headers(Headers.of(headers));
            }
            request2Builder.url(requestUrl);
            // A null method adds neither call, so the builder's default GET applies.
            if (method == Method.HEAD) {
                request2Builder.head();
            } else if (method == Method.GET) {
                request2Builder.get();
            }

            Request req = request2Builder.build();
            okResponse = okclient.newCall(req).execute();

            if (okResponse != null) {
                if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "sendHttpRequestIP response_code : " + okResponse.code() + " ,message : " + okResponse.message());
                // The message is prefixed with "response_"; the status code is copied as is, so a
                // 404 still returns a result, and isSuccess then rejects it.
                return new RequestResult2(1, requestUrl, okResponse, null, okResponse.code(), "response_" + okResponse.message());
            }
            SdkLog.logError("HttpNetTool", "sendHttpRequestIP failed");
            // -506 marks a call that returned no Response at all.
            return new RequestResult2(1, requestUrl, okResponse, null, -506, "response_failed");
        } catch (ConnectException e) {
            SdkLog.logError("HttpNetTool", "sendHttpRequestIP ConnectException response_code: " + (okResponse != null ? okResponse.code() : 930) + " ,msg : " + SdkLog.getStackTrace(e));
            return new RequestResult2(1, requestUrl, okResponse, null, 930, "res code: " + (okResponse != null ? okResponse.code() : 930) + "msg:" + SdkLog.getStackTrace(e));
        } catch (SocketException e) {
            SdkLog.logError("HttpNetTool", "sendHttpRequestIP SocketException response_code: " + (okResponse != null ? okResponse.code() : 932) + " ,msg : " + SdkLog.getStackTrace(e));
            return new RequestResult2(1, requestUrl, okResponse, null, 932, "res code:" + (okResponse != null ? okResponse.code() : 932) + "msg:" + SdkLog.getStackTrace(e));
        } catch (SocketTimeoutException e) {
            SdkLog.logError("HttpNetTool", "sendHttpRequestIP SocketTimeoutException response_code: " + (okResponse != null ? okResponse.code() : 923) + " ,msg : " + SdkLog.getStackTrace(e));
            return new RequestResult2(1, requestUrl, okResponse, null, 923, "res code:" + (okResponse != null ? okResponse.code() : 923) + "msg:" + SdkLog.getStackTrace(e));
        } catch (ConnectTimeoutException e) {
            SdkLog.logError("HttpNetTool", "sendHttpRequestIP ConnectTimeoutException response_code: " + (okResponse != null ? okResponse.code() : 922) + " ,msg : " + SdkLog.getStackTrace(e));
            return new RequestResult2(1, requestUrl, okResponse, null, 922, "res code:" + (okResponse != null ? okResponse.code() : 922) + "msg:" + SdkLog.getStackTrace(e));
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError("HttpNetTool", "sendHttpRequestIP IOException response_code: " + (okResponse != null ? okResponse.code() : -504) + " ,msg : " + SdkLog.getStackTrace(e));
            return new RequestResult2(1, requestUrl, okResponse, null, -504, "res code:" + (okResponse != null ? okResponse.code() : -504) + "msg:" + SdkLog.getStackTrace(e));
        }
    }

    /**
     * Creates the HTTP DNS service lazily from the player's sdkContext. A host is registered for
     * pre-resolution only when it differs from lastDomainName, so repeated requests to the same
     * host do not register it again. If the asynchronous lookup gives nothing, the OkHttp Dns
     * lookup is used instead. The result is stored in lastResolvedIp; an empty domain returns null
     * and an exception returns "".
     */
    private static String getIpFromDomain(String domainname) {
        try {
            if (TextUtils.isEmpty(domainname)) return null;
            if (httpDnsService == null) {
                httpDnsService = HttpDnsServiceFactory.create(OTTPlayer.getInstance().sdkContext);
            }
            if (!domainname.equals(lastDomainName)) {
                lastDomainName = domainname;
                List<String> hosts = new ArrayList<String>();
                String[] preloadHDNSList = {domainname,};
                hosts.addAll(Arrays.asList(preloadHDNSList));
                httpDnsService.setPreResolveHosts(new ArrayList<String>(hosts));
            }
            String ip = httpDnsService.getIpByHostAsync(domainname);
            SdkLog.logDebug("HttpNetTool", "getIpFromDomainName IP:" + ip);
            if (TextUtils.isEmpty(ip)) {
                ip = getIpFromHttpDns(domainname);
            }
            lastResolvedIp = ip;
            return ip;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the first non-empty host address that the shared OkHttp client's Dns reports for
     * host, or "" when none is found or anything is thrown.
     */
    private static String getIpFromHttpDns(String host) {
        try {
            Dns okDns = HttpRequestManager.getHttpClient().dns();
            if (okDns != null) {
                if (okDns.lookup(host) != null && okDns.lookup(host).size() > 0) {
                    int size = okDns.lookup(host).size();
                    for (int i = 0; i < size; i++) {
                        String dnsIp = ((InetAddress) okDns.lookup(host).get(i)).getHostAddress();
                        if (!TextUtils.isEmpty(dnsIp)) {
                            if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool","getIpFromHttpDnsLookup dnsIp:" + dnsIp);
                            return dnsIp;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return "";
    }

    /**
     * Passes every response through unchanged. For status 300, 301, 302, 303, 307 or 308 it also
     * rebuilds http302Header from the response headers and logs it; a failure while doing so is
     * swallowed so the response is still returned.
     */
    public static final class Http302Interceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // A null chain yields a null response rather than an exception.
            if (chain == null) return null;
            Request request = chain.request();
            Response response = chain.proceed(request);

            if (response != null) {
                try {
                    if (response.code() == 307 || response.code() == 308 || response.code() == 300 || response.code() == 301 || response.code() == 302 || response.code() == 303) {
                        http302Header = "http_302_header_str";
                        http302Header += (response.protocol() + " " + response.code() + " " + response.message());
                        http302Header += response.toString();
                        // getHeaderString appends the current http302Header itself, so the result
                        // is the headers followed by the prefix and status line built above.
                        http302Header = ProxyUtils.getHeaderString(response.headers().toMultimap());
                        SdkLog.logError("Http302OKHttPInterceptor", "response : " + response.toString() + " ,HTTP302Header : " + http302Header);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }
    }

    private static boolean isIpAddress(String input) {
        return (!TextUtils.isEmpty(input) && Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", input + "."));
    }

    /**
     * Updates the modification time of an existing file; a missing file is left alone. If
     * setLastModified fails, an empty file is deleted and recreated, and a non-empty file has its
     * last byte read and written back in "rwd" mode. Either way the time changes through a real
     * write while the content stays the same.
     */
    public static final class FileTouchUtil {
        public static void touchFile(File file) throws IOException {
            if (file.exists()) {
                long now = System.currentTimeMillis();
                boolean success = file.setLastModified(now);
                if (!success) {
                    long length = file.length();
                    if (length == 0) {
                        if (!file.delete() || !file.createNewFile()) {
                            throw new IOException("Error recreate zero-size file " + file);
                        }
                    } else {
                        RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
                        accessFile.seek(length - 1);
                        byte lastByte = accessFile.readByte();
                        accessFile.seek(length - 1);
                        accessFile.write(lastByte);
                        accessFile.close();
                    }

                    now = file.lastModified();
                }
            }
        }
    }

    /**
     * Orders files oldest first by lastModified. Explicit comparisons avoid the overflow that
     * subtracting two long values and casting to int could cause. Arguments that are not File
     * objects throw ClassCastException.
     */
    public static final class FileModifiedComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            File file1 = (File) lhs;
            File file2 = (File) rhs;
            long t1 = file1.lastModified();
            long t2 = file2.lastModified();
            if (t1 < t2) return -1;
            if (t1 == t2) return 0;
            return 1;
        }
    }

    /**
     * lastDomainName prevents registering the same host for pre-resolution twice. lastResolvedIp
     * names the IP of the latest OkHttp attempt so that sendRequest can store its timing under
     * that IP.
     */
    private static String lastDomainName = null;
    private static String lastResolvedIp = null;

    /**
     * For OkHttp the stream comes from HttpRequestManager over the response. For anet the whole
     * body is already a byte array, which is wrapped in memory. The method returns null for a null
     * result, an unknown netType or an exception.
     */
    public static InputStream getResponseStream(RequestResult2 resultWrapper) {
        InputStream inputStream = null;
        if (resultWrapper == null) {
            return null;
        }
        if (resultWrapper.netType == 1) {
            try {
                if (resultWrapper != null && resultWrapper.okResponse != null) {
                    inputStream = HttpRequestManager.getInputStream(resultWrapper.okResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultWrapper.netType == 2) {
            try {
                if (resultWrapper != null && resultWrapper.anetResponse != null) {
                    inputStream = new BufferedInputStream(new ByteArrayInputStream(resultWrapper.anetResponse.getBytedata()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    public static RequestResult2 sendRequest(String requestUrl, Map<String, String> headers) {
        Method method = Method.GET;
        boolean changeHost = requestUrl != null && requestUrl.startsWith("http://127.0.0.1:");
        int retryCount = changeHost ? 1 : 3;

        boolean findFastIp = false;
        int sendCount = 0;
        RequestResult2 resultWrapper = null;
        while (sendCount < retryCount) {
            // Releases the body of the previous failed attempt; on the first pass resultWrapper is
            // still null, so this only clears http302Header.
            resetWrapper(resultWrapper);
            String requestUrlTmp = requestUrl;
            if (sendCount == 1) {
                requestUrlTmp = changeHostAddress(requestUrlTmp);
            } else {
                requestUrlTmp = changeIpAddress(requestUrlTmp, headers, findFastIp);
            }

            long startHttpConnect = System.currentTimeMillis();
            resultWrapper = requestByIp(requestUrlTmp, headers, method);
            boolean sendSuccess = isSuccess(resultWrapper);

            // The fallback uses the original requestUrl, not the IP-rewritten one. It adds
            // no-cache and close headers, and sendAnetRequest turns the caller's headers into
            // request params.
            if (!sendSuccess && !changeHost) {
                resetWrapper(resultWrapper);
                if (SdkLog.isLoggable()) SdkLog.logDebug("NetworkSDKUtils", "sendHttpRequestANet enter");
                AnetRequest anetRequest = new AnetRequestImpl(requestUrl);
                anetRequest.addHeader("Cache-Control", "no-cache,no-store");
                anetRequest.addHeader("Pragma", "no-cache");
                anetRequest.addHeader("Connection", "close");
                AnetResponse anetResponse = AnetRequestHelper.sendAnetRequest(anetRequest, headers);
                if (anetResponse != null) {
                    resultWrapper = new RequestResult2(2, requestUrl, null,
                            anetResponse, anetResponse.getStatusCode(), anetResponse.getDesc());
                } else {
                    // -507 marks an anet send that returned nothing, including one that threw
                    // inside sendAnetRequest.
                    resultWrapper = new RequestResult2(2, requestUrl, null,
                            anetResponse, -507, "ERROR_ANET_CONNECTION_NULL");
                }
            }

            long endHttpConnect = System.currentTimeMillis();
            if (isSuccess(resultWrapper)) {
                if (!findFastIp) {
                    String realIP = "0.0.0.0";
                    if (resultWrapper.netType == 1) {
                        if (!TextUtils.isEmpty(lastResolvedIp)) {
                            realIP = lastResolvedIp;
                        }
                    } else if (resultWrapper.netType == 2) {
                        if (resultWrapper.anetResponse != null && resultWrapper.anetResponse.getStatisticData() !=
                                null) {
                            realIP = resultWrapper.anetResponse.getStatisticData().ip_port;
                            if (!isIpAddress(realIP)) {
                                realIP = resultWrapper.anetResponse.getStatisticData().host;
                                if (!isIpAddress(realIP)) {
                                    realIP = "0.0.0.0";
                                }
                            }
                        }
                    }
                    float httpConnectTime = (float) (endHttpConnect - startHttpConnect);
                    if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "putHttpSpeedIP ip : " + realIP + " ,speed : " +
                            httpConnectTime);
                    // Empty, all-zero, "0.0"-prefixed and non-IPv4 values are skipped, so an
                    // unresolved attempt leaves the table unchanged.
                    if (TextUtils.isEmpty(realIP) || realIP.equals("0.0.0.0") || realIP.startsWith("0.0") ||
                            !HttpNetTool.isIpAddress(realIP)) {
                    } else {
                        // The map is cleared entirely rather than trimmed, so older fast entries
                        // are also lost once the limit is passed.
                        if (ipSpeedMap.size() > 10)
                            ipSpeedMap.clear();
                        ipSpeedMap.put(realIP, httpConnectTime);
                        if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "putHttpSpeedIP  " + ipSpeedMap);
                    }
                }
            }

            // Callers always see the URL they asked for, never the rewritten IP or host form.
            resultWrapper.requestUrl = requestUrl;

            // On failure the counter advances and findFastIp becomes true, so every later attempt
            // consults ipSpeedMap and none records a timing.
            if (isSuccess(resultWrapper)) break;
            sendCount++;
            findFastIp = true;
        }
        return resultWrapper;
    }

    /**
     * Does the reverse of IP rewriting. When the "ottsdk_retry_change_host" config flag is true
     * and the URL host is an IPv4 literal, the host is replaced by a fixed domain chosen by a
     * getLicense() value of 7, 1 or 0; any other value leaves the URL unchanged. Loopback URLs,
     * domain hosts and parse failures also return the URL unchanged.
     */
    private static String changeHostAddress(String requestUrl) {
        String requestUrlTmp = requestUrl;
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("http://127.0.0.1")) {
            return requestUrlTmp;
        }
        boolean retryChangeHost = CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_retry_change_host", false);
        if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeHostAddress  retryChangeHost : " + retryChangeHost + " ,reqUrl : " + requestUrl);
        if (retryChangeHost) {
            try {
                URL url = new URL(requestUrl);
                if (HttpNetTool.isIpAddress(url.getHost())) {
                    if (OTTPlayer.getInstance().getLicense() == 7) {
                        requestUrlTmp = requestUrl.replaceFirst(url.getHost(), "vali.cp12.video-one.example");
                    } else if (OTTPlayer.getInstance().getLicense() == 1) {
                        requestUrlTmp = requestUrl.replaceFirst(url.getHost(), "vali.cp31.ott.video-two.example");
                    } else if (OTTPlayer.getInstance().getLicense() == 0) {
                        requestUrlTmp = requestUrl.replaceFirst(url.getHost(), "vali.cp31.ott.video-two.example");
                    }
                    if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeHostAddress  TS changeHostURL: " + requestUrlTmp);
                    return requestUrlTmp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeHostAddress  TS changeHostURL originURl: " + requestUrl);
        }
        return requestUrlTmp;
    }

    private static String changeIpAddress(String requestUrl, Map<String, String> headers, boolean findFastIp) {
        String requestUrlTmp = requestUrl;
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("http://127.0.0.1")) {
        } else {
            if (debugHttpDns) {
                if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeIPAddress debug httpdns");
            } else {
                URL reqURL = null;
                if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeIPAddress origin : " + requestUrl);
                try {
                    reqURL = new URL(requestUrl);
                    if (HttpNetTool.isIpAddress(reqURL.getHost())) {
                        lastResolvedIp = reqURL.getHost();
                        if (findFastIp) {
                            String changeSpeedIP = HttpNetTool.findFastestIp(reqURL.getHost());
                            if (!reqURL.getHost().equals(changeSpeedIP) && !TextUtils.isEmpty(changeSpeedIP)) {
                                if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeIPAddress changeSpeedIP : " + changeSpeedIP);
                                requestUrlTmp = requestUrl.replaceFirst(reqURL.getHost(), changeSpeedIP);
                                lastResolvedIp = changeSpeedIP;
                            }
                        }
                    } else {
                        String changeIpUrl = getIpFromDomain(reqURL.getHost());
                        if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeIPAddress changeIpUrl " + changeIpUrl);
                        if (!TextUtils.isEmpty(changeIpUrl)) {
                            lastResolvedIp = changeIpUrl;
                            if (findFastIp) {
                                String changeSpeedIP = HttpNetTool.findFastestIp(changeIpUrl);
                                if (!changeIpUrl.equals(changeSpeedIP) && !TextUtils.isEmpty(changeSpeedIP)) {
                                    if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeIPAddress changeSpeedIP : " + changeSpeedIP);
                                    requestUrlTmp = requestUrl.replaceFirst(reqURL.getHost(), changeSpeedIP);
                                    lastResolvedIp = changeSpeedIP;
                                } else {
                                    requestUrlTmp = requestUrl.replaceFirst(reqURL.getHost(), changeIpUrl);
                                }
                            } else {
                                requestUrlTmp = requestUrl.replaceFirst(reqURL.getHost(), changeIpUrl);
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    requestUrlTmp = requestUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    requestUrlTmp = requestUrl;
                }
                if (SdkLog.isLoggable()) SdkLog.logDebug("HttpNetTool", "changeIPAddress changeIpUrl " + requestUrlTmp);
                // The Host header is set to the original host so that a request sent to an IP
                // still names the intended server. When an IP-literal URL is swapped for a faster
                // IP, Host keeps the old IP.
                if (reqURL != null && headers != null) {
                    headers.put("Host", reqURL.getHost());
                }
            }
        }
        return requestUrlTmp;
    }

    public static final class ProxyUtils {
        /**
         * Closeable objects and sockets are closed with IOException swallowed. Any other type
         * throws IllegalArgumentException, which is not caught here and reaches the caller.
         */
        public static final void closeQuietly(Object obj) {
            if (obj == null)
                return;
            try {
                if (obj instanceof Closeable) {
                    ((Closeable) obj).close();
                } else if (obj instanceof Socket) {
                    ((Socket) obj).close();
                } else if (obj instanceof ServerSocket) {
                    ((ServerSocket) obj).close();
                } else {
                    throw new IllegalArgumentException("Unknown object to close");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        /**
         * Returns the "proxy_video" folder under the app cache directory, creating it when it is
         * missing. If mkdirs fails or anything throws, the cache directory itself is returned. The
         * context must be non-null.
         */
        public static String getProxyCacheDir(Context context) {
            String str = "";
            try {
                str = context.getCacheDir().getAbsoluteFile() + File.separator + "proxy_video";
                File dir = new File(str);
                if (!dir.exists() && !dir.mkdirs()) {
                    str = context.getCacheDir().getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                str = context.getCacheDir().getAbsolutePath();
            }
            return str;
        }

        /**
         * When both extracted values are non-empty, the key is the MD5 of the "vid=" value
         * followed by the "type=" value, so URLs that differ only in other params share a cache
         * key. Otherwise the whole string is hashed. Empty input or any exception gives "".
         */
        public static String getVidCacheKey(String vid) {
            String key = "";
            try {
                String vidKey = vid;
                if (!TextUtils.isEmpty(vid)) {
                    String vidValue = UrlUtils.extractParam(vid, "vid=", "&");
                    String defValue = UrlUtils.extractParam(vid, "type=", "&");
                    if (!TextUtils.isEmpty(vidValue) && !TextUtils.isEmpty(defValue)) {
                        vidKey = vidValue + defValue;
                    }
                }
                key = md5(vidKey);
            } catch (Exception e) {
                e.printStackTrace();
                key = "";
            }
            return key;
        }

        /**
         * The result is lowercase hex of the MD5 digest of the key's default-charset bytes, always
         * 32 characters. "%02x" prints a negative byte as its unsigned value, for example -1 as
         * "ff". An empty key returns "" without hashing.
         */
        private static String md5(String key) {
            if (TextUtils.isEmpty(key)) return "";
            try {
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                byte res[] = messagedigest.digest(key.getBytes());
                StringBuffer sb = new StringBuffer();
                for (byte element : res) {
                    sb.append(String.format("%02x", element));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Produces "key=v1 v2 ," for each non-empty key, dropping empty values, then appends the
         * current http302Header. Example: {Location=[u]} gives "Location=u ," followed by
         * http302Header. A null or empty map yields only http302Header, and a null value list
         * throws inside the try, leaving a partial string.
         */
        public static String getHeaderString(Map<String, List<String>> map) {
            FluentStringBuilder buff = FluentStringBuilder.create();
            if (map != null) {
                try {
                    if (map.size() > 0) {
                        Iterator<String> iterator = map.keySet().iterator();
                        String key;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            if (!TextUtils.isEmpty(key)) {
                                StringBuilder valueStringBuilder = new StringBuilder();
                                for (String value : map.get(key)) {
                                    if (!TextUtils.isEmpty(value)) {
                                        valueStringBuilder.append(value).append(" ");
                                    }
                                }
                                buff.append(key).append("=").append(valueStringBuilder.toString()).append(",");
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return buff.toString() + http302Header;
        }

        /**
         * The value is trimmed before parsing. Null, empty, non-numeric or out-of-range input
         * returns defaultValue: " 3000 " gives 3000, while "3s" gives the default.
         */
        public static int parseIntOrDefault(String value, int defaultValue) {
            if (TextUtils.isEmpty(value))
                return defaultValue;
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * Whether the delete succeeds is ignored.
         */
        public static void deleteFile(File file) {
            try {
                if (file != null)
                    file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * requestByIp honours both values; sendRequest always passes GET.
     */
    public static enum Method {
        GET,
        HEAD;
    }

    /**
     * Static tunables. requestByIp reads connectTimeout and readTimeout as its millisecond
     * defaults, which the http_*_timeout header keys can override per call.
     */
    public static final class ProxyConfig {
        public static int bufferSize = 50 * 1024;
        public static int headerBufferSize = 8 * 1024 - 1;
        public static int connectTimeout = 6 * 1000;
        public static int readTimeout = 10 * 1000;
        public static int backupConnectTimeout = 6 * 1000;
        public static int backupReadTimeout = 10 * 1000;
        public static boolean enableFlagG = false;
        public static boolean enableFlagH = false;
        public static boolean enableFlagI = false;
        public static boolean enableFlagJ = true;
        public static boolean enableFlagK = false;
        public static String appKey = "YOUR_APP_KEY";
        public static String proxyExtraParams = "";
        public static boolean enableFlagN = false;
        public static int retryIntervalMs = 1000;
        public static int maxRetryCount = 3;
        public static int maxConnections = 10;
        public static int diskCacheSize = 50 * 1024 * 1024;
        public static int maxCacheEntries = 20;
        public static boolean enableFlagT = false;
        public static int threadCount = 2;
        public static boolean enableFlagV = true;
        public static long cacheExpireMs = 18000L;
        public static int maxMemoryCacheSize = 5 * 4 * 1024 * 1024;
        public static int maxDiskSegmentSize = 5 * 4 * 1024 * 1024;

        ProxyConfig() {}
    }

    /**
     * Sends one anet request synchronously through DegradableNetwork with the player's sdkContext.
     * Every caller header, including Host and the http_*_timeout keys, becomes a request param.
     * Timeouts are fixed at 5 s each with one retry, and any Throwable is logged and returns null.
     */
    static final class AnetRequestHelper {
        public static AnetResponse sendAnetRequest(AnetRequest request, final Map<String, String> headers) {
            AnetResponse response = null;
            try {
                int reconnectTimes = 1;
                List<RequestParam> params = new ArrayList<RequestParam>();
                if (headers != null && headers.size() > 0) {
                    for (String key : headers.keySet()) {
                        params.add(new RequestParamImpl(key, headers.get(key)));
                    }
                }
                request.setParams(params);
                request.setConnectTimeout(5 * 1000);
                request.setReadTimeout(5 * 1000);
                request.setRetryTimes(reconnectTimes);
                response = new DegradableNetwork(OTTPlayer.getInstance().sdkContext).syncSend(request, null);
            } catch (Throwable t) {
                t.printStackTrace();
                SdkLog.logError("NetworkSDKUtils", "sendHttpRequestANet Throwable :" + t.getMessage());
            }
            return response;
        }
    }
}
