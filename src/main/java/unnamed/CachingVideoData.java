/*
 * Serves UPS video info through three tiers: an in-memory map keyed by the request's cache key,
 * then a local and a remote IVideoData queried together. requestVideo returns a memory hit
 * directly with result code 0. Otherwise it merges both sources and keeps whichever item arrives
 * first. Only the remote path fills memory, and only when the request has a ccode and needPreload
 * is true. That path also hands the result to the local source's onVideoReady. Events,
 * cancellation and anti-theft reports are passed on to the sources.
 */
package unnamed;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UtAntiTheaftBean;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

/**
 *
 * 视频信息（ups）读取，分三级存取：
 * 内存缓存（{@link #memCache}）
 * 本地数据源（{@link #localSource}）
 * 远程数据源（{@link #remoteSource}）
 *
 * 未命中内存缓存时，本地与远程并发请求，取最先返回的结果。
 *
 */
public class CachingVideoData implements IVideoData<UpsParams> {

	public static final String TAG = CachingVideoData.class.getSimpleName();

	/**
	 * When false, remote results still reach localSource.onVideoReady but are not stored in
	 * memCache.
	 */
	public boolean needPreload = true;

	/**
	 * 缓存时长
	 */
	static int cacheMinutes = 10; // use minutes because memcache is by minutes.

	@VisibleForTesting
	boolean debugMode = false;

	@Nullable private static volatile CachingVideoData instance = null;

	@NonNull private final IVideoData remoteSource;
	@NonNull final IVideoData localSource;
	@NonNull @VisibleForTesting Map<String, CacheEntry> memCache;

	private CachingVideoData(@NonNull IVideoData videoRemoteData
			, @NonNull IVideoData videoLocalData) {
		remoteSource = videoRemoteData;
		localSource = videoLocalData;

		// The map's own expiry and each CacheEntry timeout both come from cacheMinutes, so an
		// entry can disappear through map expiry or be rejected by checkHit. The map reads the
		// value once here, so a later change to cacheMinutes only affects the timeouts of new
		// entries.
		memCache = ExpiringMap.builder()
                .expiration(cacheMinutes, TimeUnit.MINUTES).build();
	}

	/**
	 * Double-checked locking on the volatile field creates the instance once. Sources passed on
	 * later calls are ignored, so the first caller fixes which local and remote sources are used.
	 */
	public static CachingVideoData getInstance(@NonNull IVideoData dataSourceRemote,@NonNull IVideoData dataSourceLocal){
		if(instance == null){
			synchronized(CachingVideoData.class){
				if(instance == null) {
					instance = new CachingVideoData(dataSourceRemote,dataSourceLocal);
				}
			}
		}
		return instance;
	}

	@Override
	public final Observable<VideoDataResult<YoukuVideoInfo>> requestVideo(@NonNull final AdDataRequest<UpsParams> params, final boolean needMemData) {
		Checks.checkNotNull(params);

		CacheEntry cache = null;

		String cacheKey = params.getCacheKey();
		if(needMemData){
			cache = getCachedEntry(cacheKey);
		}
		if(SdkLog.isLoggable()) {
			SdkLog.logInfo(TAG," current need mem data: " + needMemData + " cache data: " + cache);
		}
		Observable<VideoDataResult<YoukuVideoInfo>> observable = null;
		if( (cache != null) && needMemData) {
			if(SdkLog.isLoggable()) {
				SdkLog.logDebug(TAG, "cache hit: getVideoInfo ");
			}
			// A memory hit is emitted as a single item with result code 0, and neither source is
			// queried.
			observable = Observable.just(new IVideoData.VideoDataResult<>(cache.videoInfo, 0));
			if(SdkLog.isLoggable()){
				SdkLog.logDebug(TAG, "cache hit: getVideoInfo result");
			}
		} else {

			if(SdkLog.isLoggable()) {
				SdkLog.logDebug(TAG, "not cache hit: getVideoInfo ");
			}

			final Observable<VideoDataResult<YoukuVideoInfo>> localObservable = localSource.requestVideo(params,needMemData).map(new Function<VideoDataResult, IVideoData.VideoDataResult<YoukuVideoInfo>>() {
				@Override
				public IVideoData.VideoDataResult<YoukuVideoInfo> apply(VideoDataResult value) throws Exception {
					IVideoData.VideoDataResult result = value;
					return result;
				}
			});

			final Observable<VideoDataResult<YoukuVideoInfo>> remoteObservable = remoteSource.requestVideo(params,needMemData).map(new Function<VideoDataResult, VideoDataResult<YoukuVideoInfo>>() {

				@Override
				public VideoDataResult<YoukuVideoInfo> apply(VideoDataResult videoDataResult) throws Exception {
					VideoDataResult<YoukuVideoInfo> result = videoDataResult;
					UpsParams localUpsParams = (params != null ? params.getRawParams() : null);
					if (localUpsParams != null) {
						// A request without a ccode skips both the local handoff and the memory
						// store, so its remote result is only passed through.
						if(!TextUtils.isEmpty(localUpsParams.ccode)) {
							localSource.onVideoReady(params,result);
                            if(SdkLog.isLoggable()) {
                                SdkLog.logDebug(TAG,"yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : " + needPreload);
                            }
							if (needPreload) {
								memCache.put(params.getCacheKey(), new CacheEntry(result.data,cacheMinutes));
							}
						}
					}

					return result;
				}
			});
			// merge subscribes to both sources, and firstElement keeps the earliest item and
			// disposes the other. When the local item wins, a later remote item is dropped,
			// together with the caching done in its map. An error from either source that arrives
			// before any item ends the stream with that error.
			observable = Observable.merge(localObservable,remoteObservable).firstElement().toObservable();

		}
		return observable;

    }

	// 返回 null 表示缓存未命中
	private CacheEntry getCachedEntry(@NonNull String key) {
		Checks.checkNotNull(key);
		if(SdkLog.isLoggable()) {
			SdkLog.logInfo(TAG, " cachekey: " + key);
		}
		// Stale entries are removed here as well as by the map's timer. With cacheMinutes 10, an
		// entry aged 600000 ms or more fails checkHit, is removed, and null is returned.
		CacheEntry videoInfo = memCache.get(key);

		if (videoInfo != null) {
			boolean isHit = videoInfo.checkHit(SystemClock.elapsedRealtime());
			if (!isHit) {
				if(SdkLog.isLoggable()) {
					SdkLog.logInfo(TAG, " remove cache data");
				}
				memCache.remove(key);
				videoInfo = null; // null means CACHE MISS.
			}
		}
		return videoInfo;
	}

	/**
	 * Uses the same lookup as the memory check in requestVideo, including removal of stale
	 * entries, but returns the info itself or null.
	 */
	public final YoukuVideoInfo getCachedVideoInfo(@NonNull String key) {
		CacheEntry entry = getCachedEntry(key);
		return entry != null ? entry.videoInfo : null;
	}

	@Override
	public final void reportAntiTheft(@NonNull AtcLogType type, UtAntiTheaftBean bean) {
		if (remoteSource != null) {
			remoteSource.reportAntiTheft(type,bean);
		}
	}

	@Override
	public final void onVideoReady(final @NonNull AdDataRequest params, @NonNull VideoDataResult metaInfo) {
		// Stores nothing; only the argument check runs.
		Checks.checkNotNull(metaInfo);
	}

	@Override
	public final void cancelRequest(@NonNull AdDataRequest params) {
		if (memCache != null) {
			// Clears every cached entry, not just this request's key, before passing the cancel to
			// both sources.
			memCache.clear();
		}

		localSource.cancelRequest(params);
		remoteSource.cancelRequest(params);
	}

	@Override
	public final void reportUpsAntiTheft(UpsRequestCase upsRequestCase, UtAntiTheaftBean bean) {
		if (remoteSource != null) {
			remoteSource.reportUpsAntiTheft(upsRequestCase,bean);
		}
	}

	@Override
	public void onEvent(ShuttleEvent event) {
		localSource.onEvent(event);
		remoteSource.onEvent(event);
	}

}
