/*
 * Checks that VideoPlayMonitor commits its play values through AppMonitor, whose log lines under
 * the tag AppMonitor are read back with ShadowLog. It also checks that a switch in OrangeConfig2
 * turns off for a ttid its blacklist covers.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yunos.tv.player.OTTPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayMonitorTest {

    /**
     * Gives the last line logged under the tag; with nothing logged, get(-1) throws.
     */
    private static String lastStat() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppMonitor");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void playEventsAreCommittedWithTheValuesOfThePlay() {
        VideoPlayMonitor monitor = VideoPlayMonitor.getInstance();
        monitor.onVvBegin();
        monitor.setPsid("psid-1");
        monitor.updateVideoPlayValue("ad_type", "none");
        monitor.onPlayerBufferingStart(1200L);
        String stat = lastStat();
        assertTrue(stat, stat.startsWith("stat vpm/buffering_start"));
        assertTrue(stat, stat.contains("psid=psid-1"));
        assertTrue(stat, stat.contains("ad_type=none"));
        assertTrue(stat, stat.contains("position=1200"));

        // A new play begins, so the ad start commit must not carry ad_type=none over from the play
        // before.
        monitor.onVvBegin();
        monitor.onAdStart();
        assertTrue(lastStat(), !lastStat().contains("ad_type=none"));
    }

    @Test
    public void aSwitchIsOffForATtidOnItsBlacklist() {
        OrangeConfig2 config = OrangeConfig2.getInstance();
        config.getConfigMap().put("test_ttid_switch", "1");
        // The switch is on by itself. The pattern 600000@.* covers the ttid 600000@tv set next, so
        // isTsProxyEnable must give false.
        config.getConfigMap().put("test_ttid_switch_blackttid", "600000@.*");
        OTTPlayer.getInstance().setTtid("600000@tv");
        try {
            assertFalse(config.isTsProxyEnable("test_ttid_switch", 0, false));
        } finally {
            // Resets the ttid on the OTTPlayer singleton even when the assertion fails.
            OTTPlayer.getInstance().setTtid(null);
        }
    }
}
