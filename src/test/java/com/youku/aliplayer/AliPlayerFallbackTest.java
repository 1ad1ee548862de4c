/*
 * Checks the player factory and the subtitle utilities without the native core. Asking for the
 * core player type yields null, while the Android type yields a player backed by the framework
 * MediaPlayer. Under Robolectric that player is fed a fake 30-second media entry and driven by
 * idling the main looper. The remaining tests cover subtitle text cleanup, deleting an app data
 * directory, and reading a subtitle header's Format line from a Parcel.
 */
package com.youku.aliplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.SubtitleData;
import com.youku.aliplayercore.utils.ApcUtils;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliPlayerFallbackTest {
    /**
     * Never fetched; ShadowMediaPlayer answers for it from the media info each test registers.
     */
    private static final String URL = "http://127.0.0.1:8080/media/lesson2.mp4";

    /**
     * A callback that ignores P2P reports, passed to every factory call.
     */
    private static final AliPlayerCallback NO_P2P = new AliPlayerCallback() {
        @Override
        public void onP2PInfo(String p2pVersion, String cdnUrl, boolean isUsePcdn) {
        }
    };

    @Test
    public void withoutTheNativeCoreTheAndroidPlayerPlaysTheUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null is expected for the core type in the test JVM; the test then goes on with the
        // Android type.
        assertNull(AliPlayerFactory.createAliPlayer(app, AliPlayerType.AliPlayerType_Core, NO_P2P));

        // Registers a 30000 ms duration with no preparation delay for this exact Uri and an empty
        // header map. setDataSource below uses the same Uri and an empty HashMap so the data
        // sources match.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL), new HashMap<String, String>()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        final AliPlayer player = AliPlayerFactory.createAliPlayer(app, AliPlayerType.AliPlayerType_Android, NO_P2P);
        assertNotNull(player);
        final List<String> events = new ArrayList<>();
        player.setOnPreparedListener(new AliPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AliPlayer mp) {
                events.add("prepared");
                // Starting inside onPrepared begins playback as soon as preparation ends, so the
                // 31 seconds idled below run past the 30 s duration.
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
        // idle runs the tasks already posted to the main looper, where the shadow player delivers
        // the prepared callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("prepared"));
        assertEquals(30000, player.getDuration());

        // Moves the fake clock 31 s, one second past the 30000 ms duration, so the shadow player
        // reaches completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(events.contains("completed"));
    }

    @Test
    public void subtitleWithAnUnclosedBraceKeepsTheRestAsText() throws Exception {
        final String[] text = new String[1];
        // The parse runs on a daemon thread joined for at most 10 s. If the call never returns,
        // the assertion fails instead of the test hanging.
        Thread parse = new Thread(new Runnable() {
            @Override
            public void run() {
                // The closed {\an8} tag is stripped, while the text from the unclosed brace onward
                // is kept.
                text[0] = ApcUtils.removeExcessContent("{\\an8}Hi {there");
            }
        });
        parse.setDaemon(true);
        parse.start();
        parse.join(10000);
        assertEquals("Hi {there", text[0]);
    }

    @Test
    public void deletingADataDirWithFilesRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getDir creates the directory under the app's data folder with an "app_" prefix. The
        // helper is given only "subtitle" and must find and delete that non-empty directory.
        File dir = app.getDir("subtitle", Context.MODE_PRIVATE);
        Files.write(new File(dir, "pb.xml").toPath(), new byte[] {1});
        assertTrue(ApcUtils.deleteDataDirFile(app, "subtitle"));
        assertFalse(dir.exists());
    }

    @Test
    public void subtitleHeaderWithoutPlayResStillReadsItsFormatLine() throws Exception {
        // Writes two ints, two longs and then the header bytes, in the order parseSubtitleFormat
        // is expected to read them.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeLong(0);
        parcel.writeLong(0);
        parcel.writeByteArray(("[Script Info]\nScriptType: v4.00+\n\n[Events]\n"
                + "Format: Layer, Start, End, MarginLR, MarginTB, PosX, PosY, Text\n").getBytes(StandardCharsets.UTF_8));
        SubtitleData.SubtitleFormat format = ApcUtils.parseSubtitleFormat(parcel, RuntimeEnvironment.getApplication());
        // The Format line has eight names, giving eventCount 8. Counting from Layer at 0,
        // MarginLR, MarginTB, PosX and PosY sit at indices 3 to 6, which is the expected position
        // array even though the header has no PlayRes entries.
        assertEquals(8, format.eventCount);
        assertArrayEquals(new int[] {3, 4, 5, 6}, format.position);
    }
}
