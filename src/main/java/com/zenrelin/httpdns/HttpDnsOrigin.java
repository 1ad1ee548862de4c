package com.zenrelin.httpdns;

/**
 * One address a host resolved to, and the time (ms) until which it holds.
 */
public class HttpDnsOrigin {
    private final String originIP;
    private final long originTTL;

    public HttpDnsOrigin(String ip, long endTime) {
        this.originIP = ip;
        this.originTTL = endTime;
    }

    public String getOriginIP() {
        return originIP;
    }

    public long getOriginTTL() {
        return originTTL;
    }

    @Override
    public String toString() {
        return " ip " + originIP + " ttl " + originTTL;
    }
}
