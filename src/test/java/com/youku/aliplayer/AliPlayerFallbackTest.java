package com.youku.aliplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.utils.ApcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliPlayerFallbackTest {
    private static final String URL = "http://127.0.0.1:8080/media/lesson2.mp4";

    private static final AliPlayerCallback NO_P2P = new AliPlayerCallback() {
        @Override
        public void onP2PInfo(String p2pVersion, String cdnUrl, boolean isUsePcdn) {
        }
    };

    @Test
    public void withoutTheNativeCoreTheAndroidPlayerPlaysTheUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(AliPlayerFactory.createAliPlayer(app, AliPlayerType.AliPlayerType_Core, NO_P2P));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL), new HashMap<String, String>()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        final AliPlayer player = AliPlayerFactory.createAliPlayer(app, AliPlayerType.AliPlayerType_Android, NO_P2P);
        assertNotNull(player);
        final List<String> events = new ArrayList<>();
        player.setOnPreparedListener(new AliPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AliPlayer mp) {
                events.add("prepared");
                mp.start();
            }
        });
        player.setOnCompletionListener(new AliPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(AliPlayer mp) {
                events.add("completed");
            }
        });
        player.setDataSource(app, Uri.parse(URL), new HashMap<String, String>());
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("prepared"));
        assertEquals(30000, player.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(events.contains("completed"));
    }

    @Test
    public void subtitleWithAnUnclosedBraceKeepsTheRestAsText() throws Exception {
        final String[] text = new String[1];
        Thread parse = new Thread(new Runnable() {
            @Override
            public void run() {
                text[0] = ApcUtils.removeExcessContent("{\\an8}Hi {there");
            }
        });
        parse.setDaemon(true);
        parse.start();
        parse.join(10000);
        assertEquals("Hi {there", text[0]);
    }
}
