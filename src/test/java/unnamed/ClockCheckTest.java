/*
 * Runs the clock check against a gateway whose time server is offset from the device clock by a
 * given number of milliseconds. The check runnable is run directly on the test thread, and its
 * success callback carries the verdict. An offset of three hours must count as right, and one of
 * minus two days as wrong.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gateway.Gateway;

/**
 * The home screen's clock check asks the gateway's time server: a device clock within a day of
 * the server's is right, one further off is wrong.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private boolean clockIsRight(long serverOffsetMs) throws Exception {
        File data = folder.newFile();
        // The offset is the only field in the data, written as a plain number of milliseconds.
        Files.write(data.toPath(), ("{\"clockOffsetMs\": " + serverOffsetMs + "}").getBytes(StandardCharsets.UTF_8));
        Gateway gateway = Gateway.start(data, 0, 0);
        try {
            final Boolean[] result = new Boolean[1];
            new NtpTimeRunnable(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess2(Boolean right) {
                    result[0] = right;
                }

                @Override
                public void onError(Callback6.ErrorInfo error) {
                    // An error from the check fails the test rather than yielding a verdict.
                    throw new AssertionError(error.getMessage());
                }
            }).run();
            // run is called directly, not on a thread, so the verdict must already be set when it
            // returns.
            return result[0];
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void clockWithinADayOfTheServersIsRight() throws Exception {
        // Three hours is 10,800,000 ms, inside the one-day bound.
        assertTrue(clockIsRight(3 * 60 * 60 * 1000L));
    }

    @Test
    public void clockTwoDaysOffIsWrong() throws Exception {
        // Minus two days is -172,800,000 ms, beyond the one-day bound.
        assertFalse(clockIsRight(-2 * 24 * 60 * 60 * 1000L));
    }
}
