package com.yunos.tv.common.http;

/**
 * The HTTP names the player's requests use.
 */
public class HttpConstant {
    public enum HttpMethod {
        GET, POST
    }
}
