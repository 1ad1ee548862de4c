package unnamed;

import com.selrovel.idl.NoAuth;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.LwpSdk;
import com.selrovel.protocol.android.CloudSettingPushModel;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the object behind an IDL interface. A call of one of its methods (the arguments, then a
 * Callback2 last) is sent to the server as a request to "/r/" + the interface name without its
 * "Service" suffix + "/" + the method: the callback's filters run on the request first (they add
 * the "dt" header that names the payload codec), the arguments travel as an array, a @NoAuth
 * method may go before login. An OK answer is decoded into the callback's type and passed to
 * onSuccess; any other answer becomes a ResultError (the one in the payload, else the status) for
 * caught, and a broken connection a caught with no ResultError.
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<Class<?>, Object>();

    public static <T> T getService(final Class<T> service) {
        Object proxy = SERVICES.get(service);
        if (proxy == null) {
            final String path = ServiceNames.pathPrefix + ServiceNames.stripServiceSuffix(service.getSimpleName())
                    + ServiceNames.pathSeparator;
            proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
                @Override
                public Object invoke(Object self, Method method, Object[] args) {
                    if (method.getDeclaringClass() == Object.class) {
                        if ("equals".equals(method.getName())) {
                            return self == args[0];
                        }
                        return "hashCode".equals(method.getName()) ? System.identityHashCode(self) : service.getName();
                    }
                    call(path + method.getName(), method, args == null ? new Object[0] : args);
                    return null;
                }
            });
            SERVICES.put(service, proxy);
        }
        return (T) proxy;
    }

    private static void call(String url, Method method, Object[] args) {
        final Callback2<Object> callback = (Callback2<Object>) args[args.length - 1];
        List<Object> params = Arrays.asList(args).subList(0, args.length - 1);

        Request.Builder builder = Request.request(url);
        if (method.isAnnotationPresent(NoAuth.class)) {
            builder.attr(Attributes.NO_AUTH, true);
        }
        callback.setRequestBuilder(builder);
        callback.getRequestFilterChain().runBeforeFilters(callback);
        builder = callback.getRequestBuilder();
        List<String> types = builder.headers("dt");
        final String dt = types == null || types.isEmpty() ? "p" : types.get(0);
        builder.payload(JsonCodecFactory.getCodec(dt).encode(params, true));

        Request request = builder.build();
        request.setReply(new Reply<Response>() {
            @Override
            public void on(Response response) {
                try {
                    answer(callback, response, dt);
                } finally {
                    callback.getRequestFilterChain().runAfterFilters(callback);
                }
            }
        });
        CloudSettingPushModel engine = LwpSdk.getInstance().getEngine();
        if (engine == null) {
            callback.caught(null, new IOException("LWP is not initialized"));
        } else {
            engine.send(request);
        }
    }

    private static void answer(Callback2<Object> callback, Response response, String dt) {
        Constants.Status status = response.status();
        String type = response.header("dt");
        JsonCodec codec = JsonCodecFactory.getCodec(type == null ? dt : type);
        Object result;
        ResultError error = null;
        try {
            if (status == Constants.Status.OK) {
                result = codec.decode(response.payload(), callback.getType());
            } else if (status == Constants.Status.NETWORK_BROKEN) {
                callback.caught(null, new IOException("network broken"));
                return;
            } else {
                error = codec.decode(response.payload(), ResultError.class);
                if (error == null) {
                    error = new ResultError(String.valueOf(status.code), status.name());
                }
                result = null;
            }
        } catch (RuntimeException e) {
            callback.caught(null, e);
            return;
        }
        if (error != null) {
            callback.caught(error, null);
        } else {
            callback.onSuccess(result);
        }
    }
}
