package unnamed;

import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

/**
 * Joins the push handlers to the connection: the server pushes a handler's topic to "/s/" +
 * topic; the payload is decoded (by its "dt" header) into the handler's type, and the handler
 * acks it through the MessageCallback (onStart: OK, onError: 500 with the reason).
 */
public enum PushHandlerRegistry {
    INSTANCE;

    public void register(final ReceiverMessageHandler<Object> handler) {
        LWP.subscribe("/s/" + handler.getTopic(), new Receive<Request, Response>() {
            @Override
            public void apply(final Request request, final Callback<Response> out) {
                Object data;
                try {
                    String dt = request.header("dt");
                    data = JsonCodecFactory.getCodec(dt == null ? "p" : dt).decode(request.payload(), handler.getReturnType());
                } catch (RuntimeException e) {
                    Response response = Response.response(request, Constants.Status.BAD_REQUEST.code);
                    response.payload(String.valueOf(e.getMessage()).getBytes());
                    out.apply(response);
                    return;
                }
                handler.onReceived(data, new ReceiverMessageHandler.MessageCallback() {
                    @Override
                    public void onStart() {
                        out.apply(Response.response(request, Constants.Status.OK.code));
                    }

                    @Override
                    public void onError(String reason) {
                        Response response = Response.response(request, Constants.Status.INTERNAL_SERVER_ERROR.code);
                        response.payload(reason == null ? null : reason.getBytes());
                        out.apply(response);
                    }

                    @Override
                    public String getPayload() {
                        return request.getId();
                    }
                });
            }
        });
    }
}
