/*
 * Tests the play-info request path against a gateway started for each test on a one-video data
 * file. A direct request for that video id is parsed into beans whose stream URL points back at
 * the gateway. A client pointed at a closed local port must report failure to its listener. Before
 * each test the request domain is overwritten with the gateway's base URL, so the direct request
 * reaches the gateway.
 */
package com.youku.ups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.UpsInfo;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.UrlUtil;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsClientParam;
import com.youku.ups.request.OkHttpRequest;
import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.UpsGetInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Gateway gateway;

    @Before
    public void startGateway() throws Exception {
        File data = folder.newFile("data.json");
        // One video, video-101, with a duration of 1200; the tests expect it back as 1200 seconds
        // and as 1200000 milliseconds.
        Files.write(data.toPath(), "{\"videos\":[{\"videoId\":\"video-101\",\"file\":\"video-101.mp4\",\"duration\":1200}]}"
                .getBytes(StandardCharsets.UTF_8));
        gateway = Gateway.start(data, 0, 0);
        // UPS_DOMAIN is a static field, so the gateway URL stays set after this test until
        // something assigns it again.
        UrlUtil.UPS_DOMAIN = gateway.httpUrl();
    }

    @After
    public void stopGateway() throws Exception {
        gateway.stop();
    }

    private static RequestResult request(String vid) {
        UpsGetInfo info = new UpsGetInfo();
        info.params.vid = vid;
        // The request runs to completion here and returns its result directly, with no listener
        // involved.
        return new OkHttpRequest(null, 5000, 5000, "tv").request(info);
    }

    @Test
    public void playInfoAnswerIsParsedIntoBeans() {
        RequestResult result = request("video-101");
        assertTrue(result.isSuccess);
        UpsInfo info = result.upsInfo;
        assertEquals(0, info.getErrorInfo().errorCode);
        // Only non-emptiness is checked for psid, not its value.
        assertFalse(info.getUpsCkeyInfo().psid.isEmpty());
        assertEquals(1200f, info.getVideoInfo().seconds, 0f);
        assertEquals(1, info.getStreamInfo().size());
        StreamInfo stream = info.getStreamInfo().get(0);
        assertEquals(gateway.httpUrl() + "/files/video-101.mp4", stream.m3u8_url);
        // The 1200 s from the data file becomes 1200000 ms here.
        assertEquals(1200000, stream.milliseconds_video);
    }

    @Test
    public void anUnreachableServerIsReportedAsAFailure() throws Exception {
        UpsClientImpl client = new UpsClientImpl();
        // Port 1 on the loopback address serves as an address where nothing is expected to answer.
        client.init(new UpsClientParam(RuntimeEnvironment.getApplication(), "127.0.0.1:1", "ccode", "utid", null,
                0, "auth", "1.0", false, 5000, 5000, AntiTheftChainClientType.Internal, "tv"));
        final BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        client.requesetUpsInfo("video-101", null, new OnRequestUpsInfoListerner() {
            @Override
            public void onRequestSucc(UpsInfoDelegate delegate) {
                outcome.add("success");
            }

            @Override
            public void onRequestFail(ErrorCodeType type, int httpCode, String msg, UpsInfoDelegate delegate) {
                outcome.add("failure");
            }
        });
        // The listener may be called asynchronously, so the outcome is taken with a ten-second
        // poll; a null from a timeout also fails the comparison.
        assertEquals("failure", outcome.poll(10, TimeUnit.SECONDS));
    }
}
