/*
 * Runs the ad control against a local gateway that serves the ads written to a temporary
 * data.json. It also uses a player double with fixed answers and an image loader that answers at
 * once with a gray drawable. Every test calls start(), which starts the gateway, initialises the
 * OTT player, builds an activity around a FrameLayout container and initialises the control. Tests
 * then fire player events through the listener the control registered and look for ad views in the
 * container by id. Several tests use start() only for that setup and check one part each: box
 * type, mask path, state machine, render view or ad params.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alimm.anim.model.MaskConfig;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.youku.xadsdk.newArch.context.Behavior;
import com.youku.xadsdk.newArch.context.player.OttExtraVideoInfo;
import com.youku.xadsdk.newArch.context.player.PlayerContext;
import com.youku.xadsdk.newArch.context.player.PlayerProxy;
import com.youku.xadsdk.newArch.state.IContext;
import com.youku.xadsdk.newArch.state.StateMachine;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.zalmefen.ad.widget.AdRenderView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import gateway.Gateway;

/**
 * The player's ad control: the pre-roll of the gateway's data shows its countdown while it plays,
 * and a video without ads gets none (the pause ad: AdsTest, from the program's start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkAdControlTest {
    /**
     * Both ads belong to video v1, so a request for any other vid has no match. The pre-roll's
     * type 7 and duration 15 are the values the first test passes to onAdBegin and
     * onAdCountUpdate.
     */
    private static final String ADS = "[{\"id\": \"pre1\", \"type\": 7, \"vid\": \"v1\", \"file\": \"pre1.mp4\", \"duration\": 15},"
            + " {\"id\": \"pause1\", \"type\": 10, \"vid\": \"v1\", \"file\": \"pause1.png\", \"resType\": \"img\"}]";

    /**
     * A fresh folder for each test; newFile throws if data.json already exists there, so start()
     * can run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start() and stopped by stop() after each test.
     */
    private Gateway gateway;
    /**
     * The view the control draws its ads into; tests find the countdown and image views in it by
     * id.
     */
    private FrameLayout container;

    /**
     * The player's side of the ad control: full screen, playing the video.
     */
    private static final class Player implements MediaPlayerBridge {
        PlayerListener listener;

        @Override
        public void setAdListener(PlayerListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isFullScreen() {
            return true;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public String getDeviceInfo(int type) {
            return "{}";
        }

        @Override
        public int getQuality() {
            return -1;
        }

        @Override
        public boolean isPlaying() {
            return true;
        }

        @Override
        public int getDuration() {
            return 600000;
        }

        @Override
        public boolean isAdPlaying() {
            return false;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own player and
     * no listener carries over from an earlier test.
     */
    private final Player player = new Player();

    /**
     * An ad's states: "show" posts "skip", which closes the ad before "show" would open it.
     */
    private static final String STATES = "{\"initState\": \"idle\", \"states\": ["
            + " {\"name\": \"idle\", \"events\": ["
            + " {\"name\": \"show\", \"actions\": [{\"context\": \"EventContext\", \"name\": \"post\", \"params\": [\"skip\"]}], \"transition\": [\"showing\"]},"
            + " {\"name\": \"skip\", \"transition\": [\"closed\"]}],"
            + " \"transitions\": [{\"to\": \"showing\"}, {\"to\": \"closed\"}]},"
            + " {\"name\": \"showing\", \"enter\": [{\"context\": \"Log\", \"name\": \"showing\"}]},"
            + " {\"name\": \"closed\", \"enter\": [{\"context\": \"Log\", \"name\": \"closed\"}]}]}";

    /**
     * The states entered, in order.
     */
    private final List<String> entered = new Vector<>();

    /**
     * Registers the Log context, whose exec appends the action name; STATES sets that name to the
     * state's name, so entered records state names. getParams gives null and judge gives false.
     */
    private Behavior behavior() {
        Behavior behavior = new Behavior();
        behavior.putContext("Log", new IContext() {
            @Override
            public HashMap<String, String> getParams() {
                return null;
            }

            @Override
            public boolean judge(String name, List<String> params) {
                return false;
            }

            @Override
            public void exec(String name, List<String> params) {
                entered.add(name);
            }
        });
        return behavior;
    }

    /**
     * Writes the ads as {"ads": ...}, so ADS becomes an object whose ads array holds pre1 and
     * pause1. It starts the gateway on that file and initialises the OTT player before the
     * activity and the control exist.
     */
    private SdkAdControl start(String ads) throws Exception {
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), ("{\"ads\": " + ads + "}").getBytes(StandardCharsets.UTF_8));
        gateway = Gateway.start(data, 0, 0);
        OTTPlayer.getInstance().init((Application) RuntimeEnvironment.getApplication(), new OTTPlayerConfig(), false, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        SdkAdControl control = new SdkAdControl();
        // The loader calls onSuccess inside load, so every image the control asks for is ready
        // before load returns.
        control.init(activity, player, new AdLoader() {
            @Override
            public void load(String url, ImageLoadCallback callback) {
                callback.onSuccess(new ColorDrawable(Color.GRAY));
            }
        }, container, 0, 0);
        return control;
    }

    /**
     * Runs after every test, pass or fail, so no gateway outlives its test.
     */
    @After
    public void stop() throws Exception {
        gateway.stop();
    }

    /**
     * Sets vid and videoId to the same id and derives the session id from it; for example, v1
     * gives session-v1.
     */
    private static VideoInfo3 video(String vid) {
        VideoInfo3 video = new VideoInfo3();
        video.vid = vid;
        video.videoId = vid;
        video.sessionId = "session-" + vid;
        return video;
    }

    /**
     * Polls at most 100 times, 50 ms apart (about five seconds), idling the main looper each round
     * so callbacks posted to it run. It returns on the first non-null result or on timeout,
     * without failing.
     */
    private static void waitFor(Object[] result) throws InterruptedException {
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * result[0] receives the AdvInfo on success or the message string on failure. A failure
     * message makes the cast throw ClassCastException, and a timeout returns null, which fails the
     * test at its first use of the result.
     */
    private AdvInfo requestPreRoll(SdkAdControl control, VideoInfo3 video) throws InterruptedException {
        final Object[] result = new Object[1];
        control.setAdCallback(video, new RequestListener() {
            @Override
            public void onSuccess(AdvInfo adInfo) {
                result[0] = adInfo;
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                result[0] = msg;
            }
        });
        waitFor(result);
        return (AdvInfo) result[0];
    }

    @Test
    public void preRollShowsItsCountdownWhileItPlays() throws Exception {
        SdkAdControl control = start(ADS);
        VideoInfo3 video = video("v1");
        // The control is told about the video before the ad request is made for it.
        player.listener.onVideoInfoGotten(video, null, 0);

        AdvInfo advInfo = requestPreRoll(control, video);
        // Type 7 and a count of 15 match pre1's type and duration in ADS, so the countdown shown
        // must read 15.
        player.listener.onAdBegin(7, 0);
        player.listener.onAdCountUpdate(15);

        assertEquals("pre1", advInfo.getAdvItemList().get(0).getResId());
        assertTrue(control.isAdShowing(7));
        TextView countDown = (TextView) container.findViewById(R.id.ad_count_down_txt);
        // The visibility checked is that of the countdown's parent, not of the text view itself.
        assertEquals(View.VISIBLE, ((View) countDown.getParent()).getVisibility());
        assertEquals("15", countDown.getText().toString());
    }

    @Test
    public void videoWithoutAdsGetsNone() throws Exception {
        SdkAdControl control = start(ADS);
        VideoInfo3 video = video("v2");
        player.listener.onVideoInfoGotten(video, null, 0);

        // v2 has no entry in ADS, so the request must succeed with an empty item list rather than
        // fail.
        AdvInfo advInfo = requestPreRoll(control, video);
        player.listener.onVideoPause();
        // Waits 300 ms and idles the main looper so any work the pause event posts has run before
        // checking that no ad_img view was added.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(advInfo.getAdvItemList().isEmpty());
        assertEquals(false, control.isAdShowing(7));
        assertNull(container.findViewById(R.id.ad_img));
    }

    @Test
    public void aVideoWithoutAdInfoGetsNoAd() throws Exception {
        SdkAdControl control = start(ADS);
        // A null video info must leave both ad types, 7 and 8, not showing.
        player.listener.onVideoInfoGotten(null, null, 0);

        assertEquals(false, control.isAdShowing(7));
        assertEquals(false, control.isAdShowing(8));
    }

    @Test
    public void aMagicBoxGetsItsBoxTypeOnTheFirstAsk() throws Exception {
        start(ADS);
        // The model is set after start(), so the expected "1" holds only if the box type is worked
        // out at the first getBoxType call, not during startup.
        ShadowBuild.setModel("MagicBox2");

        String boxType = GlobalInfoManager.getInstance().getBoxType();
        // Clears the box type kept in the shared GlobalInfoManager before the assertion, so a
        // failing assertion cannot leave the value behind for later tests.
        GlobalInfoManager.getInstance().deviceInfo.boxType = null;
        assertEquals("1", boxType);
    }

    @Test
    public void aCurvedMaskOfThreePointsEnclosesTheMiddleOne() throws Exception {
        start(ADS);
        // Points (0,0), (10,20) and (20,0) at scale 1: a curve through them rises toward the
        // middle point, so the bounds have a height above 0. A path kept to the line between the
        // two end points, both at y 0, would have a height of 0.
        MaskConfig mask = new MaskConfig().setPoints(new int[][] {{0, 0}, {10, 20}, {20, 0}});

        RectF bounds = new RectF();
        mask.getClipPath(1f, 1f).computeBounds(bounds, true);
        assertTrue(bounds.height() > 0);
    }



    @Test
    public void anEventPostedByAnActionDecidesTheStateInSyncMode() throws Exception {
        start(ADS);
        StateMachine machine = new StateMachine();
        machine.init(JSON.parseObject(STATES, StateConfigModel.class), behavior(), false);

        // In sync mode (false), the skip posted by show's action decides the state. Idle goes to
        // closed, showing's enter never runs, and entered is exactly [closed].
        machine.sendMsg("show");

        assertEquals("[closed]", entered.toString());
    }

    @Test
    public void anEventPostedOnEnteringTheInitialStateIsHandled() throws Exception {
        start(ADS);
        StateMachine machine = new StateMachine();
        // Adds to idle an enter action that posts skip; init alone, with no sendMsg, must then
        // bring the machine to closed.
        String states = STATES.replace("{\"name\": \"idle\",",
                "{\"name\": \"idle\", \"enter\": [{\"context\": \"EventContext\", \"name\": \"post\", \"params\": [\"skip\"]}],");
        machine.init(JSON.parseObject(states, StateConfigModel.class), behavior(), false);

        assertEquals("[closed]", entered.toString());
    }

    @Test
    public void anAsyncMachineInitialisedAgainHandlesItsFirstEvent() throws Exception {
        start(ADS);
        StateMachine machine = new StateMachine();
        Behavior behavior = behavior();
        machine.init(JSON.parseObject(STATES, StateConfigModel.class), behavior, true);
        // The 300 ms sleep lets the first async machine start before release. The machine is then
        // initialised again with the same Behavior, so the same entered list sees its events.
        Thread.sleep(300);
        machine.release();
        machine.init(JSON.parseObject(STATES, StateConfigModel.class), behavior, true);

        machine.sendMsg("skip");
        // Waits up to 20 rounds of 50 ms, about one second, for the async machine to enter a
        // state.
        for (int i = 0; i < 20 && entered.isEmpty(); i++) {
            Thread.sleep(50);
        }

        assertEquals("[closed]", entered.toString());
    }

    @Test
    public void anImageStillLoadingIsDroppedWhenTheViewIsPreparedForAnotherType() throws Exception {
        start(ADS);
        final ImageLoadCallback[] pending = new ImageLoadCallback[1];
        // This loader keeps the callback without answering, so the image load stays pending until
        // the test completes it by hand.
        AdLoaderHub.getInstance().loader = new AdLoader() {
            @Override
            public void load(String url, ImageLoadCallback callback) {
                pending[0] = callback;
            }
        };
        // -1 is never an index given to prepareAsync here, so it stays only if onPrepared is never
        // called.
        final int[] prepared = {-1};
        AdRenderView.PreparedListener listener = new AdRenderView.PreparedListener() {
            @Override
            public void onPrepared(int inx) {
                prepared[0] = inx;
            }
        };
        AdRenderView view = new AdRenderView(container.getContext());
        view.prepareAsync(0, "pause1.png", "img", listener);
        // The view is prepared for a video at index 1 while the image at index 0 is still loading;
        // only after that is the kept callback answered.
        view.prepareAsync(1, "pre1.mp4", "video", listener);
        pending[0].onSuccess(new ColorDrawable(Color.GRAY));

        assertEquals(-1, prepared[0]);
    }

    @Test
    public void theSiteTypeOfTheVideoGoesIntoTheAdParams() throws Exception {
        start(ADS);
        // The proxy wraps the test's player, and the site type is set on the video info the proxy
        // gives out. The context, built on a fresh Behavior, must then show that value under
        // site_type.
        PlayerProxy proxy = new PlayerProxy(player);
        proxy.getVideoInfo().setOttExtraVideoInfo(new OttExtraVideoInfo().setSiteType("2"));
        PlayerContext context = new PlayerContext(new Behavior());
        context.setPlayer(proxy);

        assertEquals("2", context.getParams().get("site_type"));
    }
}
