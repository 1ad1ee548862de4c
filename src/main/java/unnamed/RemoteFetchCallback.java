/*
 * Maps a remote-source ad result unchanged after passing it to the local source through
 * onDataReady and, when the repository's cacheEnabled flag is set, storing its data in the
 * repository's cache.
 */
package unnamed;

import com.yunos.tv.player.data.IAdData;

import io.reactivex.functions.Function;

final class RemoteFetchCallback implements Function {

    final AdRepository repository;
    final AdDataRequest params;

    RemoteFetchCallback(AdRepository repository, AdDataRequest params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        // In requestData this runs only when the local branch emitted nothing, because concat and
        // firstElement subscribe to the remote branch only then.
        IAdData.AdDataResult<AdInfoWrapper> result =
                (IAdData.AdDataResult<AdInfoWrapper>) o;
        // NOTE: must put in local data source
        repository.localDataSource.onDataReady(params, result);

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(
                    "AdRepositoryData",
                    "yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : "
                            + repository.cacheEnabled);
        }
        if (repository.cacheEnabled) {
            repository.cache.put(params.getCacheKey(), new AdRepository.CacheEntry(result.data));
        }

        return result;
    }
}
