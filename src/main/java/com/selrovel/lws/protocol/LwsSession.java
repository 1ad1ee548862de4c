/*
 * Holds a session's id, AES key, version and expiry period in minutes, and tracks an absolute
 * expiry deadline that only starts once touchExpire is called.
 */
package com.selrovel.lws.protocol;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class LwsSession implements Serializable {

    private byte[] id;

    private byte[] aesKey;

    private int expire = 2 * 60;

    private int version;

    private long expireTime = 0;

    public LwsSession(byte[] id, byte[] aesKey, int expire, int version) {
        this.id = id;
        this.aesKey = aesKey;
        this.expire = expire;
        this.version = version;
    }

    public byte[] getId() {
        return id;
    }

    public byte[] getAesKey() {
        return aesKey;
    }

    public int getExpire() {
        return expire;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Treats expire as minutes: with the default 120 the deadline becomes now plus 7,200,000 ms,
     * and each call pushes it forward.
     */
    public void touchExpire() {
        long now = System.currentTimeMillis();
        expireTime = TimeUnit.MINUTES.toMillis(expire) + now;
    }

    /**
     * Returns false until touchExpire has run, since expireTime stays 0 until then.
     */
    public boolean isExpire() {
        long now = System.currentTimeMillis();
        return expireTime > 0 && now > expireTime;
    }

}
