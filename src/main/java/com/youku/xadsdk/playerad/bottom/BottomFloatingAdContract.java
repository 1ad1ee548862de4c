package com.youku.xadsdk.playerad.bottom;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.youku.xadsdk.playerad.common.IDao;
import com.youku.xadsdk.playerad.common.IPresenter;
import com.youku.xadsdk.playerad.common.IView;

/**
 * The bottom floating ad (10001): shown at its time point with the ad the time point request
 * returned.
 */
public interface BottomFloatingAdContract {

    interface Presenter extends IPresenter {
        void onShow();

        void onLoadFailed(int errorCode);
    }

    interface Dao extends IDao<Presenter> {
        boolean canShow(int videoPosition);

        void setData(AdvInfo advInfo, FloatAdLocInfo timePoint);
    }

    interface View extends IView {
    }
}
