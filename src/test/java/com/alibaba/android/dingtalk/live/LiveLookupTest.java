/*
 * Runs the lookups the live list depends on against TestGateway, signed in as user 10001, and
 * checks the models that come back. Each service is taken from ServiceLocator and given a
 * TypedRequestCallback. The callback puts either the decoded model or a description of the error
 * into a one-slot queue, and answer() waits on that queue. A failed call, or one that never
 * answers, therefore puts a string where a model is expected, and the test then fails on the cast
 * instead of hanging.
 */
package com.alibaba.android.dingtalk.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalk.live.idl.client.LiveRecordService;
import com.alibaba.android.dingtalk.live.idl.client.LiveStreamService;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDetailModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoListItemModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoListReqModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.user.idl.ContactIService;
import com.alibaba.dingtalk.study.idl.login.client.UserMixIService;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.selrovel.idl.service.ResultError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import gateway.Gateway;
import gateway.TestGateway;
import unnamed.ServiceLocator;
import unnamed.TypedRequestCallback;

/**
 * The lookups the live list makes over the app's connection (LiveInfoRepositoryImpl): covers and
 * viewers of the lives, the play address, the records of a class, the anchor, the school.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveLookupTest {

    /**
     * Kept so that expected file addresses can be built from the gateway's own base URL rather
     * than a fixed host.
     */
    private Gateway gateway;
    /**
     * Holds one slot, so each test must take an answer before it makes the next call; add() on a
     * full queue throws IllegalStateException.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);

    @Before
    public void setUp() throws Exception {
        // The gateway is fetched first and the login comes after it, so that every lookup runs as
        // user 10001.
        gateway = TestGateway.get();
        TestGateway.login(10001);
    }

    /**
     * Waits at most 10 seconds, because callbacks may arrive on another thread; a timeout returns
     * the string "no answer", which fails the caller's cast.
     */
    private Object answer() throws InterruptedException {
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        return answer == null ? "no answer" : answer;
    }

    @Test
    public void liveInfoByUuidsGivesCoverAndViewers() throws Exception {
        // One known live and one unknown uuid in the same class, sent as a single batch.
        LiveInfoListReqModel onAir = new LiveInfoListReqModel();
        onAir.cid = "cid601";
        onAir.uuid = "live-601-maths";
        LiveInfoListReqModel unknown = new LiveInfoListReqModel();
        unknown.cid = "cid601";
        unknown.uuid = "live-none";
        ServiceLocator.getService(LiveStreamService.class).getLiveInfoListByUuids(Arrays.asList(onAir, unknown),
                new TypedRequestCallback<List<LiveInfoListItemModel>>() {
                    @Override
                    public void onSuccess(List<LiveInfoListItemModel> items) {
                        answers.add(items);
                    }

                    @Override
                    public void caught(ResultError error, Throwable t) {
                        answers.add(String.valueOf(error == null ? t : error.reason));
                    }
                });
        // The unknown uuid is expected to drop out of the list rather than fail the batch, so two
        // requests give one item.
        List<LiveInfoListItemModel> items = (List<LiveInfoListItemModel>) answer();
        assertEquals(1, items.size());
        assertEquals("cid601", items.get(0).cid);
        assertEquals("live-601-maths", items.get(0).liveDetailCoreInfo.liveUuid);
        // The cover is looked up under the "RATIO_1_1" key, and its address is the gateway's base
        // URL followed by the file path, so the check holds whatever port the gateway uses.
        assertEquals(gateway.httpUrl() + "/files/cover-math.png", items.get(0).liveDetailCoreInfo.coverUrlMap.get("RATIO_1_1"));
        // For this live, the unique viewer figure and the viewer count are expected to be equal.
        assertEquals(items.get(0).liveStatistics.uv, items.get(0).liveStatistics.viewerCount);
    }

    @Test
    public void liveDetailGivesHlsAddressOnlyOnAir() throws Exception {
        // There are three cases: a live that is on air in its class, the class's other live, and
        // the on-air live asked under the wrong class.
        ServiceLocator.getService(LiveStreamService.class).getLiveDetail("cid601", "live-601-maths", detailAnswer());
        LiveDetailModel onAir = (LiveDetailModel) answer();
        assertEquals(gateway.httpUrl() + "/files/live-601-maths.m3u8", onAir.liveUrlHls);
        assertEquals("Maths: fractions", onAir.liveInfo.title);

        ServiceLocator.getService(LiveStreamService.class).getLiveDetail("cid601", "live-601-reading", detailAnswer());
        // The reading live is the one that LiveTimingTest expects to be ended, so it has no HLS
        // address here.
        assertNull(((LiveDetailModel) answer()).liveUrlHls);

        // Asking under cid602 for a live that belongs to cid601 is expected to fail with code
        // "404", not to return an empty detail.
        ServiceLocator.getService(LiveStreamService.class).getLiveDetail("cid602", "live-601-maths", detailAnswer());
        assertEquals("404", ((ResultError) answer()).code);
    }

    /**
     * Unlike the other callbacks, this one queues the ResultError itself rather than its reason,
     * so the caller can read its code; a transport failure queues the Throwable instead, and the
     * cast to ResultError then fails.
     */
    private TypedRequestCallback<LiveDetailModel> detailAnswer() {
        return new TypedRequestCallback<LiveDetailModel>() {
            @Override
            public void onSuccess(LiveDetailModel detail) {
                answers.add(detail);
            }

            @Override
            public void caught(ResultError error, Throwable t) {
                answers.add(error == null ? t : error);
            }
        };
    }

    @Test
    public void liveRecordsAreTheClassesEndedLives() throws Exception {
        // Asks for the first page, from index 0, with room for 10 records.
        ListLiveRecordsReqModel req = new ListLiveRecordsReqModel();
        req.cid = "cid601";
        req.index = 0;
        req.count = 10;
        ServiceLocator.getService(LiveRecordService.class).listLiveRecords(req,
                new TypedRequestCallback<ListLiveRecordsRspModel>() {
                    @Override
                    public void onSuccess(ListLiveRecordsRspModel records) {
                        answers.add(records);
                    }

                    @Override
                    public void caught(ResultError error, Throwable t) {
                        answers.add(String.valueOf(error == null ? t : error.reason));
                    }
                });
        ListLiveRecordsRspModel records = (ListLiveRecordsRspModel) answer();
        // Only the ended reading live is listed, not the maths live that is on air.
        assertEquals(1, records.records.size());
        assertEquals("live-601-reading", records.records.get(0).liveUuid);
        // the record's length in ms
        assertEquals(Long.valueOf(2700000), records.records.get(0).duration);
        assertEquals("Teacher Zhang", records.records.get(0).anchorNickname);
        // With one record and a page size of 10, isEnd is expected to be 1.
        assertEquals(Integer.valueOf(1), records.isEnd);
    }

    @Test
    public void anchorProfileByUid() throws Exception {
        // 30001 is the uid the records above carry as their anchor, and the profile must echo it
        // back.
        ServiceLocator.getService(UserMixIService.class).getUserProfileByUid(30001L,
                new TypedRequestCallback<UserProfileModel>() {
                    @Override
                    public void onSuccess(UserProfileModel profile) {
                        answers.add(profile);
                    }

                    @Override
                    public void caught(ResultError error, Throwable t) {
                        answers.add(String.valueOf(error == null ? t : error.reason));
                    }
                });
        UserProfileModel profile = (UserProfileModel) answer();
        assertEquals(Long.valueOf(30001), profile.uid);
        assertEquals("Teacher Zhang", profile.nick);
        // Only the leading "$" of the media id is checked, not the rest of the value.
        assertTrue(profile.avatarMediaId.startsWith("$"));
    }

    @Test
    public void orgInfoGivesTheSchoolsAuthLevel() throws Exception {
        // 500 is the id of the organisation being looked up.
        ServiceLocator.getService(ContactIService.class).getOrgInfo(500L,
                new TypedRequestCallback<OrganizationModel>() {
                    @Override
                    public void onSuccess(OrganizationModel org) {
                        answers.add(org);
                    }

                    @Override
                    public void caught(ResultError error, Throwable t) {
                        answers.add(String.valueOf(error == null ? t : error.reason));
                    }
                });
        OrganizationModel org = (OrganizationModel) answer();
        assertEquals("Sunshine Primary School", org.orgName);
        // The expected auth level for this organisation is 1.
        assertEquals(Integer.valueOf(1), org.authLevel);
    }
}
