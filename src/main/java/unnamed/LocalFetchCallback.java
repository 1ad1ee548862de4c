/*
 * Maps a local-source ad result unchanged, first storing its data in the repository's cache under
 * the request's cache key when the repository's cacheEnabled flag is set.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.yunos.tv.player.data.IAdData;

import io.reactivex.functions.Function;

final class LocalFetchCallback implements Function {

    final AdRepository repository;
    final AdDataRequest params;

    LocalFetchCallback(AdRepository repository, AdDataRequest params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public final Object apply(@NonNull Object o) throws Exception {
        IAdData.AdDataResult<AdInfoWrapper> result =
                (IAdData.AdDataResult<AdInfoWrapper>) o;
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(
                    "AdRepositoryData",
                    "yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : "
                            + repository.cacheEnabled);
        }

        if (repository.cacheEnabled) {
            // The entry's timestamp is taken now, so a local hit restarts the five-minute
            // freshness window for that key.
            repository.cache.put(params.getCacheKey(), new AdRepository.CacheEntry(result.data));
        }
        return result;
    }
}
