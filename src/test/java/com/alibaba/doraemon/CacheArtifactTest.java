/*
 * Checks two cache artifacts under Robolectric; each test calls Doraemon.init with the application
 * and then takes an artifact by name as a Cache. One test writes data with a separate description
 * under a key, reads both back, removes the key and then reads null. The other writes one entry in
 * two segments and checks that it counts as present only after the segment flagged as last.
 */
package com.alibaba.doraemon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheArtifactTest {

    @Test
    public void writesAndReadsBack() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");

        // The data and the description are stored apart and come back through getCacheData and
        // getCacheDescription.
        assertTrue(cache.write("upload:1", "hello".getBytes("UTF-8"), "meta".getBytes("UTF-8")));
        CacheEntity entity = cache.read("upload:1");
        assertTrue(entity.isIntegrity());
        assertEquals("hello", new String(readAll(entity.getCacheData()), "UTF-8"));
        assertArrayEquals("meta".getBytes("UTF-8"), entity.getCacheDescription());

        assertTrue(cache.remove("upload:1"));
        // After remove returns true, a read of the same key gives null rather than an empty
        // entity.
        assertNull(cache.read("upload:1"));
    }

    @Test
    public void segmentedEntryIsCompleteAfterItsLastSegment() throws Exception {
        Doraemon.init(RuntimeEnvironment.getApplication());
        Cache cache = (Cache) Doraemon.getArtifact("IMAGECACHE");

        // The first segment starts at offset 0 and is not flagged last, so has still reports false
        // for the key.
        cache.wirteHuge("big", 0, new ByteArrayInputStream("abc".getBytes("UTF-8")), false, null);
        assertFalse(cache.has("big"));
        // The offset 3 is the length of "abc", so "def" follows it and the flag true completes the
        // entry as "abcdef".
        cache.wirteHuge("big", 3, new ByteArrayInputStream("def".getBytes("UTF-8")), true, null);
        assertTrue(cache.has("big"));
        assertEquals("abcdef", new String(readAll(cache.read("big").getCacheData()), "UTF-8"));
    }

    /**
     * Reads in 64-byte chunks until read returns -1, so the data may be any length, and closes the
     * stream itself.
     */
    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        int count;
        while ((count = is.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }
        is.close();
        return bos.toByteArray();
    }
}
