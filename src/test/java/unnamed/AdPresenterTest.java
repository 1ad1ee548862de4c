/*
 * Drives the ad presenter against a local gateway whose data lists one pre-roll, for video v1, and
 * none for any other video. Each request passes a callback view that stores either the ad result
 * or the error in a one-slot array. The helper then pumps the main looper until something arrives.
 * The gateway field is set inside the test and stopped after it, so every test must start it
 * before the teardown runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.data.IAdData;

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

/**
 * The player's ad request: the presenter asks the repository, whose remote source asks the ad
 * server for the video's pre-roll; the view hears the break as the player plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPresenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Gateway gateway;

    @After
    public void stop() throws Exception {
        gateway.stop();
    }

    private AdInfoWrapper request(String vid) throws InterruptedException {
        JSONObject params = new JSONObject();
        params.put("v", vid);
        params.put("sid", "session-" + vid);
        // One slot holds whichever callback fires, an AdInfoWrapper or a Throwable; null means no
        // answer yet.
        final Object[] result = new Object[1];
        AdPresenter.getInstance().getAdInfo(new AdDataParams(params), new AdContract.AdView() {
            @Override
            public void accept(AdContract.AdPresenterContract presenter) {
            }

            @Override
            public void onAdResult(IAdData.AdDataResult<AdInfoWrapper> adResult) {
                result[0] = adResult.data;
            }

            @Override
            public void onAdError(Throwable throwable) {
                result[0] = throwable;
            }

            @Override
            public boolean isAdVisible() {
                return true;
            }
        });
        // Up to 100 rounds of a 50 ms sleep followed by draining the main looper, about five
        // seconds; callbacks posted to the main thread run only when the looper is idled.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An error result makes this cast throw ClassCastException; no answer at all returns null,
        // which fails at the caller's first use.
        return (AdInfoWrapper) result[0];
    }

    @Test
    public void preRollOfTheVideoReachesTheView() throws Exception {
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), ("{\"ads\": [{\"id\": \"pre1\", \"type\": 7, \"vid\": \"v1\", \"file\": \"pre1.mp4\","
                + " \"duration\": 15}]}").getBytes(StandardCharsets.UTF_8));
        gateway = Gateway.start(data, 0, 0);
        OTTPlayer.getInstance().init((Application) RuntimeEnvironment.getApplication(), new OTTPlayerConfig(), false, null);

        AdInfoWrapper withAds = request("v1");
        AdInfoWrapper withoutAds = request("v2");

        assertEquals(1, withAds.getAdCount());
        assertEquals("pre1", withAds.getAdUrlList().get(0).getId());
        // The URL is the gateway's HTTP address, then /files/, then the file name from the data,
        // here pre1.mp4.
        assertEquals(gateway.httpUrl() + "/files/pre1.mp4", withAds.getAdUrlList().get(0).getUrl());
        // A duration of 15 in the data comes back as 15000 ms.
        assertEquals(15000L, withAds.getAdUrlList().get(0).getDurationMs());
        // v2 has no ad in the data; it still gets a wrapper, not an error, with a count of 0.
        assertEquals(0, withoutAds.getAdCount());
    }
}
