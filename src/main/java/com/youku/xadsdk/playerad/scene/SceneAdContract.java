/*
 * Groups the scene ad interfaces: the Dao decides from playback positions when to request and when
 * to show, the Presenter takes load failures, change notices and show events, and the View is told
 * when video starts.
 */
package com.youku.xadsdk.playerad.scene;

import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.IView;

public interface SceneAdContract {

    interface Dao extends IDao<Presenter> {
        boolean canSendRequest(int curGlobalPosition, int curLocalPosition);

        void sendRequest(int position, int curLocalPosition);

        boolean canShow(int curLocalPosition);
    }

    interface Presenter extends IPresenter {
        void onLoadFailed(int reason);

        void onChanged();

        boolean canShowScene();

        void onShow();
    }

    interface View extends IView {
        void onVideoStart();
    }
}
