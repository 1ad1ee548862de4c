/*
 * Plays videos through the TV player SDK under Robolectric, with one gateway for the whole class
 * serving play info and a new SDK init before each test. A video is described either by a uri
 * entry or by a filed_id entry that play info turns into a URL. The fake framework media player
 * prepares only URLs registered with ShadowMediaPlayer, so the tests expect unregistered URLs and
 * unknown ids to end in the error listener. Events from every listener go into one list, and the
 * tests idle the main looper until the event they wait for appears.
 */
package com.yunos.tv.player.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.dingtalk.study.player.PlayerView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.error.ErrorType;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import gateway.Gateway;
import unnamed.Callback6;
import unnamed.CorePlayer;
import unnamed.InitListener;
import unnamed.OttPlayerView;
import unnamed.PlayerErrorInfo;
import unnamed.PlayerStatsInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OTTVideoViewTest {
    /**
     * Never fetched; ShadowMediaPlayer answers for it from media info registered in the tests that
     * play it.
     */
    private static final String URL = "http://127.0.0.1:8080/media/lesson1.mp4";
    private Application app;
    /**
     * Shared by the init, view and player callbacks. JUnit makes a new instance for each test, so
     * the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    private static Gateway gateway;

    /**
     * One gateway for the class: the SDK takes the play-info server from "lwp.http" at its init.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        // A plain temp file rather than a TemporaryFolder rule, since rules apply per test while
        // this runs once; deleteOnExit removes it when the JVM ends.
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), "{\"videos\":[{\"videoId\":\"video-101\",\"file\":\"video-101.mp4\",\"duration\":1200}]}"
                .getBytes(StandardCharsets.UTF_8));
        gateway = Gateway.start(data, 0, 0);
        // Set in @BeforeClass, which JUnit runs before every @Before init that reads it.
        System.setProperty("lwp.http", gateway.httpUrl());
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.stop();
    }

    @Before
    public void initPlayer() {
        app = RuntimeEnvironment.getApplication();
        OTTPlayerConfig config = new OTTPlayerConfig();
        config.isDebug = false;
        // With the TS proxy off, aPlayOutsideTheTsProxyIsReportedSo expects a tsProxyStatus of 0.
        config.enableTsProxy = false;
        OTTPlayer.getInstance().init(app, config, false, new InitListener() {
            @Override
            public void onInitComplete(boolean success) {
                events.add("init " + success);
            }
        });
        // Runs the init work posted to the main looper so onInitComplete is expected to have run
        // before the test body.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OTTVideoView newView() {
        OTTVideoView view = new OTTVideoView(app);
        view.setOnPreparedListener(new CorePlayer.PreparedListener() {
            @Override
            public void onPrepared(Object player) {
                events.add("prepared");
            }
        });
        view.setOnCompletionListener(new CorePlayer.CompletionListener() {
            @Override
            public void onCompletion(Object player) {
                events.add("completed");
            }
        });
        view.setOnSeekCompleteListener(new CorePlayer.SeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                events.add("seeked");
            }
        });
        view.setOnErrorListener(new CorePlayer.ErrorListener() {
            @Override
            public boolean onError(PlayerErrorInfo error) {
                events.add("error");
                return true;
            }
        });
        return view;
    }

    private static PlaybackInfo urlVideo(String url) {
        PlaybackInfo info = new PlaybackInfo();
        info.putInt("video_type", 3);
        info.putString("uri", url);
        return info;
    }

    /**
     * The app's course video view: playing, paused and completed reach the app's player callback
     * as the video view's states say them (3 playing, 4 paused), with duration, position and seek.
     */
    @Test
    public void courseVideoPlaysThroughTheAppsPlayerView() throws Exception {
        // Registers 60000 ms of media with no preparation delay for URL and an empty header map,
        // matching the data source the player sets.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL), new HashMap<String, String>()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        OttPlayerView player = new OttPlayerView(PlayerView.Type.OttSystem);
        player.attach(app);
        // The callback's onCompleted is recorded as "paused", and the test expects that entry once
        // pause is called. onStopped is the entry expected after playback runs to the end.
        player.setPlayerCallback(new PlayerView.Callback2() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onError(Callback6.ErrorInfo error) {
                events.add("error");
            }

            @Override
            public void onStopped() {
                events.add("stopped");
            }

            @Override
            public void onCompleted() {
                events.add("paused");
            }
        });
        player.setVideoUrl(URL, false);
        idleUntil("prepared");
        assertTrue(events.contains("prepared"));
        assertTrue(player.isPlaying());
        assertEquals(60000, player.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of fake clock must advance the shadow player's position by at least 10000
        // ms.
        assertTrue(player.getCurrentPosition() >= 10000);

        player.pause();
        assertTrue(events.contains("paused"));
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        int pausedAt = player.getCurrentPosition();
        // While paused, five more seconds of fake time must leave the position unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(pausedAt, player.getCurrentPosition());

        // 50000 is 10 s before the 60000 ms end, so the 11 s idled after resume run past the end.
        player.seekTo(50000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50000, player.getCurrentPosition());

        player.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Playing to the end must reach onStopped, with no error at any step.
        assertTrue(events.contains("stopped"));
        assertFalse(events.contains("error"));
    }

    private static PlaybackInfo courseVideo(String videoId) {
        PlaybackInfo info = new PlaybackInfo();
        info.putInt("video_type", 1);
        info.putString("filed_id", videoId);
        return info;
    }

    private void idleUntil(String event) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep plus a looper idle, about 5 s in all, give work
        // started off the main thread time to post back. On timeout the method returns quietly and
        // the caller's assertions fail instead.
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void courseVideoIdPlaysThePlayUrlFromPlayInfo() throws Exception {
        String url = gateway.httpUrl() + "/files/video-101.mp4";
        // The stream URL that the gateway's play info gives for video-101 is registered with
        // ShadowMediaPlayer for 1200000 ms, matching the 1200 s in the data file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), new HashMap<String, String>()),
                new ShadowMediaPlayer.MediaInfo(1200000, 0));
        OTTVideoView view = newView();
        view.setVideoInfo(courseVideo("video-101"));
        view.start();
        idleUntil("prepared");
        assertTrue(view.isPlaying());
        // The current play URL shows that the id was resolved through play info into the gateway's
        // file URL.
        assertEquals(url, view.getCurrentPlayUrl());
        assertEquals(1200000, view.getDuration());
    }

    @Test
    public void playInfoErrorReachesTheErrorListener() throws Exception {
        OTTVideoView view = newView();
        // video-999 is not in the gateway's data file, so the play-info step is expected to fail
        // with DNA_UPS_ERROR before any player prepares.
        view.setVideoInfo(courseVideo("video-999"));
        view.start();
        idleUntil("error");
        assertTrue(events.contains("error"));
        assertFalse(events.contains("prepared"));
        assertEquals(ErrorType.DNA_UPS_ERROR, view.getMediaError().getErrorType());
    }

    @Test
    public void badUrlReachesTheErrorListener() throws Exception {
        OTTVideoView view = newView();
        // missing.mp4 has no registered media info, so the shadow player has nothing to prepare
        // and the view is expected to report an error.
        view.setVideoInfo(urlVideo("http://127.0.0.1:8080/media/missing.mp4"));
        view.start();
        idleUntil("error");
        assertTrue(events.contains("error"));
        assertFalse(events.contains("prepared"));
        assertNotNull(view.getMediaError());
    }

    @Test
    public void aPlayOutsideTheTsProxyIsReportedSo() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL), new HashMap<String, String>()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        OTTVideoView view = newView();
        view.setVideoInfo(urlVideo(URL));
        view.start();
        idleUntil("prepared");
        assertTrue(view.isPlaying());
        // With enableTsProxy false in the @Before config, play stats are expected to report a
        // tsProxyStatus of 0.
        assertEquals(0, PlayerStatsInfo.getInstance().tsProxyStatus);
    }
}
