/*
 * Declares the shared source of live entries. It keeps which entry is playing and which is next,
 * tells registered listeners about list updates and changes, and offers asynchronous fetch, enter
 * and leave calls that answer through a ResultCallback. Callers reach it only through
 * SingletonHolder.instance.
 */
package unnamed;

import com.alibaba.dingtalk.study.common.multiThread.MethodDes;
import com.alibaba.dingtalk.study.common.multiThread.TargetThread;
import com.alibaba.dingtalk.study.live.data.LiveInfo;

import java.util.List;

public abstract class LiveInfoRepository {
    public static final class SingletonHolder {
        /**
         * The shared instance is a LiveInfoRepositoryImpl wrapped by ProxyFactory.createProxy; callers use
         * this field instead of creating the implementation themselves.
         */
        public static LiveInfoRepository instance = ProxyFactory.createProxy(new LiveInfoRepositoryImpl());

        private SingletonHolder() {}
    }

    /**
     * Events a registered listener receives about list updates, the playing entry, the next entry
     * and the end of playback.
     */
    public interface LiveInfoListener {
        void onUpdate();
        void onPlayingChanged(LiveInfo playingInfo);
        void onNextChanged(LiveInfo nextInfo);
        void onEnded(LiveInfo playingInfo);
    }

    public abstract void addListener(LiveInfoListener liveInfoListener);

    public abstract LiveInfo getNext();

    public abstract LiveInfo getPlaying();

    /**
     * The presenter passes null here once it has used the next entry as a hint, so the same hint
     * does not steer a later first play.
     */
    public abstract void setNext(LiveInfo liveInfo);

    public abstract void setPlaying(LiveInfo liveInfo);

    /**
     * The two fetch calls for a single entry are the only members marked with the Live target
     * thread.
     */
    @MethodDes(thread = TargetThread.Live)
    public abstract void fetchNext(LiveInfo liveInfo, ResultCallback<LiveInfo> resultCallback);

    @MethodDes(thread = TargetThread.Live)
    public abstract void fetchPlaying(LiveInfo liveInfo, ResultCallback<LiveInfo> resultCallback);

    public abstract void fetchLiveList(ResultCallback<List<LiveInfo>> resultCallback);

    public abstract void removeListener(LiveInfoListener liveInfoListener);

    public abstract void enterLive(LiveInfo liveInfo, ResultCallback<LiveInfo> resultCallback);

    public abstract void leaveLive(LiveInfo liveInfo, ResultCallback<LiveInfo> resultCallback);
}
