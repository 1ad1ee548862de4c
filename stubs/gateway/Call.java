/*
 * Stands for the back-end servers (part of the gateway): one IDL call as the gateway received
 * it: the url, the headers, the arguments (decoded with the app's codec) and the connection.
 */
package gateway;

import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.IOException;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

import unnamed.JsonCodecFactory;
import unnamed.MessageObjectConverter;

public final class Call {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public final Request request;
    public final Session session;
    private final Object[] args;

    Call(Request request, Session session, Object[] args) {
        this.request = request;
        this.session = session;
        this.args = args;
    }

    public String url() {
        return request.url();
    }

    /**
     * The argument at index as the type (a model class, String, Long, List ...); null if absent.
     */
    public <T> T arg(int index, Type type) throws Exception {
        if (args == null || index >= args.length) {
            return null;
        }
        return (T) MessageObjectConverter.convert(type, args[index]);
    }

    /**
     * A field of a model argument, by its FieldId (see the model class), as it came: a number,
     * text, a list or a map; null if absent.
     */
    public Object field(int index, int fieldId) {
        if (args == null || index >= args.length || !(args[index] instanceof Map)) {
            return null;
        }
        Object value = ((Map<?, ?>) args[index]).get(fieldId);
        return value instanceof byte[] ? new String((byte[]) value, UTF8) : value;
    }

    public long number(int index, int fieldId) {
        Object value = field(index, fieldId);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /**
     * Sends a part of the answer now (status 206, PARTIAL); what the handler returns is the last.
     */
    public void partial(Object model) throws IOException {
        Response response = new Response(206, request.getMessageID());
        response.set("dt", "p");
        response.payload(JsonCodecFactory.getCodec("p").encode(model, true));
        session.send(response);
    }

    /**
     * The logged-in user of the connection; an IDL call that needs one fails with 401 without.
     */
    public long uid() throws GatewayError {
        if (session.uid == 0) {
            throw new GatewayError(401, "401", "not logged in");
        }
        return session.uid;
    }
}
