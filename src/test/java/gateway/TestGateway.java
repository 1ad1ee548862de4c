package gateway;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Response;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The gateway the tests that talk over the app's connection share: the connection is made once
 * per test sandbox and keeps the address it was made with, so one gateway serves them all.
 */
public final class TestGateway {

    private static Gateway gateway;

    public static synchronized Gateway get() throws Exception {
        if (gateway == null) {
            gateway = Gateway.start(new File("stubs/gateway-data.json"), 0, 0);
            LWP.initialize(RuntimeEnvironment.getApplication());
        }
        return gateway;
    }

    /** Registers a token of the user on the connection, as a login does. */
    public static void login(long uid) throws Exception {
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);
        LWP.tokenChanged(get().issueToken(uid), new Reply<Response>() {
            @Override
            public void on(Response response) {
                answers.add(response.status());
            }
        });
        Object status = answers.poll(10, TimeUnit.SECONDS);
        if (status != Constants.Status.OK) {
            throw new IllegalStateException("login of " + uid + ": " + status);
        }
    }
}
