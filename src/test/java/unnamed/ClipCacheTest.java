/*
 * Tests the clip cache manager against a local gateway that serves a playlist and its segments
 * from its files folder. The first test's playlist names one segment by full URL, one segment that
 * has no file, and one by a name relative to the playlist. The cached file must hold the bytes of
 * the segments that exist, in order. The second test builds a new manager through its private
 * constructor, so it reads a cache size put into the cloud config just before.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A card video's clip: the segments its playlist lists (by full URL or beside the playlist) are
     * fetched and joined, in order, into the clip's cached file; a segment that cannot be had is
     * left out.
     */
    @Test
    public void aClipsSegmentsAreSavedAsOneFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OTTPlayer.getInstance().init(app, new OTTPlayerConfig(), false, null);
        // Work the player's init posts to the main thread is run before the cache is used.
        shadowOf(Looper.getMainLooper()).idle();
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        File files = folder.newFolder("files");
        Files.write(new File(files, "seg0.ts").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(files, "seg1.ts").toPath(), new byte[] {4, 5});
        Gateway gateway = Gateway.start(data, 0, 0);
        try {
            String base = gateway.httpUrl() + "/files/";
            // Written after the gateway starts because the lines need its URL; each segment keeps
            // a query string, and gone.ts has no file, so only seg0 and seg1 can be fetched.
            Files.write(new File(files, "clip.m3u8").toPath(), ("#EXTM3U\n#EXTINF:2,\n" + base + "seg0.ts?k=1\n#EXTINF:2,\n"
                    + base + "gone.ts?k=1\n#EXTINF:2,\n" + "seg1.ts?k=1\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
            ClipParams params = new ClipParams("7", "video-101", "2", "");

            // The file is read right after this call with no wait, so the fetching and joining
            // must be done when it returns.
            ClipCacheManager.getInstance().tryToSaveClipVideo(base + "clip.m3u8", params, new HashMap<String, String>());

            String path = ClipCacheManager.getInstance().getCachedFilePath(params);
            // Three bytes from seg0 and then two from seg1 give 1, 2, 3, 4, 5; the missing segment
            // adds nothing and does not stop the join.
            assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(new File(path).toPath()));
            // The clip's clipFiles list is empty once the clip has been saved.
            assertEquals(0, ClipCacheManager.getInstance().getClipCache(params).clipFiles.size());
        } finally {
            gateway.stop();
        }
    }

    /**
     * "video_clip_cache_size" is in megabytes: 50 lets the clip cache hold 50 MB.
     */
    @Test
    public void theConfiguredCacheSizeIsTheClipCachesLimit() throws Exception {
        CloudPlayerConfig.getInstance().configMap.put("video_clip_cache_size", "50");
        try {
            // The shared instance is not used; a new one built through the private constructor
            // reads the size just put in the config.
            Constructor<ClipCacheManager> constructor = ClipCacheManager.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            ClipLruDiskUsage cache = (ClipLruDiskUsage) constructor.newInstance().cache;
            File clip = folder.newFile("clip");
            cache.setCurrentFile(clip);
            // 30 MB is 31,457,280 bytes, under the 50 MB limit.
            assertTrue(cache.isWithinLimit(clip, 30L * 1024 * 1024));
        } finally {
            // Removed in finally so the size does not carry into other tests that share the config
            // singleton.
            CloudPlayerConfig.getInstance().configMap.remove("video_clip_cache_size");
        }
    }
}
