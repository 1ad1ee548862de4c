package com.youku.xadsdk.playerad.custom;

import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.IView;

/**
 * The custom ad (type 24): the dao requests it and says when it may show, the view draws it, the
 * presenter joins them to the player's position.
 */
public interface CustomAdContract {

    interface Presenter extends IPresenter {
        void onShow();

        void onChanged();

        void onLoadFailed(int reason);
    }

    interface Dao extends IDao<Presenter> {
        void sendRequest(String vid);

        boolean canShow(int time);

        boolean canDisplay(int time);

        String getResPath();
    }

    interface View extends IView {
        void display();
    }
}
