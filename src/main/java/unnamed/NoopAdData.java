package unnamed;

import android.support.annotation.NonNull;

import com.yunos.tv.player.data.IAdData;

import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * An ad source that never fetches: every request completes at once without a result, and the
 * ready and cancel callbacks do nothing.
 */
public class NoopAdData implements IAdData<JSONObject> {

    private static NoopAdData instance;

    /**
     * The instance is created lazily on first use, under the class lock.
     */
    public static NoopAdData getInstance() {
        if (instance == null) {
            synchronized (NoopAdData.class) {
                if (instance == null) {
                    instance = new NoopAdData();
                }
            }
        }
        return instance;
    }

    @Override
    public final Observable<IAdData.AdDataResult<AdInfoWrapper>> requestData(@NonNull AdDataRequest<JSONObject> params) {
        return Observable.empty();
    }

    @Override
    public final void onDataReady(@NonNull AdDataRequest params, @NonNull IAdData.AdDataResult metaInfo) {

    }

    @Override
    public final void cancelRequest(@NonNull AdDataRequest params) {

    }
}
