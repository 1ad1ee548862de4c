/*
 * Tests the local playlist proxy service against a gateway started on a temporary data file. A
 * playlist URL is mapped to a loopback address and back, and fetching that address returns a
 * playlist whose segment line is also a loopback address. That segment's bytes must come back
 * unchanged. A second test goes through the client singleton rather than the service, after
 * setting up the service so the client has one to forward to.
 */
package com.calbetra.m3u8Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gateway.Gateway;
import unnamed.PlayerProxyClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerProxyServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fails the test unless the status is 200, then copies the body in 4 KB chunks until read
     * returns -1.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void tsProxyPassesASegmentThrough() throws Exception {
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        File files = folder.newFolder("files");
        // Each byte is the low 8 bits of i * 31. For example, i = 9 gives 279, which is stored as
        // 23. The 100000-byte segment is therefore not uniform, so a dropped, repeated or
        // reordered chunk in the proxy fails the array comparison.
        byte[] segment = new byte[100000];
        for (int i = 0; i < segment.length; i++) {
            segment[i] = (byte) (i * 31);
        }
        Files.write(new File(files, "seg0.ts").toPath(), segment);
        Files.write(new File(files, "lesson.m3u8").toPath(),
                "#EXTM3U\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
        Gateway gateway = Gateway.start(data, 0, 0);
        PlayerProxyService proxy = Robolectric.setupService(PlayerProxyService.class);
        try {
            String playlistUrl = gateway.httpUrl() + "/files/lesson.m3u8";
            String local = proxy.getLocalUrl(playlistUrl, true, null, false);
            assertTrue(local.startsWith("http://127.0.0.1:"));
            assertEquals(playlistUrl, proxy.resolveLocalUrl(local));

            String playlist = new String(fetch(local), StandardCharsets.UTF_8);
            String segmentLine = playlist.split("\n")[2];
            assertEquals(gateway.httpUrl() + "/files/seg0.ts", proxy.resolveLocalUrl(segmentLine));
            assertArrayEquals(segment, fetch(segmentLine));
            // The duration is looked up by the original playlist URL, not the local one, and comes
            // back as the string "10.0" from the #EXTINF:10.0 tag.
            assertEquals("10.0", proxy.getSegmentInfo(playlistUrl, 0).getString("duration"));
        } finally {
            proxy.onDestroy();
            gateway.stop();
        }
    }

    @Test
    public void theClientForwardsToTheRunningService() {
        PlayerProxyService proxy = Robolectric.setupService(PlayerProxyService.class);
        try {
            // Nothing is fetched here; only the form of the returned address is checked, which
            // needs the service set up just above.
            String local = PlayerProxyClient.getInstance().getLocalUrl("http://example.com/a.m3u8", true, null, false);
            assertTrue(local, local.startsWith("http://127.0.0.1:"));
        } finally {
            proxy.onDestroy();
        }
    }
}
