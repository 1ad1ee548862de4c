package com.zenrelin.httpdns;

/**
 * Why a resolve request is made (init, a new host, expired answers, a network change), which
 * way the cache file is used, and where an answer comes from (the server or the file).
 */
public enum ThreadType {
    HTTPDNSREQUEST_INIT,
    HTTPDNSREQUEST_NEWADD,
    HTTPDNSREQUEST_TIMEOUT,
    HTTPDNSREQUEST_NETWORKCHANGE,
    HTTPDNSFILE_READ,
    HTTPDNSFILE_WRITE,
    SOURCE_SERVER,
    SOURCE_FILE
}
