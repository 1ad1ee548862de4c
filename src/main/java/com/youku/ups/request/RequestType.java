package com.youku.ups.request;

/**
 * The transport a play-info request goes over.
 */
public enum RequestType {
    OKHTTP,
    MTOP,
    ANDROIDHTTP
}
