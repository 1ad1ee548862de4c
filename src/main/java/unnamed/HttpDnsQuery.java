package unnamed;

import com.zenrelin.httpdns.HttpDns;

import java.util.ArrayList;

/**
 * Network DNS: the address the project's own httpdns client has for a host.
 */
public final class HttpDnsQuery {
    public static final class IpInfo {
        private final String ip;

        IpInfo(String ip) {
            this.ip = ip;
        }

        public String getIp() {
            return ip;
        }
    }

    public static final class HttpDnsResult {
        public final IpInfo ipInfo;

        HttpDnsResult(String ip) {
            this.ipInfo = new IpInfo(ip);
        }
    }

    /**
     * The addresses found for domain; empty when there is none yet.
     */
    public static ArrayList<HttpDnsResult> query(String domain) {
        ArrayList<HttpDnsResult> results = new ArrayList<HttpDnsResult>();
        String ip = HttpDns.getInstance().getIpByHttpDns(domain);
        if (ip != null) {
            results.add(new HttpDnsResult(ip));
        }
        return results;
    }
}
