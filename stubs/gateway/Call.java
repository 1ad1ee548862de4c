/*
 * Stands for the back-end servers (part of the gateway): one IDL call as the gateway received
 * it: the url, the headers, the arguments (decoded with the app's codec) and the connection.
 */
package gateway;

import com.selrovel.protocol.core.Request;

import java.lang.reflect.Type;

import unnamed.MessageObjectConverter;

public final class Call {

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
     * The logged-in user of the connection; an IDL call that needs one fails with 401 without.
     */
    public long uid() throws GatewayError {
        if (session.uid == 0) {
            throw new GatewayError(401, "401", "not logged in");
        }
        return session.uid;
    }
}
