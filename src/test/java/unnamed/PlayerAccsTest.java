/*
 * Exercises the player's ACCS manager through the message bus. Outgoing messages on player_accs
 * are captured as strings, and incoming commands are sent on player_accs_reciever. The manager's
 * command handler is swapped for one that records each command it runs. Each assertion follows its
 * send with no wait, so the test expects every send to take effect before it returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerAccsTest {

    /**
     * The player's heartbeat goes out on the ACCS channel and opens the command channel: a
     * command for the playing video runs; a repeated command, one for another video and one of
     * an unknown type are answered (402, 403, 400) and not run.
     */
    @Test
    public void accsCommandsRunOrAreAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        OTTPlayer.getInstance().init(app, new OTTPlayerConfig(), false, null);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> sent = new ArrayList<>();
        MessageBus.getInstance().register("player_accs", new MessageListener() {
            @Override
            public void onMessage(Object message) {
                // Messages on this topic arrive as bytes and are decoded with the platform's
                // default charset.
                sent.add(new String((byte[]) message));
            }
        });
        final List<UpsCmd> run = new ArrayList<>();
        PlayerAccsManager manager = PlayerAccsManager.getInstance();
        manager.commandHandler = new Callback3() {
            @Override
            public void onEvent(UpsCmd cmd) {
                run.add(cmd);
            }
        };
        // The playing video is video-101; commands naming another vid are refused.
        PlayerAccsParams.setVid("video-101");

        manager.sendBeat();
        assertEquals(1, sent.size());
        // msgType 1 marks the heartbeat.
        assertTrue(sent.get(0), sent.get(0).contains("\"msgType\":\"1\""));

        // The first command for the playing video runs and reaches the handler.
        MessageBus.getInstance().send("player_accs_reciever", "{\"cmdId\":\"c1\",\"cmdType\":1,\"content\":{\"vid\":\"video-101\"}}");
        assertEquals(1, run.size());
        assertEquals("c1", run.get(0).cmdId);

        // c1 has already run, so this repeat is refused with 402 even though its type differs.
        MessageBus.getInstance().send("player_accs_reciever", "{\"cmdId\":\"c1\",\"cmdType\":2,\"content\":{\"vid\":\"video-101\"}}");
        MessageBus.getInstance().send("player_accs_reciever", "{\"cmdId\":\"c2\",\"cmdType\":1,\"content\":{\"vid\":\"video-202\"}}");
        MessageBus.getInstance().send("player_accs_reciever", "{\"cmdId\":\"c3\",\"cmdType\":7,\"content\":{\"vid\":\"video-101\"}}");
        assertEquals(1, run.size());
        // Four messages in all: the heartbeat and one reply for each refused command; the accepted
        // c1 added none.
        assertEquals(4, sent.size());
        assertTrue(sent.get(1), sent.get(1).contains("\"responseCode\":\"402\""));
        assertTrue(sent.get(2), sent.get(2).contains("\"responseCode\":\"403\""));
        assertTrue(sent.get(3), sent.get(3).contains("\"responseCode\":\"400\""));
        // stopBeat is called so no heartbeat goes on past the test.
        manager.stopBeat();
    }
}
