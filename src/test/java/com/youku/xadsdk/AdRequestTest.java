package com.youku.xadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.alimm.xadsdk.request.builder.PauseAdRequestInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;

import org.junit.After;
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

import gateway.Gateway;
import unnamed.AdNetCallback;
import unnamed.AdRequestManager;

/**
 * The ad SDK's requests reach the gateway's ad service and come back as the ads its data holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Gateway gateway;

    private void start(String ads) throws Exception {
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), ("{\"ads\": " + ads + "}").getBytes(StandardCharsets.UTF_8));
        gateway = Gateway.start(data, 0, 0);
        // The player SDK's init starts the ad SDK.
        OTTPlayer.getInstance().a((Application) RuntimeEnvironment.getApplication(), new OTTPlayerConfig(), false, null);
    }

    @After
    public void stop() throws Exception {
        gateway.stop();
    }

    private Object request(int adType, com.alimm.xadsdk.request.builder.RequestInfo info) throws Exception {
        final Object[] result = new Object[1];
        AdRequestManager.getInstance().request(adType, info, new AdNetCallback() {
            @Override
            public void onSuccess(Object parsedObject, Object rawResponse, String requestUrl) {
                result[0] = parsedObject;
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                result[0] = "failed " + errorCode + " " + msg;
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void preRollRequestGetsTheVideosPreRoll() throws Exception {
        start("[{\"id\": \"pre1\", \"type\": 7, \"vid\": \"v1\", \"file\": \"pre1.mp4\", \"duration\": 15},"
                + " {\"id\": \"pre2\", \"type\": 7, \"vid\": \"v2\", \"file\": \"pre2.mp4\", \"duration\": 5},"
                + " {\"id\": \"pause1\", \"type\": 10, \"file\": \"pause1.png\", \"resType\": \"img\"}]");
        PasterAdRequestInfo info = new PasterAdRequestInfo();
        info.setAdType(7);
        info.setVid("v1");

        AdvInfo advInfo = (AdvInfo) request(7, info);

        assertEquals(1, advInfo.getAdvItemList().size());
        AdvItem item = advInfo.getAdvItemList().get(0);
        assertEquals("pre1", item.getResId());
        assertEquals(15, item.getDuration());
        assertEquals(gateway.httpUrl() + "/files/pre1.mp4", item.getResUrl());
        assertEquals(item.getResUrl(), advInfo.getResUrlAll());
        assertNotNull(item.getStartMonitorList().get(0).getUrl());
    }

    @Test
    public void pauseRequestGetsThePauseImage() throws Exception {
        start("[{\"id\": \"pre1\", \"type\": 7, \"file\": \"pre1.mp4\", \"duration\": 15},"
                + " {\"id\": \"pause1\", \"type\": 10, \"file\": \"pause1.png\", \"resType\": \"img\"}]");
        PauseAdRequestInfo info = new PauseAdRequestInfo();
        info.setVid("v1");

        AdvInfo advInfo = (AdvInfo) request(10, info);

        assertEquals(1, advInfo.getAdvItemList().size());
        assertEquals("pause1", advInfo.getAdvItemList().get(0).getResId());
        assertEquals("img", advInfo.getAdvItemList().get(0).getResType());
    }

    @Test
    public void noAdInTheDataGivesAnEmptyAdList() throws Exception {
        start("[]");
        PasterAdRequestInfo info = new PasterAdRequestInfo();
        info.setAdType(7);
        info.setVid("v1");

        AdvInfo advInfo = (AdvInfo) request(7, info);

        assertTrue(advInfo.getAdvItemList().isEmpty());
    }
}
