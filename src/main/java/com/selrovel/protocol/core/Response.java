/*
 * A Response is a message whose start line is an integer status code, which status() maps to
 * Constants.Status. Both factories give the response the request's MessageID. The Builder also
 * carries most request headers over before the caller adds or sets its own.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.android.Message;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Response extends Message<Integer, Void> {

    public Response(Integer startline) {
        super(startline);
    }

    public Response(Integer startline, MessageID messageID) {
        super(startline, messageID);
    }

    /**
     * Takes a raw int status, so no Constants.Status lookup happens here.
     */
    public static Response response(Request request, int status) {
        return new Response(status, request.getMessageID());
    }


    public static Response.Builder response(Request request, Constants.Status status) {
        return new Response.Builder(request, status);
    }

    public Constants.Status status() {
        return Constants.Status.valueOf(startline.intValue());
    }


    public static final class Builder {
        Response response;
        // request headers that are not copied into the response
        final static String NO_REPLY = "zip len via";

        /**
         * The response gets the status code and the MessageID from the request. Request
         * headers are copied unless the key starts with "x-" or matches NO_REPLY.
         */
        private Builder(Request request, Constants.Status status) {
            this.response = new Response(status.code, request.getMessageID());
            Set<Map.Entry<String, List<String>>> entries = request.getHeaders().entrySet();
            for (Map.Entry<String, List<String>> entry : entries) {
                // NO_REPLY.contains is a substring test on the whole string. It drops len, zip and
                // via, and also any key that is a substring of it, such as ip.
                if (!entry.getKey().startsWith("x-") && !NO_REPLY.contains(entry.getKey())) {
                    response.getHeaders().put(entry.getKey(), entry.getValue());
                }
            }
        }

        public final Builder header(String key, String value) {
            response.header(key, value);
            return this;
        }

        public final Builder set(String key, String value) {
            response.set(key, value);
            return this;
        }

        public final Builder payload(byte[] bytes) {
            response.payload(bytes);
            return this;
        }

        public final Response build() {
            return response;
        }
    }


}
