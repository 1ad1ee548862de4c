package com.zenrelin.httpdns;

/**
 * Stands for the httpdns native library (the request checksum and the cache file's cipher), which
 * this build does not have: it reports itself unavailable, so requests go without a checksum and
 * the cache file is neither written nor read.
 */
public class HttpDnsHost {
    private static final HttpDnsHost INSTANCE = new HttpDnsHost();

    public static HttpDnsHost getInstance() {
        return INSTANCE;
    }

    public String getCheckSum(String text) {
        return null;
    }

    public String encrypt(String text) {
        return null;
    }

    public String decrypt(String text) {
        return null;
    }
}
