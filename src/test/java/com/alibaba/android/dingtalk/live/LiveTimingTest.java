/*
 * Checks watch timing on a live through LvServiceImpl against TestGateway, signed in as user
 * 10001. A timing is opened with startTimingV2, kept alive with continueTiming and closed with
 * endTimingV2. All three calls name the same cid, uuid, type and transId. Results are delivered on
 * the main looper, so answer() pumps that looper while it polls a one-slot queue. Each answer must
 * therefore be taken before the next call is made.
 */
package com.alibaba.android.dingtalk.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingReq;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Req;
import com.alibaba.android.dingtalk.live.rpc.LvServiceImpl;
import com.alibaba.android.dingtalk.live.rpc.model.EndTimingV2RspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartTimingV2RspObject;
import com.alibaba.wukong.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import gateway.TestGateway;

/**
 * The watch timing the live player reports through LvServiceImpl: start, heartbeat, end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveTimingTest {

    /**
     * One slot only: an answer left untaken would make the next callback's add() throw
     * IllegalStateException.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);

    @Before
    public void setUp() throws Exception {
        TestGateway.get();
        TestGateway.login(10001);
    }

    /** Results come on the main looper, as in the app. */
    private Object answer() throws InterruptedException {
        // Makes up to 200 rounds of 50 ms polls, about 10 seconds, and runs the main looper's
        // queued work before each poll.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        return "no answer";
    }

    private <T> Callback<T> answerTo() {
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                // Null becomes "done" because the queue does not accept null.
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

    /**
     * Builds a start request for class cid601 with type 1; the caller supplies the transId, and
     * each test uses its own.
     */
    private static StartTimingV2Req start(String uuid, String transId) {
        StartTimingV2Req req = new StartTimingV2Req();
        req.cid = "cid601";
        req.uuid = uuid;
        req.type = 1;
        req.transId = transId;
        return req;
    }

    @Test
    public void timingStartGivesHeartbeatInterval() throws Exception {
        LvServiceImpl.getInstance().startTimingV2(start("live-601-maths", "start-1"), this.<StartTimingV2RspObject>answerTo());
        // Starting a timing on the live that is on air returns a heartbeat interval of 60 seconds.
        assertEquals(60, ((StartTimingV2RspObject) answer()).heartbeatIntervalSeconds);
    }

    @Test
    public void endedLiveIsNotTimed() throws Exception {
        // The reading live is ended, so a timing on it is refused with LIVE_ENDED.
        LvServiceImpl.getInstance().startTimingV2(start("live-601-reading", "start-2"), this.<StartTimingV2RspObject>answerTo());
        assertEquals("error LIVE_ENDED", answer());
    }

    @Test
    public void heartbeatAndEndCloseTheTiming() throws Exception {
        LvServiceImpl.getInstance().startTimingV2(start("live-601-maths", "beat-1"), this.<StartTimingV2RspObject>answerTo());
        // The start response is not checked, but it must be drained from the one-slot queue before
        // the heartbeat's answer can be added.
        answer();
        ContinueTimingReq beat = new ContinueTimingReq();
        beat.cid = "cid601";
        beat.uuid = "live-601-maths";
        beat.type = 1;
        // The heartbeat repeats the start's cid, uuid, type and transId "beat-1" so that it refers
        // to the same timing.
        beat.transId = "beat-1";
        LvServiceImpl.getInstance().continueTiming(beat, answerTo());
        // A heartbeat succeeds with null, which is queued as "done".
        assertEquals("done", answer());
        EndTimingV2Req end = new EndTimingV2Req();
        end.cid = "cid601";
        end.uuid = "live-601-maths";
        end.type = 1;
        end.transId = "beat-1";
        // Ending the timing with the same four fields returns an EndTimingV2RspObject.
        LvServiceImpl.getInstance().endTimingV2(end, answerTo());
        assertTrue(answer() instanceof EndTimingV2RspObject);

        // Sending the same end a second time must fail with NO_TIMING, which shows that the first
        // end closed the timing.
        LvServiceImpl.getInstance().endTimingV2(end, answerTo());
        assertEquals("error NO_TIMING", answer());
    }
}
