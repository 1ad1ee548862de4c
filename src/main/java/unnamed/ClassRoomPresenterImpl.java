/*
 * Drives a classroom screen from LiveInfoRepository's shared instance: it fetches the live list,
 * picks which item to play, and pushes loading, list, details and player to the view. attachView
 * (via bindView) resets state, starts a fetch and subscribes to repository events; detach drops
 * the view and unsubscribes. Each repository event except onEnded triggers a refetch, and the
 * fetch result decides from liveInfos and currentInfo whether playback is chosen again or only the
 * list is refreshed. A finished item advances playback to the next one in the list.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.doraemon.Doraemon;

import java.util.List;

public final class ClassRoomPresenterImpl implements ClassRoomContract.ClassRoomPresenter {
    /**
     * Item selected for playback; null tells the next successful fetch to choose a start item
     * again when a list is already held.
     */
    protected LiveInfo currentInfo;
    /**
     * Last accepted list; null or empty marks the next non-empty fetch as a first load.
     */
    List<LiveInfo> liveInfos;
    /**
     * Proxy around the bound view; null after detach, and the callbacks check it before touching
     * the UI.
     */
    ClassRoomContract.ClassRoomView view;
    /**
     * Repository event handler, registered in bindView and removed in detach; every event except
     * onEnded refetches the list.
     */
    private LiveInfoRepository.LiveInfoListener listener = new LiveInfoRepository.LiveInfoListener() {
        @Override
        public final void onEnded(LiveInfo endedInfo) {
            if (ClassRoomPresenterImpl.this.view != null)
                ClassRoomPresenterImpl.this.view.showLiveInfo(endedInfo);
        }

        @Override
        public final void onNextChanged(LiveInfo nextInfo) {
            ClassRoomPresenterImpl.this.loadLiveInfos();
        }

        // Clearing currentInfo first sends the refetch into the re-choose branch of loadLiveInfos
        // instead of a plain list refresh.
        @Override
        public final void onPlayingChanged(LiveInfo playingInfo) {
            ClassRoomPresenterImpl.this.currentInfo = null;
            ClassRoomPresenterImpl.this.loadLiveInfos();
        }

        // With currentInfo set and a list held, this refetch only replaces and redisplays the
        // list.
        @Override
        public final void onUpdate() {
            ClassRoomPresenterImpl.this.loadLiveInfos();
        }
    };
    /**
     * Handed to the view with each showPlayer call; only completion has behaviour, advancing to
     * the following list item.
     */
    Player.PlayCallback playCallback = new Player.PlayCallback() {
        @Override
        public final void onPlayComplete(VideoInfo2 completedInfo) {
            if (ClassRoomPresenterImpl.this.liveInfos != null) {
                int playedIndex = ClassRoomPresenterImpl.this.liveInfos.indexOf(completedInfo);
                // Advances only from a found item that is not last. Example: completing index 1 of
                // three plays index 2; completing index 2, or an item missing from the list (-1),
                // plays nothing.
                if (playedIndex >= 0 && ClassRoomPresenterImpl.this.liveInfos.size() > playedIndex + 1) {
                    LiveLogger.log("ClassRoomPresenter", "[onComplete] play next");
                    ClassRoomPresenterImpl.this.playLive(ClassRoomPresenterImpl.this.liveInfos.get(playedIndex + 1));
                }
            }
        }

        @Override
        public final void onPlayError(VideoInfo2 errorInfo2, Callback6.ErrorInfo errorInfo) {
        }

        @Override
        public final void onPlayStart(VideoInfo2 startedInfo) {
        }
    };

    /**
     * Casts to ClassRoomView, so any other BaseView throws ClassCastException here.
     */
    @Override
    public final void attachView(BaseView view) {
        bindView((ClassRoomContract.ClassRoomView) view);
    }

    /**
     * Wraps the view in a proxy, clears both state fields so the coming fetch counts as a first
     * load, shows loading, fetches, then subscribes to repository events.
     */
    public final void bindView(ClassRoomContract.ClassRoomView classRoomView) {
        this.view = (ClassRoomContract.ClassRoomView) ProxyFactory.createProxy(classRoomView);
        LiveLogger.log("ClassRoomPresenter", "[init]");
        this.liveInfos = null;
        this.currentInfo = null;
        if (this.view != null) {
            this.view.showLoading();
        }
        loadLiveInfos();
        LiveInfoRepository.SingletonHolder.instance.addListener(this.listener);
    }

    /**
     * After this, late fetch and play callbacks see a null view and skip UI work; fetched lists
     * are then not stored either.
     */
    @Override
    public final void detach() {
        this.view = null;
        LiveInfoRepository.SingletonHolder.instance.removeListener(this.listener);
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    /**
     * Requests the list from the repository; the callbacks below decide what to play from the held
     * list and currentInfo.
     */
    final void loadLiveInfos() {
        LiveInfoRepository.SingletonHolder.instance.fetchLiveList(new ResultCallback() {
            @Override
            public final void onError(Callback6.ErrorInfo errorInfo) {
                // A fetch error shows the same empty-list message as an empty result and leaves
                // state unchanged.
                if (ClassRoomPresenterImpl.this.view != null) {
                    ClassRoomPresenterImpl.this.view.showMessage(Doraemon.getContext().getResources().getString(R.string.empty_live_list));
                }
            }

            @Override
            public final void onSuccess2(Object o) {
                List<LiveInfo> liveInfoList = (List<LiveInfo>) o;
                // Results arriving after detach are dropped without updating liveInfos.
                if (ClassRoomPresenterImpl.this.view == null) {
                    LiveLogger.log("ClassRoomPresenter", "[loadingLiveInfos] failed: view null");
                } else if (liveInfoList != null && liveInfoList.size() > 0) {
                    // First load: adopt the list, reset the player, choose a start item, then show
                    // the list.
                    if (ClassRoomPresenterImpl.this.liveInfos == null || ClassRoomPresenterImpl.this.liveInfos.isEmpty()) {
                        LiveLogger.log("ClassRoomPresenter", "[loadingLiveInfos] play");
                        ClassRoomPresenterImpl.this.liveInfos = liveInfoList;
                        ClassRoomPresenterImpl.this.view.resetPlayer();
                        if (ClassRoomPresenterImpl.this.liveInfos != null && ClassRoomPresenterImpl.this.liveInfos.size() > 0) {
                            LiveInfo firstInfo = ClassRoomPresenterImpl.this.liveInfos.get(0);
                            LiveInfo currentExist = LiveInfoRepository.SingletonHolder.instance.getPlaying();
                            LiveInfo nextExist = LiveInfoRepository.SingletonHolder.instance.getNext();
                            // Start-item rule: a pending next item wins over the repository's
                            // playing item, which wins over the list head.
                            if (nextExist != null) {
                                int nextIndex = ListUtils.indexOf(ClassRoomPresenterImpl.this.liveInfos, nextExist);
                                // Example with list [A, B, C]: next B is index 1 and 3 > 2, so C
                                // plays and next is cleared; next C is last, and a next missing
                                // from the list gives -1, so both of those play A.
                                if (nextIndex < 0 || ClassRoomPresenterImpl.this.liveInfos.size() <= nextIndex + 1) {
                                    LiveLogger.log("ClassRoomPresenter", "[firstPlay] stop play play new");
                                    ClassRoomPresenterImpl.this.playLive(firstInfo);
                                } else {
                                    LiveInfo next = ClassRoomPresenterImpl.this.liveInfos.get(nextIndex + 1);
                                    // Clearing next makes a later re-choose fall through to the
                                    // playing item, which playLive sets to this one.
                                    LiveInfoRepository.SingletonHolder.instance.setNext((LiveInfo) null);
                                    ClassRoomPresenterImpl.this.playLive(next);
                                    LiveLogger.log("ClassRoomPresenter", "[firstPlay] play next");
                                }
                            } else if (currentExist != null) {
                                int playingIndex = ListUtils.indexOf(ClassRoomPresenterImpl.this.liveInfos, currentExist);
                                if (playingIndex >= 0) {
                                    ClassRoomPresenterImpl.this.playLive(currentExist);
                                    LiveLogger.log("ClassRoomPresenter", "[firstPlay] play old");
                                } else {
                                    LiveLogger.log("ClassRoomPresenter", "[firstPlay] play new 2");
                                    ClassRoomPresenterImpl.this.playLive(firstInfo);
                                }
                            } else {
                                LiveLogger.log("ClassRoomPresenter", "[firstPlay] play new 3");
                                ClassRoomPresenterImpl.this.playLive(firstInfo);
                            }
                        }
                        if (liveInfoList.size() > 0) {
                            ClassRoomPresenterImpl.this.view.showLiveList(ClassRoomPresenterImpl.this.liveInfos);
                        }
                    } else if (ClassRoomPresenterImpl.this.currentInfo == null) {
                        LiveLogger.log("ClassRoomPresenter", "[loadingLiveInfos] replay");
                        ClassRoomPresenterImpl.this.liveInfos = liveInfoList;
                        ClassRoomPresenterImpl.this.view.resetPlayer();
                        if (ClassRoomPresenterImpl.this.liveInfos != null && ClassRoomPresenterImpl.this.liveInfos.size() > 0) {
                            LiveInfo firstInfo = ClassRoomPresenterImpl.this.liveInfos.get(0);
                            LiveInfo currentExist = LiveInfoRepository.SingletonHolder.instance.getPlaying();
                            LiveInfo nextExist = LiveInfoRepository.SingletonHolder.instance.getNext();
                            if (nextExist != null) {
                                int nextIndex = ListUtils.indexOf(ClassRoomPresenterImpl.this.liveInfos, nextExist);
                                if (nextIndex < 0 || ClassRoomPresenterImpl.this.liveInfos.size() <= nextIndex + 1) {
                                    LiveLogger.log("ClassRoomPresenter", "[firstPlay] stop play play new");
                                    ClassRoomPresenterImpl.this.playLive(firstInfo);
                                } else {
                                    LiveInfo next = ClassRoomPresenterImpl.this.liveInfos.get(nextIndex + 1);
                                    LiveInfoRepository.SingletonHolder.instance.setNext((LiveInfo) null);
                                    ClassRoomPresenterImpl.this.playLive(next);
                                    LiveLogger.log("ClassRoomPresenter", "[firstPlay] play next");
                                }
                            } else if (currentExist != null) {
                                int playingIndex = ListUtils.indexOf(ClassRoomPresenterImpl.this.liveInfos, currentExist);
                                if (playingIndex >= 0) {
                                    ClassRoomPresenterImpl.this.playLive(currentExist);
                                    LiveLogger.log("ClassRoomPresenter", "[firstPlay] play old");
                                } else {
                                    LiveLogger.log("ClassRoomPresenter", "[firstPlay] play new 2");
                                    ClassRoomPresenterImpl.this.playLive(firstInfo);
                                }
                            } else {
                                LiveLogger.log("ClassRoomPresenter", "[firstPlay] play new 3");
                                ClassRoomPresenterImpl.this.playLive(firstInfo);
                            }
                        }
                        ClassRoomPresenterImpl.this.view.showLiveList(liveInfoList);
                    } else {
                        ClassRoomPresenterImpl.this.liveInfos = liveInfoList;
                        ClassRoomPresenterImpl.this.view.showLiveList(liveInfoList);
                    }
                } else {
                    LiveLogger.log("ClassRoomPresenter", "[loadingLiveInfos] empty");
                    ClassRoomPresenterImpl.this.view.showMessage(Doraemon.getContext().getResources().getString(R.string.empty_live_list));
                }
            }
        });
    }

    /**
     * Selects info, records it as the repository's playing item, then shows details and player,
     * fetching missing data first; null is ignored.
     */
    private void playLive(LiveInfo info) {
        if (info != null) {
            this.currentInfo = info;
            LiveInfoRepository.SingletonHolder.instance.setPlaying(this.currentInfo);
            // With no avatar, the info panel is shown only after leaveLive answers, on error
            // without the anchor details.
            if (TextUtils.isEmpty(this.currentInfo.anchorAvatar)) {
                LiveInfoRepository.SingletonHolder.instance.leaveLive(this.currentInfo, new ResultCallback() {
                    @Override
                    public final void onError(Callback6.ErrorInfo errorInfo) {
                        if (ClassRoomPresenterImpl.this.view != null) {
                            ClassRoomPresenterImpl.this.view.showLiveInfo(ClassRoomPresenterImpl.this.currentInfo);
                        }
                    }

                    @Override
                    public final void onSuccess2(Object o) {
                        if (ClassRoomPresenterImpl.this.view != null) {
                            ClassRoomPresenterImpl.this.view.showLiveInfo(ClassRoomPresenterImpl.this.currentInfo);
                        }
                    }
                });
            } else if (this.view != null) {
                this.view.showLiveInfo(this.currentInfo);
            }
            // Without a play URL, enterLive supplies the playable model first; on error the player
            // is still shown with whatever currentInfo holds then.
            if (TextUtils.isEmpty(info.playUrl)) {
                LiveInfoRepository.SingletonHolder.instance.enterLive(info, new ResultCallback() {
                    @Override
                    public final void onError(Callback6.ErrorInfo errorInfo) {
                        if (ClassRoomPresenterImpl.this.view != null) {
                            ClassRoomPresenterImpl.this.view.showPlayer(ClassRoomPresenterImpl.this.currentInfo, ClassRoomPresenterImpl.this.playCallback);
                        }
                    }

                    @Override
                    public final void onSuccess2(Object o) {
                        // Drops a late answer when another playLive has replaced currentInfo in
                        // the meantime, so a slow response does not override a newer selection.
                        if (ClassRoomPresenterImpl.this.currentInfo != info) {
                            return;
                        }
                        LiveInfo lModel = (LiveInfo) o;
                        // The returned model replaces currentInfo, so the leaveLive callback, if
                        // it answers later, shows this model.
                        ClassRoomPresenterImpl.this.currentInfo = lModel;
                        if (ClassRoomPresenterImpl.this.view != null) {
                            ClassRoomPresenterImpl.this.view.showPlayer(ClassRoomPresenterImpl.this.currentInfo, ClassRoomPresenterImpl.this.playCallback);
                        }
                    }
                });
            } else if (this.view != null) {
                this.view.showPlayer(this.currentInfo, this.playCallback);
            }
        }
    }

    /**
     * Public entry for choosing an item directly; the same rules apply as for automatic selection.
     */
    public final void play(LiveInfo model) {
        playLive(model);
    }
}
