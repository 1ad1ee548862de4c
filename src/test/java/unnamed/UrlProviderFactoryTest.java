/*
 * Checks video URL resolution in two ways. First, a URL provider made by UrlProviderFactory
 * resolves a video id against a local gateway serving the videos of a temporary data.json. Second,
 * YoukuVideoInfo picks its definitions when the play's language has none. Callback answers collect
 * in answers, as the OttVideoInfo on success or the error code on failure, and idleUntilAnswered
 * idles the main looper until one arrives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.Audiolang;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlProviderFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled by the callback that callback() builds, one entry per answer; the first test clears
     * it between requests so get(0) is the newest answer.
     */
    private final List<Object> answers = new ArrayList<>();

    private AdPlayerCallback callback() {
        return new AdPlayerCallback() {
            @Override
            public void onVideoInfo(OttVideoInfo videoInfo) {
                answers.add(videoInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answers.add(errorCode);
            }
        };
    }

    /**
     * Runs at most 100 rounds of 50 ms, about five seconds, each idling the main looper so posted
     * callbacks run. It stops at the first answer and does not fail on timeout, so an empty list
     * then makes get(0) throw.
     */
    private void idleUntilAnswered() throws InterruptedException {
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds playback info holding only the video id, under the key filed_id.
     */
    private static PlaybackInfo video(String videoId) {
        PlaybackInfo info = new PlaybackInfo();
        info.putString("filed_id", videoId);
        return info;
    }

    /**
     * A taotv video (channel 1): its id turns into the play URL the taotv server answers; a video
     * the server does not hold reaches the callback as its error.
     */
    @Test
    public void taotvVideoIdGivesItsPlayUrlOrTheServersError() throws Exception {
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), "{\"videos\":[{\"videoId\":\"video-101\",\"file\":\"video-101.mp4\",\"duration\":1200}]}"
                .getBytes(StandardCharsets.UTF_8));
        Gateway gateway = Gateway.start(data, 0, 0);
        Application app = RuntimeEnvironment.getApplication();
        OTTPlayer.getInstance().init(app, new OTTPlayerConfig(), false, null);
        // Idles the main looper so work the player init posted there has run before the provider
        // is made.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            UrlProviderFactory.createUrlProvider(app, 1).resolveVideoInfo(video("video-101"), callback());
            idleUntilAnswered();
            // The message prints what arrived, so an error code in place of the video info shows
            // on failure.
            assertTrue(String.valueOf(answers), answers.get(0) instanceof OttVideoInfo);
            OttVideoInfo info = (OttVideoInfo) answers.get(0);
            assertEquals("video-101", info.getProgramId());
            // The default definition's URL must point at the gateway's files path for the file
            // named in data.json; for example, video-101 gives httpUrl + /files/video-101.mp4.
            assertEquals(gateway.httpUrl() + "/files/video-101.mp4", info.getDefinition("default", 0).getUrl());

            answers.clear();
            // video-999 is not in data.json, so the answer must be the video-not-exist error code.
            UrlProviderFactory.createUrlProvider(app, 1).resolveVideoInfo(video("video-999"), callback());
            idleUntilAnswered();
            assertEquals(ErrorCodes.MTOP_VideoNotExist.getCode(), answers.get(0));
        } finally {
            // Stops the gateway whether or not an assertion failed.
            gateway.stop();
        }
    }

    /**
     * A video whose audio languages (Mandarin, then Cantonese) do not hold the play's language
     * ("default") offers the first audio language's definitions, not an empty list.
     */
    @Test
    public void videoWithoutThePlaysLanguageOffersItsFirstAudioLanguage() {
        Audiolang guoyu = new Audiolang();
        guoyu.langcode = "guoyu";
        Audiolang yue = new Audiolang();
        yue.langcode = "yue";
        DefinitionDetail hd = new DefinitionDetail();
        hd.setDefinition(2);
        hd.setUrl("http://127.0.0.1/files/video-101-guoyu.m3u8");
        LanguageInfo mandarin = new LanguageInfo();
        mandarin.definitions.add(hd);
        Map<String, LanguageInfo> urlMap = new HashMap<>();
        urlMap.put("guoyu", mandarin);
        YoukuVideoInfo info = new YoukuVideoInfo();
        info.setAudiolangs(Arrays.asList(guoyu, yue));
        info.setUrlMap(urlMap);
        info.setPlaybackInfo(video("video-101"));

        // urlMap has an entry only for guoyu, with none for the play's language or for yue, so
        // exactly the one hd definition must come back.
        assertEquals(1, info.getDefinitions().size());
        assertEquals(hd.getUrl(), info.getDefinitions().get(0).getUrl());
    }
}
