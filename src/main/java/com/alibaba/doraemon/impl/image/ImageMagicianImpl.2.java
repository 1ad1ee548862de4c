package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.UrlParser;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.impl.RequestUtils;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Image loader facade: it binds cached or downloaded images to views, runs low-priority
 * pre-downloads, exposes memory and file cache operations and tracks activity lifecycle.
 */
@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician, AbsTimeOutTrace.OnTimeOutListener, APPStateListener{

    private Activity mForegroundActivity;
    /**
     * Holds listView2String keys of lists that have fast scroll disabled.
     */
    private List<String> mSyncDecodeListViews = new LinkedList<String>();

	/** global url parser */
	private UrlParser mAppUrlParser = new UrlWithDataParser();
    /**
     * Per-activity parsers keyed by activity2String.
     */
    private Map<String, UrlParser> mContextUrlparser = new HashMap<String, UrlParser>();
	
	/**
	 * Views bound per activity, keyed by activity name; dumpImageMemory and unBindViews read this
	 * map.
	 */
	private Map<String, List<View>> mViewPool = new HashMap<String, List<View>>();
	private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();
	
	/** pending pre download requests, keyed by cache key */
	private Map<String, Request> mPreDownloadingRequests = new HashMap<String, Request>();
	
	/**
	 * Plain ArrayList; registration and removal are confined to the main thread.
	 */
	private ArrayList<ImageEventListener> mEventListeners = new ArrayList<ImageEventListener>();

	private ImageMemoryCache mMemoryCache;
	private ImageCache mImageFileCache;

    private ImageRequestReceiver mResponseReceiver;

	/**
	 * With the request-opt switch on, related urls and priority are passed on as well; otherwise
	 * they are dropped. A null request is ignored.
	 */
	@Override
	public void setImageDrawable(ImageView iv, ImageDrawableRequest request) {
		if (request != null) {
		  if(DoraemonSwitch.isImageRequestOptEnable()){
		    setImage(iv, request.getUrl(), false, request.getParent(), request.getDisplayMode(),
	                request.isClearDrawable(), request.isJustFromLocal(), request.isHugePic(), request.isCanCutImage(),
	                request.getRequestParams(),request.getRequestHeaders(),request.getRelatedUrls(),request.getPriority(),request.isSyncDecodeCacheBytes());
		  }else{
	          setImage(iv, request.getUrl(), false, request.getParent(), request.getDisplayMode(),
	                request.isClearDrawable(), request.isJustFromLocal(), request.isHugePic(), request.isCanCutImage(),
	                request.getRequestParams(),request.getRequestHeaders(),request.isSyncDecodeCacheBytes());
		  }
		}
	}

	@Override
	public void setLocalImageDrawalbe(ImageView iv, String url, AbsListView parent, int displayMode, boolean clearDrawable) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setHugePic(false);
		request.setJustFromLocal(true);
		request.setCanCutImage(false);
		setImageDrawable(iv, request);
	}

	@Override
	public void setImageBackground(View view, String url, AbsListView parent) {
		// Display mode 0 with clearDrawable true is the default for these background overloads;
		// none of them allow cutting.
		ImageDrawableRequest request = new ImageDrawableRequest(url, 0, parent);
		request.setClearDrawable(true);
		request.setJustFromLocal(false);
		request.setHugePic(false);
		request.setCanCutImage(false);
		setImageBackground(view, request);
	}

	@Override
	public void setImageBackground(View view, String url, AbsListView parent, Map<String, String> requestParams, Map<String, String> requestHeaders) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, 0, parent);
		request.setClearDrawable(true);
		request.setJustFromLocal(false);
		request.setHugePic(false);
		request.setCanCutImage(false);
		request.setRequestParams(requestParams);
		request.setRequestHeaders(requestHeaders);
		setImageBackground(view, request);
	}
	
	@Override
	public void setImageBackground(View view, String url,  AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
			 Map<String, String> requestParams) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setJustFromLocal(false);
		request.setHugePic(isHugePic);
		request.setCanCutImage(false);
		request.setRequestParams(requestParams);
		setImageBackground(view, request);
	}
	
	@Override
	public void setImageBackground(View view, String url,  AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
			Map<String, String> requestParams, Map<String, String> requestHeaders) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setJustFromLocal(false);
		request.setHugePic(isHugePic);
		request.setCanCutImage(false);
		request.setRequestParams(requestParams);
		request.setRequestHeaders(requestHeaders);
		setImageBackground(view, request);
	}

	@Override
	public void setImageBackground(View view, String url,  AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic,
			boolean cutImage, Map<String, String> requestParams, Map<String, String> requestHeaders) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setJustFromLocal(false);
		request.setHugePic(isHugePic);
		request.setCanCutImage(cutImage);
		request.setRequestParams(requestParams);
		request.setRequestHeaders(requestHeaders);
		setImageBackground(view, request);
	}

	@Override
	public void setImageBackground(View iv, ImageDrawableRequest request) {
		if (request != null) {
		    if(DoraemonSwitch.isImageRequestOptEnable()){
              setImage(iv, request.getUrl(), true, request.getParent(), request.getDisplayMode(),
                    request.isClearDrawable(), request.isJustFromLocal(), request.isHugePic(), request.isCanCutImage(),
                    request.getRequestParams(),request.getRequestHeaders(),request.getRelatedUrls(),request.getPriority(),request.isSyncDecodeCacheBytes());
		    }else{
  		        setImage(iv, request.getUrl(), true, request.getParent(), request.getDisplayMode(),
	                    request.isClearDrawable(), request.isJustFromLocal(), request.isHugePic(), request.isCanCutImage(),
	                    request.getRequestParams(),request.getRequestHeaders(),request.isSyncDecodeCacheBytes());
		    }
		}
	}
	
	@Override
	public void setLocalImageBackground(View iv, String url, AbsListView parent, int displayMode, boolean clearDrawable) {
		ImageDrawableRequest request = new ImageDrawableRequest(url, displayMode, parent);
		request.setClearDrawable(clearDrawable);
		request.setJustFromLocal(true);
		request.setHugePic(false);
		request.setCanCutImage(false);
		setImageBackground(iv, request);
	}
	
	/**
	 * Disabling fast scroll puts the list in the sync-decode set, and enabling removes it. The
	 * contains checks keep the LinkedList free of duplicates.
	 */
	@Override
	public void setFastScrollEnabled(AbsListView view, boolean enabled) {
		if (view != null) {
			String key = listView2String(view);
			if (enabled) {
				if (mSyncDecodeListViews.contains(key)) {
					mSyncDecodeListViews.remove(key);
				}
			} else {
				if (!mSyncDecodeListViews.contains(key)) {
					mSyncDecodeListViews.add(key);
				}
			}
		}
	}
	
	@Override
	public void preDownloadImage(final String url, final boolean isHugeBitmap, final Map<String,String> requestParams) {
		preDownloadImage(url, null, isHugeBitmap, requestParams);
	}
	@Override
	public void preDownloadImage(final String url, final String perfTag, final boolean isHugeBitmap, final Map<String, String> requestParams) {
		preDownloadImage(url, perfTag, isHugeBitmap, requestParams, null);
	}
	
	@Override
	public void preDownloadImage(String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams, Map<String, String> requestHeaders) {
		preDownloadImage(null, url, perfTag, isHugeBitmap, requestParams, requestHeaders);
	}

	@Override
	public void cancelPreDownloadImage(final String url, final boolean stopIfNeeded) {
		cancelPreDownloadImage(null, url, stopIfNeeded);
	}
	
	@Override
	public void preDownloadImage(View view, String url, boolean isHugeBitmap, Map<String, String> requestParams) {
		preDownloadImage(view, url, null, isHugeBitmap, requestParams, null);
	}

	@Override
	public void preDownloadImage(View view, String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams) {
		preDownloadImage(view, url, perfTag, isHugeBitmap, requestParams, null);
	}

	
	/**
	 * Must run on the main thread. An empty url is logged and ignored, and an empty cache key is
	 * ignored silently.
	 */
	@Override
	public void preDownloadImage(View view, String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams, Map<String, String> requestHeaders) {
		if (TextUtils.isEmpty(url)) {
			DoraemonLog.e("ImageMagicianImpl", "preDownloadImage: url should not be null !");
			return ;
		}
		CommonUtils.throwExceptionNotMainThread();
		String cacheKey = url2Key(view, url);
		if (TextUtils.isEmpty(cacheKey)) {
			return ;
		}
		boolean DBG = DoraemonSwitch.isDebugLogEnable();
		if(DBG){
		   DoraemonLog.outLogError("ImageMagicianImpl", "Next pre download list");
		}
		// Pre-download starts only when no pre-download for this key is pending and no view is
		// downloading it, so one key never gets two requests.
		if (mPreDownloadingRequests.get(cacheKey) == null) {
		  if(DBG){
	        DoraemonLog.outLogError("ImageMagicianImpl", "Next download list");}
			// mDownloadingPool is keyed by cache key; a non-null list means a view-bound load for
			// this image is already running.
			List<View> tmpList = mDownloadingPool.get(cacheKey);
			if (tmpList == null) {
				if(DBG){ DoraemonLog.outLogError("ImageMagicianImpl", "Next pre rq start");}
				Request request = RequestUtils.getRequest(RequestUtils.getReqArtifactName(requestParams));
			
				/** save tmp request, only one request for once url */
				mPreDownloadingRequests.put(cacheKey, request);
				
				// Pre-downloads run at LOW priority and share the file cache and response receiver
				// with view-bound loads.
				request.setCacheKey(cacheKey).setCacheClient(mImageFileCache).setRequestUrl(url)
					   .setPriority(Priority.LOW).setPerfTag(perfTag)
					   .setResponseReceiver(mResponseReceiver);

			     if(isHugeBitmap){
			        request.markHugeDownload();
			     }
		        
		        if(requestParams!=null){
		            request.setRequestParams(requestParams);
		        }
		        
		        if (requestHeaders != null) {
		        	request.setRequestHeaders(requestHeaders);
		        }
				StatModel model = new StatModel();
				model.url = url;
	            model.startTimeStamp = System.currentTimeMillis();
	            model.LoadType = 2;
		  		request.setTag(806946857, model);
		        request.start();
			}
		}
	}
	
	@Override
	public void cancelPreDownloadImage(final View view, final String url, final boolean stopIfNeeded) {
		if (TextUtils.isEmpty(url)) {
			return ;
		}
		CommonUtils.throwExceptionNotMainThread();
		String cacheKey = url2Key(view, url);
		if (TextUtils.isEmpty(cacheKey)) {
			return ;
		}
		// Removing the entry after cancel lets a later preDownloadImage for the same key start a
		// fresh request.
		Request request = mPreDownloadingRequests.get(cacheKey);
		if (request != null) {
			request.cancel(stopIfNeeded);
			mPreDownloadingRequests.remove(cacheKey);
		}
		if(DoraemonSwitch.isDebugLogEnable()){
		DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("cancel pre download ", url));}
	}

	@Override
	public void removeImageCache(final String imgUrl) {
        removeImageCache(null, imgUrl);
	}

	@Override
    public void removeImageCache(View view, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            DoraemonLog.e("ImageMagicianImpl", "removeImageCache: url should not be null !");
            return ;
        }
        // Must run off the main thread; removeImageCacheAsync is the variant for main-thread
        // callers. Only the IMAGECACHE artifact is touched here; mMemoryCache is not.
        CommonUtils.throwExceptionIfInMainThread();
        String cacheKey = url2Key(view, imgUrl);
        if (TextUtils.isEmpty(cacheKey)) {
            return ;
        }
        
        Cache iFileCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
        iFileCache.remove(cacheKey);
        
        if(DoraemonSwitch.isDebugLogEnable()){
           DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("remove img cache ", imgUrl));
        }
    }
	
	@Override
	public void removeImageCacheAsync(String url) {
		removeImageCacheAsync(null, url);
	}

	@Override
	public void removeImageCacheAsync(View view, final String url) {
		if (TextUtils.isEmpty(url)) {
			DoraemonLog.e("ImageMagicianImpl", "removeImageCache: url should not be null !");
			return ;
		}
		// The key is resolved on the calling thread, since it may depend on the view; only the
		// removal runs on the cache thread.
		final String cacheKey = url2Key(view, url);
		if (TextUtils.isEmpty(cacheKey)) {
			return ;
		}
		
		getToCacheThread().start(new Runnable() {
			
			@Override
			public void run() {
				Cache iFileCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
				iFileCache.remove(cacheKey);
			}
		});
		
		if(DoraemonSwitch.isDebugLogEnable()){
			DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("remove img cache async ", url));
		}
	}

	@Override
	public boolean hasImageCache(String url) {
		return hasImageCache(null, url);
	}
	
	@Override
	public boolean hasImageCache(View view, String url) {
		String cacheKey = url2Key(view, url);
		// Memory is checked first, and the file cache is consulted only on a memory miss.
		if (mMemoryCache.getBitmapBytes(cacheKey) == null) {
			return mImageFileCache.hasCache(cacheKey);
		}
		return true;
	}

	@Override
	public ImageInputStream getImageCache(String imgUrl) {
        return getImageCache(null, imgUrl);
	}
	
	@Override
	public ImageInputStream getImageCache(View view, String imgUrl) {
	    
        ImageInputStream is = null;

        // Must run off the main thread because it may read the file cache.
        CommonUtils.throwExceptionIfInMainThread();
        
        String cacheKey = url2Key(view, imgUrl);
        
        if (TextUtils.isEmpty(cacheKey)) {
            return is;
        }
        
        ImageMemoryCache.ImageBytes fromMem = mMemoryCache.getBitmapBytes(cacheKey);

        // If wrapping the memory bytes throws IOException, the trace is printed and the file cache
        // is tried instead.
        if (fromMem != null) {
            try {
                return new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory()
                        .newByteBuffer(new PooledByteBufferInputStream(fromMem.mByteBuffer)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // fall back to the file cache when the memory copy is missing or unreadable
        RequestInputStream rris = mImageFileCache.getCache(cacheKey);
        if (null != rris) {
            is = new ImageInputStreamImpl(rris, rris.length());
        }
        
        return is;
	}
	
	
	@Override
	public void clearMemoryCache(long maxTobeKeep) {
		// Must run on the main thread; keeps at most maxTobeKeep in the memory cache.
		CommonUtils.throwExceptionNotMainThread();
        mMemoryCache.forceGC(maxTobeKeep);
	}

	@Override
	public void clearMemoryCache(float keepRate) {
		CommonUtils.throwExceptionNotMainThread();
		mMemoryCache.forceGC(keepRate);
	}

	@Override
	public boolean clearDiskCache() {
	    Cache iFileCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
        return iFileCache.clear();
	}
	
	@Override
	public long getDiskCacheSize() {
	    Cache iFileCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
	    return iFileCache.getCacheSize();
	}
	
	@Override
	public ImageMemoryStatus dumpImageMemory() {
		ImageMemoryStatus refers = mMemoryCache.dumpMemoryInfo();
		Map<String, ImageMemoryStatus.BitmapStatus> statusMap = new HashMap<String, ImageMemoryStatus.BitmapStatus>();
		ImageMemoryStatus.BitmapStatus status;
		for (ImageMemoryStatus.BitmapStatus item : refers.mBitmapStatus) {
			// Entries are keyed by url followed by display mode, e.g. "a.jpg" with mode 1 gives
			// "a.jpg1"; the lookups below build keys the same way.
			statusMap.put(item.mUrl + item.mDisplayMode, item);
		}
		
		// attach the pooled views and their activities to the matching bitmap entries
		for (Map.Entry<String, List<View>> activity : mViewPool.entrySet()) {
		  List<View> views = activity.getValue();
		  String activityName = activity.getKey();
		  for (View v : views) {
			String url = (String) v.getTag(538052376);
			Integer displayMode = (Integer) v.getTag(538247942);
			// A missing display-mode tag counts as 0, matching the key format above.
			displayMode = displayMode == null ? 0 : displayMode;
			if (url != null) {
			  status = statusMap.get(url + displayMode);
			  if (status != null) {
				if (status.mViews == null) {
				  status.mViews = new ArrayList<View>();
			    }
				status.mViews.add(v);
				if (status.mActivitys == null) {
					status.mActivitys = new ArrayList<String>();
				}
				// Activity names are deduplicated per entry, while views are added once per
				// matching tag.
				if (!status.mActivitys.contains(activityName)) {
					status.mActivitys.add(activityName);
				}
			  }
			}
			// The second tag pair is checked independently, so one view can be attached to two
			// bitmap entries.
			url = (String) v.getTag(425070865);
			displayMode = (Integer) v.getTag(538247943);
			displayMode = displayMode == null ? 0 : displayMode;
			if (url != null) {
			  status = statusMap.get(url + displayMode);
			  if (status != null) {
				if (status.mViews == null) {
				  status.mViews = new ArrayList<View>();
			    }
				status.mViews.add(v);
				if (status.mActivitys == null) {
					status.mActivitys = new ArrayList<String>();
				}
				if (!status.mActivitys.contains(activityName)) {
					status.mActivitys.add(activityName);
				}
			  }
			}
		  }
		}
		return refers;
	}
	
	@Override
	public long getImageMemorySize() {
		return mMemoryCache.getMemorySize();
	}

	@Override
	public long getImageBitmapMemorySize() {
		return mMemoryCache.getBitmapMemorySize();
	}

	@Override
	public long getImageMaxMemSize() {
        return mMemoryCache.getMaxMemorySize();
	}

	@Override
	public void registerEventListener(ImageEventListener l) {
		CommonUtils.throwExceptionNotMainThread();
		mEventListeners.add(l);
	}

	@Override
	public void unregisterEventListener(ImageEventListener l) {
		CommonUtils.throwExceptionNotMainThread();
		mEventListeners.remove(l);
	}

	/**
	 * Must run on the main thread. Only views that are GONE or INVISIBLE, by their own visibility
	 * or their window's, are reset and dropped from the pool; visible views stay bound.
	 */
	@Override
	public void unBindViews(Activity activity) {
		CommonUtils.throwExceptionNotMainThread();
		List<View> viewPools = null;
		Iterator<View> iterator = null;
		View view = null;
		String key = null;
		// With an activity, only that activity's pool is scanned. With null, every pool is scanned
		// but only views whose context is the current foreground activity are released.
		if (activity != null) {
			key = activity2String(activity);
			viewPools = mViewPool.get(key);
			if (viewPools != null) {
				iterator = viewPools.iterator();
				while (iterator.hasNext()) {
					view = iterator.next();
					if (view != null && ( view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
										||view.getWindowVisibility() == View.GONE || view.getWindowVisibility() == View.INVISIBLE) ) {
						resetViewForGone(view);
						// Removal goes through the iterator so the list is not modified during
						// iteration.
						iterator.remove();
					}
				}
			}
		} else {
			Iterator<Map.Entry<String, List<View>>> it = mViewPool.entrySet().iterator();
			while (it.hasNext()) {
				viewPools = it.next().getValue();
				if (viewPools != null) {
					iterator = viewPools.iterator();
					while (iterator.hasNext()) {
						view = iterator.next();
						if (view != null && (view.getContext() == this.mForegroundActivity && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
								||view.getWindowVisibility() == View.GONE || view.getWindowVisibility() == View.INVISIBLE))) {
							resetViewForGone(view);
							iterator.remove();
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Null context or parser is ignored before the thread check. An application context replaces
	 * the global parser and an Activity gets its own parser. Any other context is ignored in
	 * release mode and throws in other modes.
	 */
	@Override
	public void setUrlParser(Context cxt, UrlParser parser) {
		if (cxt == null || parser == null) {
			return ;
		}
		CommonUtils.throwExceptionNotMainThread();
		if (cxt.getApplicationContext() == cxt) {
			mAppUrlParser = parser;
		} else if (cxt instanceof Activity) {
			mContextUrlparser.put(activity2String(cxt), parser);
		} else if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()){
			throw new RuntimeException("Warnning: setUrlParser Context is not Activity");
		}
	}
}
