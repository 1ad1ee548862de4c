/*
 * Groups the three pause ad roles: the data layer fetches an ad and exposes its resource path, the
 * presenter receives its response plus the view's load, show and close events, and the view adds
 * nothing to IView.
 */
package com.youku.xadsdk.playerad.pause;

import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.IView;

public interface PauseAdContract {

    interface Presenter extends IPresenter {
        void onResponse();

        void onLoadFailed(int error);

        void onShowStart();

        void onShowEnd();

        void onClose();

        void setCanClickBack(boolean modeType);

        void setCanClickUp(boolean canClickUp);
    }

    interface Dao extends IDao<Presenter> {
        void sendRequest();

        String getResPath();
    }

    interface View extends IView {
    }

}
