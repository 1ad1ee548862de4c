/*
 * Runs the auth flow against a local Gateway that is started once per class from a temp JSON file
 * naming one parent. setUp wires the app globals, the JSON cache prefs, AuthService and one
 * QrLoginSyncHandler, and listens for LOGIN, LOGOUT and KICKOUT broadcasts. Helpers fetch a QR
 * code after device auth, confirm it over HTTP as the parent, and wait for LOGIN. The tests then
 * check the login state, a second AuthManager reading the stored login, logout, kick-out, and the
 * error codes of refused codes. Every wait idles the main looper and polls, failing after ten
 * seconds.
 */
package com.alibaba.wukong.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.dingtalk.study.idl.login.client.QrcodeIService;
import com.alibaba.dingtalk.study.idl.login.models.LoginResultModel;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;
import unnamed.AppGlobals;
import unnamed.JsonCache;
import unnamed.LoginManager;
import unnamed.QrLoginSyncHandler;
import unnamed.ResultCallback2;
import unnamed.ServiceLocator;

/**
 * The login of the program against the gateway: the QR code the gateway mints, its confirm call,
 * the login push, the stored login, the next start, logout and kick-out.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package names no class, so nothing more is instrumented): the auth
// client and its connection are process singletons, started here against this class's gateway.
@Config(application = Application.class, instrumentedPackages = "com.alibaba.wukong.auth.sandbox")
public class AuthServiceTest {

    /**
     * The uid of the only parent in the gateway's data; confirm and kick requests send it, and the
     * tests expect it as the open id after login.
     */
    private static final long PARENT = 20001;
    /**
     * Static and started once in startGateway, so every test talks to the same gateway.
     */
    private static Gateway gateway;
    /**
     * Static and created at most once, although setUp runs before every test.
     */
    private static QrLoginSyncHandler qrLogin;

    /**
     * Each test instance gets its own list, so an action broadcast in one test never satisfies
     * another test's wait.
     */
    private final List<String> actions = new CopyOnWriteArrayList<String>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actions.add(intent.getAction());
        }
    };

    @BeforeClass
    public static void startGateway() throws Exception {
        // The data file is written before Gateway.start so the gateway has it at start;
        // deleteOnExit removes it when the JVM ends.
        File data = File.createTempFile("gateway", ".json");
        data.deleteOnExit();
        FileOutputStream out = new FileOutputStream(data);
        // The only field is a parents array with a single entry: PARENT, nicknamed "Parent".
        out.write(("{\"parents\": [{\"uid\": " + PARENT + ", \"nick\": \"Parent\"}]}").getBytes("UTF-8"));
        out.close();
        gateway = Gateway.start(data, 0, 0);
    }

    @Before
    public void setUp() {
        // as CoreApplication starts the app globals, the account cache, the auth client and the
        // login push handler
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.getInstance().application = app;
        AppGlobals.getInstance().context = app;
        JsonCache.getInstance().prefs = app.getSharedPreferences(JsonCache.prefsName, Context.MODE_PRIVATE);
        AuthService.getInstance().init(app);
        // Keeps one handler for the whole class rather than one per test.
        if (qrLogin == null) {
            qrLogin = new QrLoginSyncHandler();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.wukong.auth.LOGIN");
        filter.addAction("com.alibaba.wukong.auth.LOGOUT");
        filter.addAction("com.alibaba.wukong.auth.KICKOUT");
        // Registered for every test and unregistered in tearDown, so receivers don't pile up
        // across tests.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        // Unregisters the receiver setUp registered for this test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    /** Lets the main looper run until the condition holds (the gateway answers on its threads). */
    private static void await(Condition condition) throws Exception {
        // Ten-second deadline; each round runs main-looper work due within the next 100 ms and
        // then sleeps 20 ms to give the gateway's threads time.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first idle, so one that already holds returns at
        // once.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Returns the status and the body as one string, for example "200 confirmed". Bodies of a 400
     * or higher come from the error stream. A single read of at most 1024 bytes is taken, and a
     * read of -1 or 0 gives an empty body.
     */
    private static String http(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(gateway.httpUrl() + path).openConnection();
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] body = new byte[1024];
        int n = in.read(body);
        in.close();
        return status + " " + (n > 0 ? new String(body, 0, n, "UTF-8") : "");
    }

    /** As HomeActivity does it: device auth, then a QR code from the gateway. */
    private static String qrCode() throws Exception {
        // A one-element array so the anonymous callbacks can set the result; it stays null until
        // one of them fires.
        final String[] code = new String[1];
        AuthService.getInstance().authDevice(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The QR request goes out only after device auth succeeds.
                ServiceLocator.getService(QrcodeIService.class).generateForLwpQr(new ResultCallback2<String>() {
                    @Override
                    public void onResult(String result) {
                        // the code the device shows is the one it logs in with
                        LoginManager.getInstance().loginUid = result;
                        code[0] = result;
                    }

                    @Override
                    public void onError(String c, String reason) {
                        // A failure is returned as "failed <code>" so the wait ends and the
                        // caller's assertion shows the code.
                        code[0] = "failed " + c;
                    }
                });
            }

            @Override
            public void onException(String c, String reason) {
                // A device-auth failure is reported the same way and ends the wait.
                code[0] = "failed " + c;
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
        await(new Condition() {
            @Override
            public boolean holds() {
                return code[0] != null;
            }
        });
        return code[0];
    }

    /** The parent confirms the code shown; the login push logs the device in. */
    private void logIn() throws Exception {
        String code = qrCode();
        // The gateway answers "200 confirmed" for a valid code confirmed by the known parent.
        assertEquals("200 confirmed", http("/qr/confirm?uid=" + PARENT + "&code=" + code));
        await(new Condition() {
            @Override
            public boolean holds() {
                return actions.contains("com.alibaba.wukong.auth.LOGIN");
            }
        });
    }

    @Test
    public void login() throws Exception {
        logIn();
        assertTrue(AuthService.getInstance().isLogin());
        assertEquals(PARENT, AuthService.getInstance().getOpenId());
        // The latest auth info must report ONLINE once the login push has arrived.
        assertEquals(AuthInfo.AuthStatus.ONLINE, AuthService.getInstance().latestAuthInfo().getStatus());
    }

    @Test
    public void autoLogin() throws Exception {
        logIn();
        // the next start reads the login stored in the app's storage and registers its token again
        final AuthManager next = new AuthManager(AuthService.getInstance().getContext());
        // The open id is checked before autoLogin, so this value can only have come from storage.
        assertEquals(PARENT, next.getOpenId());
        next.autoLogin(PARENT);
        await(new Condition() {
            @Override
            public boolean holds() {
                // next has its own auth info, so the wait follows that manager, not the service's.
                return next.getAuthInfo().getStatus() == AuthInfo.AuthStatus.ONLINE;
            }
        });
        assertTrue(next.isLogin());
    }

    @Test
    public void logout() throws Exception {
        logIn();
        AuthService.getInstance().logout();
        await(new Condition() {
            @Override
            public boolean holds() {
                return actions.contains("com.alibaba.wukong.auth.LOGOUT");
            }
        });
        assertFalse(AuthService.getInstance().isLogin());
        // After logout the open id reads 0.
        assertEquals(0, AuthService.getInstance().getOpenId());
    }

    @Test
    public void kickout() throws Exception {
        logIn();
        // The reply counts the sessions kicked: one here, the login just made.
        assertEquals("200 kicked 1", http("/kick?uid=" + PARENT + "&msg=elsewhere"));
        await(new Condition() {
            @Override
            public boolean holds() {
                return actions.contains("com.alibaba.wukong.auth.KICKOUT");
            }
        });
        assertFalse(AuthService.getInstance().isLogin());
    }

    /** The error code the gateway refuses a QR login with. */
    private static String refusal(String code) throws Exception {
        final String[] error = new String[1];
        // Sends the code with every other argument null.
        ServiceLocator.getService(QrcodeIService.class).qrcodeLoginForLwp(code, null, null, null, null, new ResultCallback2<LoginResultModel>() {
            @Override
            public void onResult(LoginResultModel result) {
                // An accepted login records "logged in", which matches no expected code, so an
                // accepted code fails the assertion.
                error[0] = "logged in";
            }

            @Override
            public void onError(String c, String reason) {
                error[0] = c;
            }
        });
        await(new Condition() {
            @Override
            public boolean holds() {
                return error[0] != null;
            }
        });
        return error[0];
    }

    @Test
    public void refusedCodes() throws Exception {
        // An unknown code is refused over HTTP with a 400, and the login call refuses it with
        // 11020.
        assertTrue(http("/qr/confirm?uid=" + PARENT + "&code=wrong").startsWith("400"));
        assertEquals("11020", refusal("wrong"));
        // shown but not confirmed by the parent
        assertEquals("11023", refusal(qrCode()));
        // Neither refused code produced a login broadcast.
        assertFalse(actions.contains("com.alibaba.wukong.auth.LOGIN"));
        // a code logs in once: spent, it is refused
        logIn();
        // loginUid holds the code that logIn just used, because qrCode stores each code it gets
        // there.
        assertEquals("11021", refusal(LoginManager.getInstance().loginUid));
    }
}
