package com.alibaba.doraemon.request;

/**
 * Rewrites request URLs before they are sent.
 */
public interface UrlRewriter {

    /**
     * url with the scheme it is to go over (e.g. lwp:// turned into https://).
     */
    String rewriteProtocol(String url);
}
