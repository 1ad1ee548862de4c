/*
 * Checks host lookups against a local gateway started from an empty data file. Before any hosts
 * are registered a lookup returns null; after a host list is set, lookups answer with the loopback
 * address. Answers appear only after a delay, so the test polls, and the gateway is stopped in
 * finally so it shuts even when an assertion fails.
 */
package com.zenrelin.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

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

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDnsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hostsResolveThroughTheGateway() throws Exception {
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        Gateway gateway = Gateway.start(data, 0, 0);
        try {
            HttpDns httpDns = HttpDns.getInstance();
            httpDns.setHttpDnsContext(RuntimeEnvironment.getApplication());
            // Setting the context alone is not enough: with no host list yet, even this name gets
            // null.
            assertNull(httpDns.getIpByHttpDns("vod.cdn.example"));
            httpDns.setHosts(new ArrayList<>(Arrays.asList("ups.example", "api.example")));
            String ip = null;
            // Up to 100 tries 50 ms apart, about five seconds, ending at the first non-null
            // address.
            for (int i = 0; i < 100 && ip == null; i++) {
                Thread.sleep(50);
                ip = httpDns.getIpByHttpDns("api.example");
            }
            assertEquals("127.0.0.1", ip);
            // This name was never put in the host list, yet it resolves once lookups are running,
            // so answers are not limited to the listed names.
            assertEquals("127.0.0.1", httpDns.getIpByHttpDns("vod.cdn.example"));
        } finally {
            gateway.stop();
        }
    }
}
