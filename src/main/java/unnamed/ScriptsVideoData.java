/*
 * Singleton IVideoData source that fetches interaction scripts over mtop. requestVideo returns a
 * cold Observable, so nothing runs until subscription. On subscription it fills the caller's
 * ScriptsGetRequest with hosts, secrets, app key and token taken from MtopConstants and OTTPlayer,
 * runs the request synchronously on the subscribing thread, then emits one result and completes.
 * The remaining IVideoData callbacks have empty bodies.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UtAntiTheaftBean;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.TokenInfo;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.media.MediaType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ScriptsVideoData implements IVideoData<ScriptsGetRequest> {
    private static ScriptsVideoData instance;
    public static ScriptsVideoData getInstance() {
        if (instance == null) {
            synchronized (ScriptsVideoData.class) {
                if (instance == null) {
                    instance = new ScriptsVideoData();
                }
            }
        }
        return instance;
    }
    @Override
    public final Observable<IVideoData.VideoDataResult<MTopInteractionInfo>> requestVideo(@NonNull AdDataRequest<ScriptsGetRequest> dataRequest, boolean needMemData) {

        final AdDataRequest<ScriptsGetRequest> request = dataRequest;
        return Observable.create(new ObservableOnSubscribe<IVideoData.VideoDataResult<MTopInteractionInfo>>() {
            @Override
            public final void subscribe(ObservableEmitter<IVideoData.VideoDataResult<MTopInteractionInfo>> emitter) throws Exception {
                MTopInteractionInfo result = null;
                // The raw params object is mutated in place, so the caller's request still carries
                // these fields afterwards.
                ScriptsGetRequest videoInfoRequest =  request.getRawParams();
                    String acsdomain = MtopConstants.getYoukuAcsDomain();
                String ut = OTTPlayer.getInstance().getUtHost();
                String utbak = OTTPlayer.getInstance().getUtBackupHost();
                String sdkSecret = MtopConstants.sdkSecret;
                String sdkSecretAlt = MtopConstants.sdkSecretAlt;
                String appKeyName = MtopConstants.appKeyName;
                TokenInfo token= OTTPlayer.getInstance().tokenInfo;
                videoInfoRequest.acsDomain = acsdomain;
                // requestName receives the same ACS domain value as acsDomain.
                videoInfoRequest.requestName = videoInfoRequest.acsDomain;
                videoInfoRequest.utHost = ut;
                videoInfoRequest.sdkSecret = sdkSecret;
                videoInfoRequest.sdkSecretAlt = sdkSecretAlt;
                videoInfoRequest.utBackupHost = utbak;
                videoInfoRequest.appKeyName = appKeyName;
                // timeout is set to the current wall-clock time in milliseconds.
                videoInfoRequest.timeout = System.currentTimeMillis();
                videoInfoRequest.needWua = true;
                // The request asks for wua and ecode but does not require a token; tokenInfo is
                // attached anyway.
                videoInfoRequest.needToken = false;
                videoInfoRequest.needEcode = true;
                videoInfoRequest.tokenInfo = token;
                    // Blocking call. Anything it throws escapes subscribe, and Observable.create
                    // routes it to the subscriber's onError.
                    result = HttpRequester.requestMTopInfo(MediaType.FROM_YOUKU, videoInfoRequest, MTopInteractionInfo.class);

                // The result is wrapped even when it is null, together with the constant 2.
                emitter.onNext(new IVideoData.VideoDataResult<MTopInteractionInfo>(result, 2));
                emitter.onComplete();
            }
        });
    }

    /**
     * Empty, like the other callbacks below; this source does no caching, cancelling or reporting.
     */
    @Override
    public final void onVideoReady(@NonNull AdDataRequest params, @NonNull IVideoData.VideoDataResult<YoukuVideoInfo> result) {

    }

    @Override
    public void onEvent(ShuttleEvent event) {

    }

    @Override
    public final void cancelRequest(@NonNull AdDataRequest params) {

    }

    @Override
    public final void reportAntiTheft(@NonNull AtcLogType logType, UtAntiTheaftBean antiTheft) {

    }

    @Override
    public final void reportUpsAntiTheft(UpsRequestCase requestCase, UtAntiTheaftBean antiTheft) {

    }
}
