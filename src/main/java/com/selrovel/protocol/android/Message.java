package com.selrovel.protocol.android;

import com.selrovel.protocol.attribute.AttributeKey;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request or a response: a start line (the url of a request, the status of a response), the
 * message id, headers (a key may repeat), a payload, local attributes and the reply that takes
 * the answer.
 *
 * On the wire a message is text lines, then the payload: the start line, "mid: id seq", one line
 * "key: value" per header, an empty line, the payload bytes. A request's start line begins with
 * '/', a response's is its status code.
 */
public abstract class Message<S, R> {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected S startline;
    protected MessageID messageID;
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    private byte[] payload;
    private final Map<AttributeKey<?>, Attribute<?>> attrs = new HashMap<AttributeKey<?>, Attribute<?>>();
    private Reply<R> reply;

    protected Message(S startline) {
        this.startline = startline;
    }

    protected Message(S startline, MessageID messageID) {
        this.startline = startline;
        this.messageID = messageID;
    }

    public final S startLine() {
        return startline;
    }

    public final void resetStartLine(S startline) {
        this.startline = startline;
    }

    public final MessageID getMessageID() {
        return messageID;
    }

    public final void setMessageID(MessageID messageID) {
        this.messageID = messageID;
    }

    /**
     * The message id as text, null before one is given.
     */
    public final String getId() {
        return messageID == null ? null : messageID.toString();
    }

    /**
     * The first value of the header, or null.
     */
    public final String header(String key) {
        List<String> values = headers.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Adds a value; earlier values of the key stay.
     */
    public final void header(String key, String value) {
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            headers.put(key, values);
        }
        values.add(value);
    }

    /**
     * Replaces every value of the key.
     */
    public final void set(String key, String value) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        headers.put(key, values);
    }

    public final List<String> getHeaders(String key) {
        return headers.get(key);
    }

    public final Map<String, List<String>> getHeaders() {
        return headers;
    }

    public final byte[] payload() {
        return payload;
    }

    public final void payload(byte[] payload) {
        this.payload = payload;
    }

    public final <T> Attribute<T> attr(AttributeKey<T> key) {
        Attribute<T> attribute = (Attribute<T>) attrs.get(key);
        if (attribute == null) {
            attribute = new Attribute<T>();
            attrs.put(key, attribute);
        }
        return attribute;
    }

    public final boolean hasAttr(AttributeKey<?> key) {
        Attribute<?> attribute = attrs.get(key);
        return attribute != null && attribute.get() != null;
    }

    public final Reply<R> getReply() {
        return reply;
    }

    public final void setReply(Reply<R> reply) {
        this.reply = reply;
    }

    public final byte[] encode() {
        StringBuilder sb = new StringBuilder();
        sb.append(startline).append("\r\n");
        if (messageID != null) {
            sb.append("mid: ").append(messageID).append("\r\n");
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(entry.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        sb.append("\r\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = sb.toString().getBytes(UTF8);
        out.write(head, 0, head.length);
        if (payload != null) {
            out.write(payload, 0, payload.length);
        }
        return out.toByteArray();
    }

    /**
     * Reads a message written by encode: a Request or a Response.
     */
    public static Message<?, ?> decode(byte[] data) {
        int end = -1;
        for (int i = 0; i + 3 < data.length; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                end = i;
                break;
            }
        }
        if (end < 0) {
            throw new IllegalArgumentException("no message head");
        }
        String[] lines = new String(data, 0, end, UTF8).split("\r\n");
        Message<?, ?> message = lines[0].startsWith("/")
                ? new Request(lines[0]) : new Response(Integer.valueOf(lines[0].trim()));
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(": ");
            String key = lines[i].substring(0, colon);
            String value = lines[i].substring(colon + 2);
            if ("mid".equals(key)) {
                int space = value.lastIndexOf(' ');
                message.messageID = new MessageID(value.substring(0, space), Integer.parseInt(value.substring(space + 1)));
            } else {
                message.header(key, value);
            }
        }
        if (end + 4 < data.length) {
            byte[] body = new byte[data.length - end - 4];
            System.arraycopy(data, end + 4, body, 0, body.length);
            message.payload = body;
        }
        return message;
    }

    public static final class Attribute<T> {
        private volatile T value;

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
