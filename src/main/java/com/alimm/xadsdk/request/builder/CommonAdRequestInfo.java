/*
 * Extends RequestInfo with a request URL, which stays null until setUrl is called; the setter
 * returns this for chaining.
 */
package com.alimm.xadsdk.request.builder;

public class CommonAdRequestInfo extends RequestInfo {

    /**
     * 请求地址
     */
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public CommonAdRequestInfo setUrl(String url) {
        this.mUrl = url;
        return this;
    }

}
