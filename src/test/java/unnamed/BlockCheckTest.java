/*
 * Runs the server permission check against a gateway whose data lists the app's own version with a
 * blocked flag, once true and once false. Each check starts its own gateway, waits for the
 * callback while idling the main looper, and stops the gateway in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
 * The server permission check: the gateway blocks the app's version when its data marks it
 * blocked, and only then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Boolean check(boolean blocked) throws Exception {
        AppGlobals.getInstance().context = RuntimeEnvironment.getApplication();
        // The version is read from the app, so the entry written below matches whatever version
        // the test build reports.
        String version = BlockUtil.getAppVersion(RuntimeEnvironment.getApplication());
        File data = folder.newFile();
        // The entry's file name is only there to fill the record; the flag is what differs between
        // the two tests.
        Files.write(data.toPath(), ("{\"appVersions\": [{\"versionName\": \"" + version + "\", \"file\": \"a.apk\", \"blocked\": "
                + blocked + "}]}").getBytes(StandardCharsets.UTF_8));
        Gateway gateway = Gateway.start(data, 0, 0);
        try {
            final Boolean[] result = {null};
            // A separate flag tells a null result apart from a callback that has not come yet.
            final boolean[] answered = {false};
            ServerPermissionChecker.checkPermission(new UiCallback<Boolean>() {
                @Override
                public void onResult(Boolean block) {
                    result[0] = block;
                    answered[0] = true;
                }
            });
            // Polls for at most ten seconds, idling the main looper every 20 ms so a callback
            // posted there runs.
            for (long end = System.currentTimeMillis() + 10000; !answered[0] && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Null if no answer came in time, which fails both assertEquals checks.
            return result[0];
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void blockedVersionIsBlocked() throws Exception {
        assertEquals(Boolean.TRUE, check(true));
    }

    @Test
    public void otherVersionIsNot() throws Exception {
        assertEquals(Boolean.FALSE, check(false));
    }
}
