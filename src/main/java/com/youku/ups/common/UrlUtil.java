package com.youku.ups.common;

/**
 * The play-info server's address ("http://host"), set when the client is initialised.
 */
public class UrlUtil {
    public static String UPS_DOMAIN;
}
