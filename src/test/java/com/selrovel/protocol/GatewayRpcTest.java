/*
 * Drives the app's RPC layer against a shared test gateway. The tests cover a token login followed
 * by an IDL call decoded into models, the same call with no session coming back as an error, a
 * server push reaching a registered handler and being acknowledged, and a media id turned into a
 * gateway URL whose body matches a stub file. Every test starts logged out. Each waits for its
 * asynchronous callbacks through a blocking queue polled for ten seconds, so a missing callback
 * shows up as a null answer rather than a hang.
 */
package com.selrovel.protocol;

import android.app.Application;

import com.alibaba.dingtalk.study.idl.login.client.EPatriarchIService;
import com.alibaba.dingtalk.study.idl.login.client.QrcodeIService;
import com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel;
import com.alibaba.wukong.auth.SyncBundle;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.media.MediaIdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;
import gateway.TestGateway;
import java.util.List;

import unnamed.ServiceLocator;
import unnamed.TypedRequestCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's transport against the gateway: IDL calls over the socket, errors, pushes, media ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayRpcTest {

    /**
     * Reassigned from the shared test gateway before each test; its HTTP URL and session list are
     * read by the tests.
     */
    private static Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = TestGateway.get();
        // Each test starts without a session; callWithoutLoginComesBackAsResultError relies on
        // this to get its 401.
        LWP.logout();
    }

    @Test
    public void idlCallComesBackAsModel() throws Exception {
        // Capacity 2 holds the login status first and then the call's answer. Both are taken with
        // poll, which returns null if nothing arrives within ten seconds.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(2);
        LWP.tokenChanged(gateway.issueToken(10001), new Reply<Response>() {
            @Override
            public void on(Response response) {
                answers.add(response.status());
            }
        });
        // The status is checked before the IDL call is made, so the call runs with the session for
        // user 10001.
        assertEquals(com.selrovel.protocol.core.Constants.Status.OK, answers.poll(10, TimeUnit.SECONDS));

        // On failure the callback queues the ResultError, or the Throwable when there is no error.
        // The instanceof check below then reports what came back instead of only timing out.
        ServiceLocator.getService(EPatriarchIService.class).getStudentProfilesOfPatriarch(1,
                new TypedRequestCallback<List<StudentProfileModel>>() {
                    @Override
                    public void onSuccess(List<StudentProfileModel> students) {
                        answers.add(students);
                    }

                    @Override
                    public void caught(ResultError error, Throwable t) {
                        answers.add(error == null ? t : error);
                    }
                });
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        // Using String.valueOf(answer) as the message puts the error, or null, into the failure
        // report.
        assertTrue(String.valueOf(answer), answer instanceof List);
        List<StudentProfileModel> students = (List<StudentProfileModel>) answer;
        assertEquals(2, students.size());
        // The first profile's name, class name and school id are checked as decoded model fields.
        assertEquals("Li Xiaoyu", students.get(0).name);
        assertEquals("Grade 3 Class 2", students.get(0).className);
        assertEquals(Long.valueOf(500), students.get(0).schoolId);
    }

    @Test
    public void callWithoutLoginComesBackAsResultError() throws Exception {
        // Capacity 1, since only the call's own answer is expected and no login follows the logout
        // in setUp.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);
        ServiceLocator.getService(EPatriarchIService.class).getStudentProfilesOfPatriarch(1,
                new TypedRequestCallback<List<StudentProfileModel>>() {
                    @Override
                    public void onSuccess(List<StudentProfileModel> students) {
                        answers.add(students);
                    }

                    @Override
                    public void caught(ResultError error, Throwable t) {
                        answers.add(error == null ? t : error);
                    }
                });
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer instanceof ResultError);
        // The code is compared as the string "401", not as a number.
        assertEquals("401", ((ResultError) answer).code);
    }

    @Test
    public void pushReachesRegisteredHandler() throws Exception {
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(2);
        // The handler is created but not stored. The test relies on construction alone registering
        // it for "syncDev" pushes decoded as SyncBundle.
        new ReceiverMessageHandler<SyncBundle>("syncDev", SyncBundle.class) {
            @Override
            public void onReceived(SyncBundle bundle, MessageCallback callback) {
                answers.add(bundle);
                // After onStart is called, the end of the test checks that the latest gateway
                // session received an acknowledgement with status 200.
                callback.onStart();
            }
        };
        // Only onSuccess queues anything, so a failed QR request leaves the queue empty and
        // assertNotNull fails on the null from poll.
        ServiceLocator.getService(QrcodeIService.class).generateForLwpQr(new TypedRequestCallback<String>() {
            @Override
            public void onSuccess(String code) {
                answers.add(code);
            }
        });
        String code = (String) answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(code);

        // Confirming the just-generated code for uid 10001 over HTTP is expected to make the
        // gateway send the push caught above.
        HttpURLConnection confirm = (HttpURLConnection) new URL(gateway.httpUrl() + "/qr/confirm?code=" + code + "&uid=10001").openConnection();
        assertEquals(200, confirm.getResponseCode());
        SyncBundle bundle = (SyncBundle) answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(bundle);
        assertEquals(5050, bundle.syncInfo.items.get(0).type.intValue());
        // The last session in the gateway's list is taken as the app's connection. waitAck is
        // given 10000 as its limit, and the acknowledgement's start line must be 200.
        assertEquals(200, (int) gateway.sessions().get(gateway.sessions().size() - 1).waitAck(10000).startLine());
    }

    @Test
    public void mediaIdBecomesUrlTheGatewayServes() throws Exception {
        // The id is passed as it is; only the resulting URL is checked, starting with its gateway
        // prefix.
        String url = MediaIdManager.convertToUrl("$hQKjcG5nAwAEzMgFzMgKAQ");
        assertTrue(url, url.startsWith(gateway.httpUrl() + "/"));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns 0 or -1. The stub path is relative, so the test must run from
        // the directory that holds stubs/.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/parent-10001.png").toPath()), body.toByteArray());
    }
}
