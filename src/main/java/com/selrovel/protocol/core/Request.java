/*
 * A Request is a message whose start line is its url, plus a timeout and three timing fields that
 * other code fills in. Static factories either attach a freshly generated MessageID or take one
 * from the caller. request(String) instead returns a Builder wrapping a Request made without a
 * MessageID. The Builder collects headers, attributes, timeout and payload. On build() it folds
 * every header marked as cached into a single cache-header entry.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.android.Message;
import com.selrovel.protocol.attribute.AttributeKey;
import com.selrovel.protocol.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Request extends Message<String, Response> {

    /**
     * Default timeout of 20000; the constructors taking an int and setTimeout replace it.
     */
    private long timeout = 20*1000;
    /**
     * All three timestamps stay 0 until their setters are called; nothing in this class sets them.
     */
    private long pendTime = 0;
    private long sendTime = 0;
    private long endTime = 0;

    public Request(String startline) {
        super(startline);
    }


    public Request(String startline, int timeout) {
        super(startline);
        this.timeout = timeout;
    }


    public Request(String startline, MessageID messageID) {
        super(startline, messageID);
    }

    public Request(String startline, MessageID messageID, int timeout) {
        super(startline, messageID);
        this.timeout = timeout;
    }

    /**
     * Unlike the single-argument constructor, this pairs the request with MessageID.newMid(), so
     * its seq starts at 0.
     */
    public static Request newRequest(String startline) {
        return new Request(startline, MessageID.newMid());
    }


    public static Request request(String startline, int timeout) {
        return new Request(startline, MessageID.newMid(), timeout);
    }

    public static Request request(String startline, MessageID messageID) {
        return new Request(startline, messageID);
    }

    public static Request request(String startline, MessageID messageID, int timeout) {
        return new Request(startline, messageID, timeout);
    }

    public final String url() {
        return startLine();
    }

    /**
     * Returns a Builder, not a Request: request(url) and request(url, timeout) differ only by
     * arguments yet give different result types.
     */
    public static com.selrovel.protocol.core.Request.Builder request(String url) {
        return new com.selrovel.protocol.core.Request.Builder(url);
    }

    public final long getTimeout() {
        return timeout;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final long getPendTime() {
        return pendTime;
    }

    public final void setPendTime(long pendTime) {
        this.pendTime = pendTime;
    }

    public final long getSendTime() {
        return sendTime;
    }

    public final void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public static interface Processor {

        public void on(int time, int pos);

    }

    public final static class Builder {

        com.selrovel.protocol.core.Request request;

        /**
         * Holds the keys passed with cacheHeader true; it stays null until the first such key, so
         * build() can skip the join.
         */
        Set<String> cacheHeaders = null;

        private Builder(String url) {
            this.request = new com.selrovel.protocol.core.Request(url);
        }

        public final Builder header(String key, String value) {
            request.header(key, value);
            return this;
        }

        public final Builder set(String key, String value) {
            request.set(key, value);
            return this;
        }

        /**
         * The call is dropped when value is null or the key is cache-header itself, so callers
         * cannot overwrite the header build() writes. Cached keys go into a set, so repeating a
         * key lists it once.
         */
        public final Builder header(String key, String value, boolean cacheHeader) {
            if (value != null && !"cache-header".equals(key)) {
                request.header(key, value);
                if (cacheHeader) {
                    if (cacheHeaders == null) {
                        cacheHeaders = new HashSet<String>();
                    }
                    cacheHeaders.add(key);
                }
            }
            return this;
        }

        /**
         * Returns void, so it cannot be chained like the other builder methods.
         */
        public final <T> void attr(AttributeKey<T> key, T value) {
            request.attr(key).set(value);
        }

        public final Builder timeout(long timeout) {
            this.request.setTimeout(timeout);
            return this;
        }

        public final Builder payload(byte[] bytes) {
            this.request.payload(bytes);
            return this;
        }

        public final String url() {
            return this.request.startLine();
        }

        /**
         * A null, empty or whitespace-only url is ignored and the current start line is kept.
         */
        public final void resetUrl(String url) {
            if (url != null && !"".equals(url.trim())) {
                this.request.resetStartLine(url);
            }
        }

        public final List<String> headers(String key) {
            return this.request.getHeaders(key);
        }

        /**
         * With cached keys a and b, the request gets cache-header "a b", in HashSet order, so the
         * order may vary. Each call returns the same Request instance.
         */
        public final com.selrovel.protocol.core.Request build() {

            if (cacheHeaders != null && !cacheHeaders.isEmpty()) {
                request.header("cache-header", StringUtils.join(cacheHeaders.iterator(), ' '));
            }
            return this.request;
        }

    }

}
