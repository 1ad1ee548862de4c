/*
 * Covers two paths of the update controller and its check task. The first writes a 100 KB package
 * into the download directory and tells the controller the offered MD5 is that of the bytes 1, 2,
 * 3. Finishing the download must then delete the file, show no update dialog and start no
 * activity. The second runs a check task whose request throws, and the listener must still hear of
 * it on the main thread. Each test calls start to bring up a gateway, and stop shuts it
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.dingtalk.study.activity.HomeActivity;
import com.alibaba.dingtalk.study.widget.DtUpdateDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import gateway.Gateway;

/**
 * The update controller: a downloaded package whose MD5 is not the offered one is deleted and
 * not offered for install.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Gateway gateway;
    /**
     * Package bytes shared by the gateway's copy and the downloaded copy.
     */
    private byte[] apk = new byte[100 * 1024];

    /**
     * The gateway with the app versions it knows; version 9.0.0's package is in its files.
     */
    private void start(String appVersions) throws Exception {
        // Seed 7 makes the 100 KB the same on every run.
        new Random(7).nextBytes(apk);
        File files = folder.newFolder("files");
        Files.write(new File(files, "study-tv-9.0.0.apk").toPath(), apk);
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), ("{\"appVersions\": " + appVersions + "}").getBytes(StandardCharsets.UTF_8));
        gateway = Gateway.start(data, 0, 0);
        // the device has room for the package
        ShadowStatFs.registerStats(BlockUtil.getDownloadDir(RuntimeEnvironment.getApplication()), 100000, 100000, 100000);
    }

    @After
    public void stop() throws Exception {
        gateway.stop();
    }

    @Test
    public void packageOfAnotherMd5IsDeletedAndNotOffered() throws Exception {
        start("[]");
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UpdateController controller = UpdateController.Holder.instance;
        // The shared controller's fields are set by hand, so no real version check runs first.
        controller.activity = activity;
        controller.updateInfo = new UpdateInfo();
        // The offered MD5 is that of three other bytes, so it can never match the package written
        // below.
        controller.updateInfo.md5 = md5(new byte[] {1, 2, 3});
        File file = new File(BlockUtil.getDownloadDir(activity), "study-tv-9.0.0.apk");
        Files.write(file.toPath(), apk);

        controller.onDownloadFinish(file.getAbsolutePath());
        // Work the controller posts to the main thread runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(file.exists());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DtUpdateDialog);
        // No activity, such as an installer, was started from the home activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCheckThatThrowsIsReportedOnTheMainThread() throws Exception {
        start("[]");
        final AtomicReference<Thread> reported = new AtomicReference<Thread>();
        UpdateRequest failing = new UpdateRequest() {
            @Override
            public UpdateInfo startCheck() {
                throw new IllegalStateException("network is unreachable");
            }

            @Override
            public void setCallback(VersionCheckCallback callback) {
            }

            @Override
            public void setForceMode() {
            }
        };
        UpdateTask task = new UpdateTask(RuntimeEnvironment.getApplication(), null, failing, new UpdateListener() {
            @Override
            public void onRequestResult(UpdateInfo updateInfo, UpdateTask.Confirm confirm, int errorCode) {
                reported.set(Thread.currentThread());
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadError(int errorCode, String reason) {
            }

            @Override
            public void onDownloadFinish(String apkPath) {
            }
        });
        // The check task is built and assigned by hand, then run on AsyncTask's thread pool.
        task.checkTask = task.new CheckTask("", "rimet", "1.0.0");
        task.checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Waits up to five seconds, idling the main looper every 20 ms so a result posted there
        // can be delivered.
        long deadline = System.currentTimeMillis() + 5000;
        while (reported.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The listener must have run on the main looper's thread; a null here means it was never
        // called in time.
        assertSame(Looper.getMainLooper().getThread(), reported.get());
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            // Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
            // digits, so the digest becomes 32 lowercase hex characters; byte 0x0a, for example,
            // gives 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
