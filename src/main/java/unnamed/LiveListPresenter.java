/*
 * Drives the live-list screen. On attach it shows the selected account's nick and avatar, resets
 * the view, clears its list and current entry, and fetches the list from the shared repository.
 * When nothing is listed or nothing is current, the fetch callback picks an entry to play: the one
 * after the repository's next hint, else the playing hint if it is still listed, else the first
 * entry. That entry goes to the inherited loadLiveInfo. Update, reset and next-change events all
 * fetch again, and onPlayInfoReady moves on to the entry that follows the given one.
 */
package unnamed;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.dingtalk.study.live.data.UserInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CommonUtils;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;

public final class LiveListPresenter extends BasePlayPresenter<LiveListContract.LiveListViewContract> implements LiveListContract.LiveListPresenterContract {
    private static final String TAG = "LiveListPresenter";

    /**
     * The last fetched non-empty list; null after attach until a fetch returns entries.
     */
    List<LiveInfo> liveInfos;

    @Override
    public final void onViewAttached() {
        LiveLogger.log(TAG, "[init]");

        //user info
        UserInfo userInfo = new UserInfo();
        // With no selected account the user info is shown with neither nick nor avatar.
        AccountInfo accountInfo = LoginManager.getInstance().selectedAccount;
        if (accountInfo != null) {
            // Only the first entry of infos gives the avatar, turned from a media id into a URL;
            // if this throws, the nick already set is kept and the error is logged.
            try {
                userInfo.nick = accountInfo.nick;
                if (accountInfo.infos != null && accountInfo.infos.size() > 0) {
                    userInfo.avatar = MediaIdManager.convertToUrl(accountInfo.infos.get(0).mediaId);
                }
            } catch (Exception e) {
                LiveLogger.log(TAG, "[init] Live list err ", CommonUtils.getStackMsg(e));
                e.printStackTrace();
            }

        }

        //live infos
        liveInfos = null;
        currentInfo = null;

        if (viewProxy != null) {
            viewProxy.showUserInfo(userInfo);
            viewProxy.resetView();
        }

        loadLiveInfos();

    }

    @Override
    public final void play(LiveInfo info) {
        loadLiveInfo(info);
    }


    private void loadLiveInfos() {
        // The result arrives later, so the callback checks viewProxy again instead of relying on
        // the check made before the fetch.
        LiveInfoRepository.SingletonHolder.instance.fetchLiveList(new ResultCallback<List<LiveInfo>>() {
            @Override
            public final void onSuccess2(List<LiveInfo> data) {

                List<LiveInfo> newLiveInfos = data;

                if (viewProxy == null) {
                    LiveLogger.log(TAG, "[loadingLiveInfos] failed: view null");
                } else if (newLiveInfos != null && newLiveInfos.size() > 0) {
                    // First load, or the list held so far is empty: take the new list and pick
                    // what to play.
                    if (liveInfos == null || liveInfos.isEmpty()) {

                        LiveLogger.log(TAG, "[loadingLiveInfos] replay");
                        liveInfos = newLiveInfos;
                        // Single-item mode is on exactly when one entry is listed.
                        viewProxy.setSingleItemMode(newLiveInfos.size() == 1);

                        if (liveInfos != null && liveInfos.size() > 0) {
                            LiveInfo nextInfo;
                            LiveInfo firstInfo = liveInfos.get(0);
                            LiveInfo playingHint = LiveInfoRepository.SingletonHolder.instance.getPlaying();
                            LiveInfo nextHint = LiveInfoRepository.SingletonHolder.instance.getNext();
                            // A next hint wins over a playing hint. Example: list [A, B, C] with
                            // hint B gives pos 1, and 3 > 2, so C plays and the hint is cleared;
                            // with hint C, pos 2 and 3 <= 3, so A plays and the hint stays; a hint
                            // not in the list also gives A.
                            if (nextHint != null) {
                                int pos = ListUtils.indexOf(LiveListPresenter.this.liveInfos, nextHint);
                                if (pos < 0 || LiveListPresenter.this.liveInfos.size() <= pos + 1) {
                                    LiveLogger.log(TAG, "[firstPlay] stop play play new");
                                    nextInfo = firstInfo;
                                } else {
                                    nextInfo = liveInfos.get(pos + 1);
                                    LiveInfoRepository.SingletonHolder.instance.setNext(null);
                                    LiveLogger.log(TAG, "[firstPlay] play next");
                                }
                            } else {
                                // With no next hint, a playing hint that is still listed is
                                // resumed; otherwise the first entry plays.
                                if (playingHint != null) {
                                    int p = ListUtils.indexOf(LiveListPresenter.this.liveInfos, playingHint);
                                    if (p >= 0) {
                                        nextInfo = playingHint;
                                        LiveLogger.log(TAG, "[firstPlay] play old");
                                    } else {
                                        nextInfo = firstInfo;
                                        LiveLogger.log(TAG, "[firstPlay] play new 2");
                                    }
                                } else {
                                    nextInfo = firstInfo;
                                    LiveLogger.log(TAG, "[firstPlay] play new 3");
                                }
                            }
                            loadLiveInfo(nextInfo);
                        }

                        if (newLiveInfos.size() > 0) {
                            // A first load shows the list through showLiveInfos, unlike the later
                            // loads below, which use updateLiveInfos.
                            viewProxy.showLiveInfos(liveInfos, currentInfo);
                        }

                    } else {

                        // A list is held but nothing is current, so an entry is picked by the same
                        // rules as on a first load, and the view gets updateLiveInfos.
                        if (currentInfo == null) {
                            LiveLogger.log(TAG, "[loadingLiveInfos] replay");
                            LiveListPresenter.this.liveInfos = newLiveInfos;
                            viewProxy.setSingleItemMode(newLiveInfos.size() == 1);

                            if (liveInfos != null && liveInfos.size() > 0) {
                                LiveInfo nextInfo;
                                LiveInfo firstInfo = liveInfos.get(0);
                                LiveInfo playingHint = LiveInfoRepository.SingletonHolder.instance.getPlaying();
                                LiveInfo nextHint = LiveInfoRepository.SingletonHolder.instance.getNext();
                                if (nextHint != null) {
                                    int pos = ListUtils.indexOf(LiveListPresenter.this.liveInfos, nextHint);
                                    if (pos < 0 || LiveListPresenter.this.liveInfos.size() <= pos + 1) {
                                        LiveLogger.log(TAG, "[firstPlay] stop play play new");
                                        nextInfo = firstInfo;
                                    } else {
                                        nextInfo = liveInfos.get(pos + 1);
                                        LiveInfoRepository.SingletonHolder.instance.setNext(null);
                                        LiveLogger.log(TAG, "[firstPlay] play next");
                                    }
                                } else {
                                    if (playingHint != null) {
                                        int p = ListUtils.indexOf(LiveListPresenter.this.liveInfos, playingHint);
                                        if (p >= 0) {
                                            nextInfo = playingHint;
                                            LiveLogger.log(TAG, "[firstPlay] play old");
                                        } else {
                                            nextInfo = firstInfo;
                                            LiveLogger.log(TAG, "[firstPlay] play new 2");
                                        }
                                    } else {
                                        nextInfo = firstInfo;
                                        LiveLogger.log(TAG, "[firstPlay] play new 3");
                                    }
                                }

                                loadLiveInfo(nextInfo);
                            }

                            viewProxy.updateLiveInfos(newLiveInfos, currentInfo);

                        } else {
                            // Something is already current: only the list is replaced, and
                            // playback is left as it is.
                            LiveListPresenter.this.liveInfos = newLiveInfos;
                            viewProxy.updateLiveInfos(newLiveInfos, currentInfo);
                        }


                    }

                } else {
                    // viewProxy is known to be non-null here; a null or empty result shows the
                    // empty state and leaves the held list unchanged.
                    LiveLogger.log(TAG, "[loadingLiveInfos] empty");
                    viewProxy.showEmptyState();
                    viewProxy.showMessage(Doraemon.getContext().getResources().getString(R.string.empty_live_list));
                }

            }

            @Override
            public final void onError(Callback6.ErrorInfo errorInfo) {
                if (viewProxy != null) {
                    viewProxy.showMessage(Doraemon.getContext().getResources().getString(R.string.empty_live_list));
                }
            }
        });
    }

    @Override
    public final void restore() {
        if (viewProxy != null && liveInfos != null && liveInfos.size() > 0) {

            viewProxy.showLiveInfos(liveInfos, currentInfo);
        }
    }

    @Override
    public final String getTag() {
        return "LiveListPresenter";
    }

    @Override
    public final void onUpdate() {
        loadLiveInfos();
    }

    @Override
    public final void onPlayReset() {
        loadLiveInfos();
    }

    @Override
    public final void onNextChanged(LiveInfo nextInfo) {
        loadLiveInfos();
    }

    @Override
    public final void onPlayInfoReady(LiveInfo liveInfo2) {

        if (liveInfos != null) {
            int pos = liveInfos.indexOf(liveInfo2);
            if (pos >= 0 && liveInfos.size() > pos + 1) {
                LiveInfo nextInfo = liveInfos.get(pos + 1);

                LiveLogger.log(TAG, "[onComplete] play next");
                loadLiveInfo(nextInfo);
            }
        }
    }
}
