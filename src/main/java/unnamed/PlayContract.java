/*
 * Holds the view and presenter interfaces for playback: the view shows, resets and clears live
 * items and reports back through a ViewListener.
 */
package unnamed;

import com.alibaba.dingtalk.study.live.data.LiveInfo;

public final class PlayContract {
    public interface View2 extends BaseView {
        /**
         * The listener passed here is how the view later calls onPlayInfoReady on the presenter.
         */
        void showInfoWithPresenter(LiveInfo info, ViewListener listener);

        void showInfo(LiveInfo info);

        void reset();

        void clear();

        public interface ViewListener {
            void onPlayInfoReady(LiveInfo info);
        }
    }

    public interface Presenter<T extends View2> extends BasePresenter2<T> {
    }
}
