/*
 * Serves ad data for a request by returning a fresh in-memory cache entry when one exists, and
 * otherwise asking the local source and then the remote source, taking whichever emits first. The
 * two fetch callbacks write results back into the shared cache map, so cache, localDataSource and
 * cacheEnabled are state shared with them. Readiness and cancellation calls are forwarded to both
 * sources, and cancellation also empties the whole cache. One process-wide instance is created
 * lazily.
 */
package unnamed;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.IAdData;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

import io.reactivex.Observable;

public class AdRepository implements IAdData<JSONObject> {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built repository to
     * other threads.
     */
    @Nullable
    private static volatile AdRepository instance = null;
    /**
     * Read by both fetch callbacks; when false, fetched results are still returned but are not
     * stored in cache.
     */
    public boolean cacheEnabled = true;
    @VisibleForTesting
    boolean skipCache = false;
    @NonNull
    final IAdData localDataSource;
    @NonNull
    private final IAdData remoteDataSource;
    @NonNull
    @VisibleForTesting
    Map<String, CacheEntry> cache;

    private AdRepository(@NonNull IAdData mRemoteDataSource, @NonNull IAdData mLocalDataSource) {
        remoteDataSource = mRemoteDataSource;
        localDataSource = mLocalDataSource;

        // The map drops entries five minutes after insertion; getCachedEntry also checks each
        // entry's own timestamp against the same 300000 ms, so it does not return a stale entry
        // the map has not yet evicted.
        cache = ExpiringMap.builder().expiration(5L, TimeUnit.MINUTES).build();
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore the sources passed in.
     */
    public static AdRepository getInstance(
            @NonNull IAdData remoteDataSource,
            @NonNull IAdData localDataSource) {
        if (instance == null) {
            synchronized (AdRepository.class) {
                if (instance == null) {
                    instance = new AdRepository(remoteDataSource, localDataSource);
                }
            }
        }
        return instance;
    }

    @Override
    public final Observable<AdDataResult<AdInfoWrapper>> requestData(
            @NonNull final AdDataRequest<JSONObject> params) {
        Checks.checkNotNull(params);
        String cacheKey = params.getCacheKey();
        CacheEntry cacheEntry = getCachedEntry(cacheKey);
        Observable<AdDataResult<AdInfoWrapper>> rxObservable;
        if (cacheEntry != null) {// hit cache
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdRepositoryData", "cache hit: getAdInfo ");
            }
            AdDataResult<AdInfoWrapper> result = new AdDataResult<>(cacheEntry.adData, 0);
            rxObservable = Observable.just(result);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdRepositoryData", "cache hit: getAdInfo result");
            }
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdRepositoryData", "not cache hit: getAdInfo ");
            }
            Observable<AdDataResult<AdInfoWrapper>> localVideoinfo =
                    localDataSource.requestData(params)
                                   .map(new LocalFetchCallback(AdRepository.this, params));

            Observable<AdDataResult<AdInfoWrapper>> remoteVideoInfo =
                    remoteDataSource.requestData(params)
                                    .map(new RemoteFetchCallback(AdRepository.this, params));

            // concat subscribes to the remote observable only after the local one completes, and
            // firstElement stops at the first emission, so a local result means no remote request
            // is made; if neither emits, the observable completes empty.
            rxObservable = Observable.concat(localVideoinfo, remoteVideoInfo)
                                    .firstElement()
                                    .toObservable();
        }

        return rxObservable;
    }

    /**
     * Gets the repository's cache entry associated with the given key if it is up-to-date,
     * otherwise removes the stale entry and returns null.
     */
    @Nullable
    public final CacheEntry getCachedEntry(@NonNull String key) {
        Checks.checkNotNull(key);
        CacheEntry entry = cache.get(key);
        if (entry != null) {
            // elapsedRealtime is monotonic, so wall-clock changes do not affect freshness; an
            // entry stored 299999 ms ago is kept, one stored 300000 ms ago is removed.
            boolean updated = (SystemClock.elapsedRealtime() - entry.timestamp) < 300000L;
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("AdRepositoryData", "ad _checkHit result : " + updated);
            }
            if (!updated) {
                cache.remove(key);
                entry = null;
            }
        }
        return entry;
    }

    @Override
    public final void onDataReady(@NonNull AdDataRequest params, @NonNull AdDataResult metaInfo) {
        Checks.checkNotNull(metaInfo);
        localDataSource.onDataReady(params, metaInfo);
        remoteDataSource.onDataReady(params, metaInfo);
    }

    @Override
    public final void cancelRequest(AdDataRequest params) {

        String key = params == null ? "" : params.getCacheKey();
        // Clears every cached entry, not just the one for this key, so the containsKey in the log
        // below reports false.
        cache.clear();
        if (cache != null && SdkLog.isLoggable()) {
            SdkLog.logDebug("AdRepositoryData", "invalid AdData params = " + key + " containsKey = "
                    + cache.containsKey(key));
        }
        localDataSource.cancelRequest(params);
        remoteDataSource.cancelRequest(params);
    }

    public static final class CacheEntry {

        /**
         * Set from elapsedRealtime at construction; the base for the freshness check in
         * getCachedEntry.
         */
        long timestamp;
        public AdInfoWrapper adData;

        CacheEntry(AdInfoWrapper vid) {
            timestamp = SystemClock.elapsedRealtime();
            adData = vid;
        }
    }
}
