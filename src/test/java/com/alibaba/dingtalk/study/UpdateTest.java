/*
 * Runs the program through Launcher.start with a key script and a gateway data file, then checks
 * the update dialog in the returned screen log. The first test uses the update stub as it stands,
 * with a Cancel button shown, and after ENTER looks for the installer intent on a file provider
 * URI naming the package. The second test copies that stub with the remind strategy changed from 1
 * to 2 and expects the dialog with no Cancel.
 */
package com.alibaba.dingtalk.study;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A newer version on the gateway: the package downloads, its MD5 checks out and the dialog offers
 * it; confirm hands it to the installer through the file provider. A forced update has no cancel.
 */
public class UpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewerVersionIsOfferedAndConfirmInstallsIt() throws Exception {
        String text = Launcher.start("ENTER", "stubs/gateway-data-update.json");
        assertTrue(text.contains("[1 start] com.alibaba.dingtalk.study.activity.HomeActivity [请使用手机扫码登录, | dialog com.alibaba.dingtalk.study.widget.DtUpdateDialog:, 发现新版本, Lessons play on from where they stopped, 立即更新, Cancel]"));
        assertTrue(text.contains("[started] android.intent.action.INSTALL_PACKAGE content://com.alibaba.dingtalk.study.file.provider/"));
        assertTrue(text.contains("study-tv-2.0.0.apk"));
    }

    @Test
    public void aForcedUpdateLeavesNoCancel() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/gateway-data-update.json")), StandardCharsets.UTF_8);
        File file = folder.newFile("data.json");
        // The replace needs the exact text with one space after the colon; if the stub is
        // formatted otherwise nothing changes, Cancel stays and the last assertion fails.
        Files.write(file.toPath(), data.replace("\"remindStrategy\": 1", "\"remindStrategy\": 2").getBytes(StandardCharsets.UTF_8));
        // The package goes into a files folder beside the copied data file, the same layout as
        // stubs/ with stubs/files.
        File files = folder.newFolder("files");
        Files.copy(Paths.get("stubs/files/study-tv-2.0.0.apk"), new File(files, "study-tv-2.0.0.apk").toPath());
        // An empty key script, so the log holds only the start screen.
        String text = Launcher.start("", file.getPath());
        assertTrue(text.contains("| dialog com.alibaba.dingtalk.study.widget.DtUpdateDialog:, 发现新版本"));
        // Checked over the whole log, so no Cancel may appear anywhere in the run.
        assertFalse(text.contains("Cancel"));
    }
}
