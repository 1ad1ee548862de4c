/*
 * Gets a pause ad through the presenter's state machine and behavior instead of a direct request.
 * setup resets the behavior and installs a listener, and sendRequest only sends the
 * arrive_request_point message. When the behavior delivers data, the listener sends data_ready or
 * data_fail; usable data then has its first item stored and tagged, and the presenter is notified.
 * setup must run before sendRequest, since it sets mPresenter and the listener.
 */
package com.youku.xadsdk.playerad.pause;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.newArch.context.Behavior;
import com.youku.xadsdk.newArch.state.StateMachine;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import unnamed.VideoInfo3;

public class PauseAdDaoV2 extends BaseDao implements PauseAdContract.Dao {

    private static final String TAG = "PauseAdDaoV2";

    private PauseAdContract.Presenter mPresenter;
    private StateMachine mStateMachine;
    private String mCurrentResPath;

    public PauseAdDaoV2(@NonNull PlayerAdContext playerAdContext) {
        super(playerAdContext);
    }

    @Override
    public void setup(@NonNull VideoInfo3 videoInfo, @NonNull PauseAdContract.Presenter presenter) {
        mPresenter = presenter;
        // Cached for the listener's messages; sendRequest reads the state machine from the
        // presenter again instead.
        mStateMachine = mPresenter.getStateMachine();

        mVideoInfo = videoInfo;
        // Each setup resets the behavior before it installs this listener.
        mPresenter.getBehavior().reset();
        mPresenter.getBehavior().setListener(new Behavior.IBehaviorListener() {
            @Override
            public void onDataFetched(AdvInfo info) {
                if (AdUtils.hasAdvInfo(info)) {
                    // data_ready is sent before onResponse, so the state machine gets the message
                    // before the presenter is told of the response.
                    mStateMachine.sendMsg("data_ready");
                    onResponse(info);
                } else {
                    LogUtils.d(TAG, "No response pause ad.");
                    mStateMachine.sendMsg("data_fail");
                }
            }

            @Override
            public void onDataFailed() {
                mStateMachine.sendMsg("data_fail");
            }
        });
    }

    @Override
    public void sendRequest() {
        LogUtils.d(TAG, "sendRequest");
        mPresenter.getStateMachine().sendMsg("arrive_request_point");
    }

    @Override
    public String getResPath() {
        return mCurrentResPath;
    }

    private void onResponse(AdvInfo info) {
        LogUtils.d(TAG, "onResponse");
        mAdvInfo = info;
        mAdvItem = mAdvInfo.getAdvItemList().get(0);
        mAdvItem.setType(10);
        // Unlike PauseAdDao, the media type comes from the video info and not from the player
        // config.
        mAdvItem.putExtend("media_type", String.valueOf(mVideoInfo.mediaType));
        mAdvItem.putExtend("state", "1");
        AdUtUtils.sendNodeUt("xad_node", mAdvInfo, mVideoInfo, 10);
        // The path is stored before the presenter is notified, so getResPath() returns it during
        // onResponse.
        mCurrentResPath = mAdvItem.getResUrl();
        mPresenter.onResponse();
    }
}
