/*
 * Drives a viewer into and out of a live room through LvServiceImpl, signed in as user 10001 on
 * TestGateway. Callback results and JoinPowerMessage events from the default EventBus all go into
 * one queue. answer() pumps the main looper while it polls that queue, because both kinds of
 * result are delivered there. Entering needs the power-message handler and the topic subscription
 * in place first, and it yields two results whose order is not fixed. Leaving a room that was
 * never entered must be refused.
 */
package com.alibaba.android.dingtalk.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.dingtalk.live.im.PowerMessageSyncHandler;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomRspModel;
import com.alibaba.android.dingtalk.live.msg.PowerMessageUtils;
import com.alibaba.android.dingtalk.live.msg.common.JoinPowerMessage;
import com.alibaba.android.dingtalk.live.rpc.LvServiceImpl;
import com.alibaba.wukong.Callback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import gateway.TestGateway;

/**
 * Entering and leaving a live's room through LvServiceImpl, with the live's join count coming
 * back on the power-message channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomTest {

    /**
     * Has four slots, so the enter callback and the join message can both be waiting at once.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(4);

    @Before
    public void setUp() throws Exception {
        TestGateway.get();
        TestGateway.login(10001);
        // The test instance subscribes before any call, so a join message posted during enterRoom
        // is not lost.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the previous test's instance would stay registered on the process-wide
        // default bus and keep taking join messages.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onJoin(JoinPowerMessage message) {
        answers.add(message);
    }

    /** Results come on the main looper, as in the app. */
    private Object answer() throws InterruptedException {
        // Makes 200 rounds of 50 ms polls, about 10 seconds in all; each round first runs whatever
        // is queued on the main looper, because that is where results are delivered.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        return "no answer";
    }

    /**
     * Null successes become "done" because ArrayBlockingQueue rejects null, and failures become
     * "error " plus the code, so a test can compare a single string.
     */
    private <T> Callback<T> answerTo() {
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                answers.add(result == null ? "done" : result);
            }

            @Override
            public void onException(String code, String reason) {
                answers.add("error " + code);
            }

            @Override
            public void onProgress(T data, int progress) {
            }
        };
    }

    @Test
    public void enterCountsViewerAndPushesJoinCount() throws Exception {
        // The handler is created and the topic subscribed before enterRoom, so that the join
        // message pushed on entering has somewhere to arrive.
        new PowerMessageSyncHandler();
        PowerMessageUtils.subscribe(RuntimeEnvironment.getApplication(), 0, "live-601-maths", null);
        EnterRoomReqModel enter = new EnterRoomReqModel();
        enter.cid = "cid601";
        enter.uuid = "live-601-maths";
        LvServiceImpl.getInstance().enterRoom(enter, this.<EnterRoomRspModel>answerTo());

        // The room result and the join message can come in either order, so both are taken and
        // then sorted by type.
        Object first = answer();
        Object second = answer();
        JoinPowerMessage join = (JoinPowerMessage) (first instanceof JoinPowerMessage ? first : second);
        EnterRoomRspModel room = (EnterRoomRspModel) (first instanceof EnterRoomRspModel ? first : second);
        assertEquals("live-601-maths", join.topic);
        assertEquals("Maths: fractions", room.liveInfo.title);
        // The entering user should make the online count at least 1.
        assertTrue(room.statistics.onlineCount >= 1);
        // The join message's total is expected to match the room's unique viewer count.
        assertEquals(room.statistics.uv.intValue(), join.totalCount);

        LeaveRoomReqModel leave = new LeaveRoomReqModel();
        leave.cid = "cid601";
        leave.uuid = "live-601-maths";
        // The topic is unsubscribed before leaving; leaveRoom succeeds with null, which answerTo
        // turns into "done".
        PowerMessageUtils.unsubscribe(RuntimeEnvironment.getApplication(), 0, "live-601-maths", null);
        LvServiceImpl.getInstance().leaveRoom(leave, this.<LeaveRoomRspModel>answerTo());
        assertEquals("done", answer());
    }

    @Test
    public void leavingRoomNotEnteredIsRefused() throws Exception {
        LeaveRoomReqModel leave = new LeaveRoomReqModel();
        leave.cid = "cid601";
        leave.uuid = "live-601-reading";
        // This test never enters the reading live's room, so leaving it must fail with
        // NOT_IN_ROOM.
        LvServiceImpl.getInstance().leaveRoom(leave, this.<LeaveRoomRspModel>answerTo());
        assertEquals("error NOT_IN_ROOM", answer());
    }
}
