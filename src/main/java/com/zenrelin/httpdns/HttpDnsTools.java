/*
 * Resolves host names by posting them in batches to an HTTP DNS server and feeds the JSON answer
 * into the shared cache table and server settings. sendRequest gathers names through
 * getAllDomainsNeedQueryList, sends at most 29 per POST, and retries or advances batches while
 * HttpDnsArgs allows queries. Replies, and data read back from storage, go through
 * answerJsonReslove, which stores the addresses and returns server error codes to errorNumberDeal.
 * Answers that come from the server are then encrypted and saved by storageHandler.
 * buildJsonFromLocal rebuilds the same "dns" shape, so saved data parses the same way as a live
 * reply.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpDnsTools {

    final static int SINGLE_MAXTIME = 5;
    final static long DEFAULT_FILE_TTL = 30;

    /**
     * 验证域名的合法性
     *
     * @param domain 域名
     * @return true or false
     */
    public static boolean isLogicHost(String domain) {
        if (domain == null)
            return false;
        char[] chars = domain.toCharArray();
        if (chars.length <= 0 || chars.length > 255)
            return false;
        for (int i = 0; i < chars.length; i++) {
            if (!((chars[i] >= 'A' && chars[i] <= 'Z') || (chars[i] >= 'a' && chars[i] <= 'z') || (chars[i] >= '0' && chars[i] <= '9')
                    || (chars[i] == '.') || chars[i] == '-')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 验证是否是IP
     */
    public static boolean IsLogicIP(String _IP) {
        if (_IP == null)
            return false;
        Pattern p = Pattern
                .compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");
        Matcher m = p.matcher(_IP);

        return m.matches();

    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 获取全部需要请求的域名列表
     *
     * @param type 请求来源
     * @return 请求列表
     */
    public static ArrayList<String> getAllDomainsNeedQueryList(ThreadType type) {
        ArrayList<String> queryList = new ArrayList<String>();

        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();

        if (cacheTable != null) {
            if ((serverArgs != null && serverArgs.isNeedUpdateHttpDnsServer()) || type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                queryList.add(serverArgs.getHttpDnsServerDomain());
            }

            ArrayList<String> tmpList = cacheTable.getStringAllQueryHostList();
            if (tmpList != null) {
                for (int i = 0; i < tmpList.size(); i++) {
                    queryList.add(tmpList.get(i));
                }
            }

            if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT || type == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE) {
                tmpList = cacheTable.getStringAllCacheHostList();
                if (tmpList != null) {
                    for (int i = 0; i < tmpList.size(); i++) {
                        queryList.add(tmpList.get(i));
                    }
                }
            }
        }
        return queryList;
    }

    /**
     * 请求内容体
     */
    public static void sendRequest(ThreadType type) {
        String domainPostInfo = "";
        int domainInterval = 29;

        ArrayList<String> needQueryList = new ArrayList<String>();

        HttpDnsLog.Logd("httpdns", "域名解析 name " + Thread.currentThread().getName() + " id:"
                + Thread.currentThread().getId());

        if (type == ThreadType.HTTPDNSREQUEST_NEWADD) {
            // 将host装入缓存表，时间间隔做些处理。
            try {
                // With fewer than two hosts queued, waits one second before the list is built, so
                // hosts added during that second go out in the same request.
                if (HttpDnsCacheTable.getInstance().queryHostNumber() < 2) {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
        needQueryList = getAllDomainsNeedQueryList(type);

        // Nothing to send still clears the timeout flag, so a later timeout run can be scheduled.
        if (needQueryList == null || needQueryList.isEmpty()) {
            if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT)
                HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
            return;
        }
        int loopNumbers = 0;
        boolean useFixedIp = false;
        String url = null;
        // Runs size/29 + 5 passes at most. With 60 names: pass 0 sends 0–28, pass 1 sends 29–57,
        // pass 2 sends 58–59, and pass 3 starts at 87, builds an empty body and returns.
        for (loopNumbers = 0; loopNumbers < (needQueryList.size() / domainInterval) + 5 && serverArgs.canHttpDnsQuery(); loopNumbers++) {
            domainPostInfo = "";
            int start = 0;

            // Under 29 names, every pass resends the same batch from index 0, so later passes act
            // as retries that end with the first success.
            if (needQueryList.size() < domainInterval)
                start = 0;
            else
                start = loopNumbers * domainInterval;

            // Names are joined one per line to form the POST body.
            for (int i = 0; i < domainInterval && (start + i) < needQueryList.size(); i++) {
                if (i > 0)
                    domainPostInfo = domainPostInfo + "\n";
                domainPostInfo = domainPostInfo + needQueryList.get(start + i);
            }
            if (domainPostInfo.equals(""))
                return;
            HttpDnsLog.Logd("httpdns", "Args is " + domainPostInfo + "----ThreadType--- " + type);

            HttpURLConnection urlCon = null;
            OutputStreamWriter writer = null;
            BufferedReader reader = null;
            try {

                String checkSumStr = "";

                // useFixedIp starts false and is set once a failure happens on the domain URL, so
                // later passes ask getUrl for a different address.
                url = serverArgs.getUrl(useFixedIp, loopNumbers);

                URL mURL = new URL(url);

                HttpDnsLog.Logd("httpdns", "httpdns url : " + mURL.toString());
                urlCon = (HttpURLConnection) mURL.openConnection();
                if (urlCon != null) {
                    urlCon.setRequestMethod("POST");
                    urlCon.setConnectTimeout(serverArgs.getHttpDnsConnectionTimeout());
                    urlCon.setReadTimeout(serverArgs.getHttpDnsRequestTimeout());
                    urlCon.setRequestProperty("Connection", "close");
                } else {
                    HttpDnsLog.Loge("httpdns", "httpdns error while request httpdns");

                    if (serverArgs.getDomainUrl().equals(url))
                        useFixedIp = true;

                    serverArgs.failCountInc(loopNumbers);
                    continue;
                }

                String verInfo = "1.0";
                checkSumStr = HttpDnsHost.getInstance().getCheckSum(domainPostInfo);
                // Only a 32-character checksum of the body switches to "2.0", which requires the
                // reply's hdns header to carry a matching checksum of the answer; otherwise the
                // checksum is passed on as null.
                if (checkSumStr == null || checkSumStr.equals("") || !(checkSumStr.length() == 32)) {
                    checkSumStr = null;
                    verInfo = "1.0";
                } else
                    verInfo = "2.0";
                String hdnsHeader = serverArgs.getQueryArgsSecurity(domainPostInfo, checkSumStr);
                // Without a security header, the whole request gives up rather than trying the
                // next pass.
                if (hdnsHeader == null) {
                    return;
                }
                urlCon.setRequestProperty("hdns", hdnsHeader);
                // 发送请求。
                urlCon.setDoOutput(true);
                writer = new OutputStreamWriter(urlCon.getOutputStream());
                writer.write(domainPostInfo);
                writer.flush();

                // 读取返回，即域名的解析结果。
                String line = "";
                StringBuffer answer = new StringBuffer();
                // HttpURLConnection throws from getInputStream on error status codes, so those
                // replies end in the catch below, not in the non-200 branch.
                reader = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));

                while ((line = reader.readLine()) != null) {
                    answer.append(line);
                }
                writer.close();
                reader.close();

                int statusCode = urlCon.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    String hdns = urlCon.getHeaderField("hdns");
                    // The reply must carry an hdns header of at least 32 characters; otherwise the
                    // pass counts as a failure.
                    if (hdns == null || hdns.length() < 32) {
                        serverArgs.failCountInc(loopNumbers);

                        if (serverArgs.getDomainUrl().equals(url))
                            useFixedIp = true;

                        HttpDnsLog.Loge("httpdns", "hdns 头部格式错误");
                        continue;
                    }
                    hdns.trim();

                    if (verInfo.equals("2.0")) {
                        boolean jiaoyan = false;
                        String checkdaa = "";
                        // The header is split on '&', and one part must equal "mc=" plus the
                        // checksum of the reply body, e.g. "mc=<32 chars>&x=1".
                        String[] dd = hdns.split("&");
                        if (dd.length <= 0) {
                            serverArgs.failCountInc(loopNumbers);
                            if (serverArgs.getDomainUrl().equals(url))
                                useFixedIp = true;

                            HttpDnsLog.Loge("httpdns", "hdns 头部格式错误，解析mc 字段出错");
                            continue;
                        }
                        if (HttpDnsHost.getInstance() == null) {
                            HttpDnsLog.Loge("httpdns", "请先初始化httpdns"); // 到这是get instance 失败了。
                            return;
                        }
                        checkdaa = HttpDnsHost.getInstance().getCheckSum(answer.toString());
                        checkdaa = "mc=" + checkdaa;
                        for (int ii = 0; ii < dd.length; ii++) {
                            if (checkdaa.equals(dd[ii])) {
                                jiaoyan = true;
                                break;
                            }
                        }
                        if (jiaoyan == false) {
                            serverArgs.failCountInc(loopNumbers);
                            if (serverArgs.getDomainUrl().equals(url))
                                useFixedIp = true;
                            HttpDnsLog.Loge("httpdns", "校验码错误httpdns answer is : " + answer);
                            continue;
                        }
                    }

                    //在这里处理返回的消息。
                    answerJsonReslove(answer.toString(), ThreadType.SOURCE_SERVER);
                    // More than 29 names means other batches may remain, so the loop moves on; a
                    // single batch ends the request once it succeeds.
                    if (needQueryList.size() > 29) {
                        continue;
                    } else {
                        if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT)
                            HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);

                        return;
                    }
                } else {
                    serverArgs.failCountInc(loopNumbers);

                    if (serverArgs.getDomainUrl().equals(url))
                        useFixedIp = true;

                    HttpDnsLog.Loge("httpdns", "httpdns error with response code :" + statusCode);
                }

            } catch (AssertionError e) {
                HttpDnsLog.Loge("httpdns", "libcore bug");
            } catch (Exception e) {
                e.printStackTrace();
                if (serverArgs.getDomainUrl().equals(url))
                    useFixedIp = true;

                serverArgs.failCountInc(loopNumbers);
            } finally {
                // Runs after every pass, including a return or continue, so a timeout run always
                // clears its flag.
                if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT)
                    HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
                closeQuietly(writer);
                closeQuietly(reader);
                if (urlCon != null)
                    urlCon.disconnect();
            }
        }
    }

    /**
     * 错误码处理，当前只是使用错误码表征接收请求的服务器出现问题。
     *
     * @param errorNumbers
     */
    public static void errorNumberDeal(long errorNumbers) {
        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
        if (errorNumbers == 1001 || errorNumbers == 1002 || errorNumbers == 1003 || errorNumbers == 1005 || errorNumbers == 1006 || errorNumbers == 500) {
            serverArgs.failCountInc(0);
        } else if (errorNumbers == 1201) {
            serverArgs.setCanClientService(false);
            HttpDnsLog.Loge("httpdns", "close service!!!!!!!!!!!!!!");
        }
    }

    /**
     * 处理返回信息中的域名。
     *
     * @param answer
     * @param source
     */
    public static void answerJsonReslove(String answer, ThreadType source) {
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();

        if (answer == null || answer.isEmpty() || cacheTable.isNull())
            return;

        long currentTime = currentTimeMillis();
        HttpDnsLog.Logd("httpdns", "from : " + source + " httpdns answer is : " + answer);

        String host;
        int ttl;
        JSONArray hostArray;
        JSONObject hostObject;
        JSONObject jsonObject;
        try {
            jsonObject = (JSONObject) new JSONTokener(answer).nextValue();
            if (jsonObject != null) {
                // The value -1000000 marks a missing "errno", so only a code the server actually
                // sent is passed on.
                long errorNumber = jsonObject.optLong("errno", -1000000);
                if (errorNumber != -1000000) {
                    HttpDnsLog.Logd("httpdns", "错误码" + errorNumber);
                    errorNumberDeal(errorNumber);
                }

                JSONArray dnsInfo = jsonObject.optJSONArray("dns");
                if (dnsInfo != null) {
                    //dnsInfo all host;
                    for (int i = 0; i < dnsInfo.length(); i++) {
                        JSONObject dnsObject = dnsInfo.optJSONObject(i);
                        if (dnsObject != null) {
                            //获取host.
                            host = dnsObject.optString("host");
                            if (host != null) {

                                long endTime = 0;
                                // A missing ttl reads as 0, so the entry expires now. ttl 60 at
                                // time T gives T + 60000 ms, and a negative ttl leaves endTime at
                                // 0.
                                ttl = dnsObject.optInt("ttl");
                                if (ttl >= 0)
                                    endTime = ttl * 1000L + currentTime;
                                hostArray = dnsObject.optJSONArray("ips");
                                if (hostArray != null) {
                                    int hostNum = hostArray.length();
                                    if (host.equals(serverArgs.getHttpDnsServerDomain())) {
                                        ArrayList<String> tmpList = new ArrayList<String>();
                                        for (int k = 0; k < hostNum; k++) {
                                            hostObject = hostArray.optJSONObject(k);
                                            if (hostObject != null) {
                                                String ipTemp = hostObject.optString("ip");
                                                if (ipTemp != null && IsLogicIP(ipTemp)) {
                                                    tmpList.add(ipTemp);
                                                }
                                            }
                                        }
                                        serverArgs.setServerArgs(-1, tmpList);
                                    } else {
                                        ArrayList<HttpDnsOrigin> tmpList = new ArrayList<HttpDnsOrigin>();
                                        for (int k = 0; k < hostNum; k++) {
                                            hostObject = hostArray.optJSONObject(k);
                                            if (hostObject != null) {
                                                String ipTemp = hostObject.optString("ip");
                                                if (ipTemp != null && IsLogicIP(ipTemp)) {
                                                    HttpDnsOrigin temp = new HttpDnsOrigin(ipTemp, endTime);
                                                    tmpList.add(temp);
                                                }
                                            }
                                        }
                                        // A host whose IPs are all rejected is dropped from the
                                        // query list, but its empty list is still handed to the
                                        // cache.
                                        if (tmpList.size() == 0)
                                            cacheTable.removeHostFromQueryToEmpty(host);
                                        if (tmpList.size() >= 0) {
                                            cacheTable.addOriginListToCache(host, tmpList, 0);
                                        }
                                    }
                                } else
                                    cacheTable.removeHostFromQueryToEmpty(host);
                            }
                        }
                    }
                    // Only server answers are saved, so loading the saved file does not write it
                    // straight back.
                    if (source == ThreadType.SOURCE_SERVER)
                        storageHandler(ThreadType.HTTPDNSFILE_WRITE, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless persistence is switched on. A read installs the context, decrypts and
     * applies the saved answer, then overwrites it with "" and a new timestamp so it is applied
     * only once.
     */
    public static void storageHandler(ThreadType type, Context context) {
        if (!HttpDnsArgs.isPersistenceStorage.get())
            return;

        if (type == ThreadType.HTTPDNSFILE_READ) {
            PersistenceStorage.getInstance().setContext(context);
            String buffer = PersistenceStorage.getInstance().read();

            if (buffer != null) {
                answerJsonReslove(HttpDnsHost.getInstance().decrypt(buffer), ThreadType.SOURCE_FILE);
                PersistenceStorage.getInstance().write("");
            }

        } else if (type == ThreadType.HTTPDNSFILE_WRITE) {
            String buffer = buildJsonFromLocal();
            HttpDnsLog.Logd("httpdns_storageHandler", buffer);
            if (buffer != null) {
                PersistenceStorage.getInstance().write(HttpDnsHost.getInstance().encrypt(buffer));
            }
        }
    }

    /**
     * 从本地信息中构建json串
     *
     * @return json串
     */
    public static String buildJsonFromLocal() {
        // Returns {"dns":[cached hosts…, server info]}, the layout answerJsonReslove reads, or ""
        // when the table gives nothing or building fails.
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        JSONObject json = new JSONObject();
        try {
            JSONArray dnsLists = cacheTable.buildJsonFromTable();

            if (dnsLists != null) {
                JSONObject serverinfo = HttpDnsArgs.getInstance().getServerCacheLocal();
                if (serverinfo != null)
                    dnsLists.put(serverinfo);
                json.put("dns", dnsLists);
            }

            if (json.length() > 0)
                return json.toString();
        } catch (Exception e) {
            HttpDnsLog.Loge("httpdns", "build Json From local failed " + e.getMessage());
        }

        return "";
    }

}
