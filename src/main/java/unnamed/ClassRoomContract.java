/*
 * Pairs the classroom presenter with its view, which renders loading, messages, the live list, one
 * live's details, and a player given a play callback.
 */
package unnamed;

import com.alibaba.dingtalk.study.live.data.LiveInfo;

import java.util.List;

public final class ClassRoomContract {
    public interface ClassRoomPresenter extends BasePresenter2 {
    }

    public interface ClassRoomView extends BaseView {
        void showMessage(String message);

        void showLoading();

        void showLiveList(List<LiveInfo> liveInfoList);

        void showLiveInfo(LiveInfo liveInfo);

        void resetPlayer();

        void showPlayer(LiveInfo liveInfo, Player.PlayCallback playCallback);
    }
}
