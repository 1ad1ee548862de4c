/*
 * Builds the two payload codecs and keeps one of each in static fields: getCodec hands out those
 * shared instances, and create makes new ones. The MessagePack codec writes with MessagePackWriter
 * and reads through a reader bounded to the payload's length, and MessageObjectConverter then
 * shapes the raw value into the requested type. The JSON codec converts with its own Gson over
 * UTF-8 text.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * The payload codecs by the "dt" header: "p" is MessagePack (IDL models travel as maps from field
 * id to value), anything else is JSON.
 */
public final class JsonCodecFactory {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final JsonCodec PACK = create("p");
    private static final JsonCodec JSON = create(null);

    public static JsonCodec getCodec(String dt) {
        // Only the exact string "p" selects MessagePack; null, empty or any other value gets the
        // JSON codec.
        return "p".equals(dt) ? PACK : JSON;
    }

    public static JsonCodec create(String dt) {
        if ("p".equals(dt)) {
            return new JsonCodec() {
                @Override
                protected byte[] encode(Object object) throws Exception {
                    MessagePackWriter writer = new MessagePackWriter();
                    try {
                        writer.writeObject(object);
                    } finally {
                        // The writer is closed even when writeObject throws, and its bytes are
                        // taken only after closing.
                        writer.close();
                    }
                    return writer.buffer.toByteArray();
                }

                @Override
                protected Object decodeObject(byte[] payload, Type type) throws Exception {
                    MessagePackReader reader = new MessagePackReader(
                            new BoundedDataReader(new ByteArrayInputStream(payload), payload.length));
                    // The reader yields an untyped value, and the converter maps it onto the
                    // requested Type.
                    return MessageObjectConverter.convert(type, reader.readObject());
                }
            };
        }
        return new JsonCodec() {
            private final Gson gson = new Gson();

            @Override
            protected byte[] encode(Object object) {
                return gson.toJson(object).getBytes(UTF8);
            }

            @Override
            protected Object decodeObject(byte[] payload, Type type) {
                return gson.fromJson(new String(payload, UTF8), type);
            }
        };
    }
}
