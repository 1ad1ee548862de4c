/*
 * Groups the view and presenter interfaces of the live-list screen; each extends the matching
 * interface of the shared play contract.
 */
package unnamed;

import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.dingtalk.study.live.data.UserInfo;

import java.util.List;

public final class LiveListContract {


    /**
     * The presenter calls showLiveInfos after a first load, updateLiveInfos after later loads, and
     * passes its current entry each time.
     */
    public interface LiveListViewContract extends PlayContract.View2 {

        void showEmptyState();

        void showUserInfo(UserInfo userInfo);

        void showMessage(String message);

        void showLiveInfos(List<LiveInfo> liveInfos, LiveInfo currentInfo);

        void setSingleItemMode(boolean singleItemMode);

        void resetView();

        void updateLiveInfos(List<LiveInfo> liveInfos, LiveInfo currentInfo);
    }


    /**
     * play picks an entry to load; restore redraws the list it already holds.
     */
    public interface LiveListPresenterContract extends PlayContract.Presenter {

        void play(LiveInfo liveInfo2);

        void restore();
    }
}
