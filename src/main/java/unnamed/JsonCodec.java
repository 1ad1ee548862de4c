package unnamed;

import java.lang.reflect.Type;

/**
 * Turns objects into a request or reply payload and back. The payload's format is the one the
 * message's "dt" header names (see JsonCodecFactory).
 */
public abstract class JsonCodec {

    /**
     * A failure is thrown when throwError is set; otherwise it is logged and null comes back.
     */
    public final byte[] encode(Object object, boolean throwError) {
        try {
            return encode(object);
        } catch (Exception e) {
            if (throwError) {
                throw new IllegalArgumentException("encode " + (object == null ? null : object.getClass()), e);
            }
            System.out.println("encode fail:" + e);
            return null;
        }
    }

    /**
     * A null or empty payload gives null. A payload that does not fit the type throws.
     */
    public final <T> T decode(byte[] payload, Type type) {
        if (payload == null || payload.length == 0 || type == Void.class || type == void.class) {
            return null;
        }
        try {
            return (T) decodeObject(payload, type);
        } catch (Exception e) {
            throw new IllegalArgumentException("decode " + type, e);
        }
    }

    public final Object fromJson(byte[] payload, Class<?> type) {
        return decode(payload, type);
    }

    protected abstract byte[] encode(Object object) throws Exception;

    protected abstract Object decodeObject(byte[] payload, Type type) throws Exception;
}
