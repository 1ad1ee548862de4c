package unnamed;

import io.reactivex.Observable;

import android.support.annotation.NonNull;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UtAntiTheaftBean;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.YoukuVideoInfo;

/**
 * Data source that produces no video data; every callback and report is a no-op. TopAdDataManager
 * passes it to CachingVideoData as the second source.
 */
public class VideoDataSource implements IVideoData<UpsParams> {

    private static VideoDataSource instance;

    /**
     * Lazy singleton created under the class lock on first use.
     */
    public static VideoDataSource getInstance() {
        if (instance == null) {
            synchronized (VideoDataSource.class) {
                if (instance == null) {
                    instance = new VideoDataSource();
                }
            }
        }
        return instance;
    }

    @Override
    public void onEvent(ShuttleEvent event) {
        //no extra actions
    }

    /**
     * Request Video Information by given request params.
     *
     * @param params      the request params
     * @param needMemData if need data from memory
     */
    @Override
    public final Observable<VideoDataResult<YoukuVideoInfo>> requestVideo(@NonNull AdDataRequest params, boolean needMemData) {
        // params and needMemData are ignored: nothing is kept here, so the request completes with
        // no result and the remote source answers.
        return Observable.empty();
    }

    /**
     * On video ready callback
     *
     * @param params  data request being asked
     * @param aResult the data request result that has been ready for use
     */
    @Override
    public final void onVideoReady(@NonNull AdDataRequest params, @NonNull VideoDataResult<YoukuVideoInfo> aResult) {
        //do nothing at all
    }

    /**
     * 取消请求
     */
    @Override
    public final void cancelRequest(@NonNull AdDataRequest params) {
        //do nothing at all
    }

    @Override
    public final void reportAntiTheft(@NonNull AtcLogType type, UtAntiTheaftBean antiTheaftBean) {
        //do nothing at all
    }

    @Override
    public final void reportUpsAntiTheft(UpsRequestCase upsRequestCase, UtAntiTheaftBean antiTheaftBean) {
        //do nothing at all

    }
}
