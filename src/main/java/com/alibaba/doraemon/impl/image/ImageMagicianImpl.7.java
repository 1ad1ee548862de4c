package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.DrawableBindListener;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician, AbsTimeOutTrace.OnTimeOutListener, APPStateListener {

    private Resources mRes;

    private Handler mMainHandler;

    private ArrayList<ImageEventListener> mEventListeners = new ArrayList<ImageEventListener>();

    private ImageMemoryCache mMemoryCache;

    private ImageCache mImageFileCache;

    /**
     * Holds the request, statistics and drawable request for one pending load. Under the priority
     * switch these are stored in a per-view map keyed by url key.
     */
    class ImageRequestTask {
        public Request mTaskRequest;
        public StatModel mStatModel;
        public ImageDrawableRequest mDrawableRequest;
    }

    // Crops a super long image to a 9:16 region taken from its top.
    private Drawable cutSrcDrawable(Drawable src) {
        if (src == null) {
            return null;
        }
        if (src instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable)src;
            Bitmap bitmap = bd.getBitmap();
            // A recycled bitmap yields null rather than a crop. The caller then binds a wrapper
            // around null.
            if (bitmap.isRecycled()) {
                return null;
            }
            if (BitmapUtil.isSuperLongImage(bitmap.getWidth(), bitmap.getHeight())) {
                int width = bitmap.getWidth();
                // Keeps a 9:16 region from the top of the image. For example, a width of 900 gives
                // a height of 900 * 16 / 9 = 1600 rows, starting at y = 0.
                int height = width * 16 / 9;
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                return new BitmapDrawable(Doraemon.getContext().getResources(), newBitmap);
            }
        }
        // Drawables that are not BitmapDrawable, and bitmaps that are not super long, come back
        // unchanged.
        return src;
    }

    /**
     * Binds the drawable to the image view, cancelling requests it replaces.
     *
     * @param image drawable to bind
     * @param view ImageView
     * @param url url
     * @param urlKey cache key of the url
     * @param displayMode display mode
     * @param priority request priority
     */
    private void bindDrawable(final Drawable image, final View view, String url, String urlKey, int displayMode, int priority) {
        boolean priorityOptEnable = DoraemonSwitch.isImageRequestOptEnable();
        if (priorityOptEnable) {
            boolean allow = checkRequestCanBind(view, priority, false);
            // Under the priority switch, a bind that checkRequestCanBind rejects returns before
            // any tag, drawable or request is touched.
            if (!allow) {
                if (DoraemonSwitch.isDebugLogEnable()) {
                    DoraemonLog.outLogError("ImageMagicianImpl", "Lower priority for fview bind and return");
                }
                return;
            }
        }
        Drawable realDrawable = ((ImageView)view).getDrawable();
        // An earlier MagicianDrawable is not passed on as the previous drawable, so wrappers never
        // nest inside each other.
        if (realDrawable instanceof MagicianDrawable) {
            realDrawable = null;
        }
        boolean needCutTall = false;
        Object needCut = view.getTag(538183192);
        // The crop flag is single use. It is reset to FALSE here, so a later bind crops only if
        // the flag is set again.
        if (needCut != null && needCut instanceof Boolean && (Boolean)needCut) {
            needCutTall = true;
            view.setTag(538183192, Boolean.FALSE);
        }
        Drawable srcDrawable = image;
        if (srcDrawable != null) {
            // Animated drawables are started and never cropped. Only static drawables go through
            // cutSrcDrawable.
            if (srcDrawable instanceof Animatable) {
                ((Animatable) srcDrawable).start();
            } else {
                if (needCutTall) {
                    srcDrawable = cutSrcDrawable(srcDrawable);
                }
            }
        } 
        Drawable mdDrawable = MagicianDrawable.obtain(srcDrawable, url, urlKey, this, realDrawable, view, displayMode);
        Object bindedImgRequestOld = view.getTag(427951653);
        // The request bound earlier is cancelled before the new wrapper takes its tag slot.
        // Otherwise it could still complete and overwrite this image.
        cancelBinded(bindedImgRequestOld, view);
        HashMap<String, ImageRequestTask> mapRequest = null;
        if (priorityOptEnable) {
            mapRequest = (HashMap<String, ImageRequestTask>) view.getTag(427951656);
            if (mapRequest != null) {
                // A pending task for the same key is removed and cancelled first. The rest of the
                // map is then passed to cancelAndDeleteByPriority with this bind's priority.
                ImageRequestTask taskOld = mapRequest.remove(urlKey);
                if (taskOld != null) {
                    cancelBindedRequest(taskOld.mTaskRequest, view);
                }
                cancelAndDeleteByPriority(mapRequest, view, priority);
            }
        } else {
            Object bindedImgRequestBackupOld = view.getTag(427951654);
            cancelBinded(bindedImgRequestBackupOld, view);
        }
        mdDrawable.setVisible(true, false);
        setImageDrawable(urlKey, url, (ImageView)view, mdDrawable);

        // These tags are written only after the drawable is set. They record the key, wrapper and
        // display mode the view now shows.
        view.setTag(425070865, urlKey);
        view.setTag(427951653, mdDrawable);
        view.setTag(538247943, displayMode);
        if (priorityOptEnable) {
            view.setTag(427951655, priority);
            // The map tag is cleared once no tasks remain, so later binds read null instead of an
            // empty map.
            if (mapRequest == null || mapRequest.isEmpty()) {
                view.setTag(427951656, null);
            }
        } else {
            // Without the priority switch, the backup slot is cancelled above and then always
            // cleared here.
            view.setTag(427951654, null);
        }
        notifyDrawableBind(view, url);
        AbsTimeOutTrace tracer = getTimeOutTrace();
        if (tracer != null) {
            tracer.endTrace(urlKey);
        }
        FullFlowUnifyStatisticsModel model = FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).getFullFlowUnifyStatisticsModel();
        // The size is filled in only when nothing has recorded it yet. It uses the byte count of
        // the bitmap inside the wrapper.
        if (model.totalSize == 0) {
            Drawable realDrawable1 = mdDrawable;
            if (mdDrawable instanceof MagicianDrawable) {
                realDrawable1 = ((MagicianDrawable) mdDrawable).mRealDrawable;
            } 
            if (realDrawable1 instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) realDrawable1).getBitmap();
                if (bitmap != null) {
                    model.totalSize = bitmap.getByteCount();
                }
            }
        }
        // A finished bind ends both the LoadOrigin and the LoadThumb flows for this url.
        FullFlowStatisticsManager.getInstance().endForMultiBizTypes(
                url,
                "LoadOrigin",
                "LoadThumb");
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img to view ", url,
                    ", hash ", null == mdDrawable ? "null" : String.valueOf(mdDrawable.hashCode())));
        }
    }

    /**
     * Binds with the default priority 0.
     */
    private void bindDrawable(final Drawable image, final View view, String url, String urlKey, int displayMode) {
        bindDrawable(image, view, url, urlKey, displayMode, 0);
    }

    /**
     * Binds the drawable to the view background, cancelling requests it replaces.
     *
     * @param image drawable to bind
     * @param view View
     * @param url url
     * @param urlKey cache key of the url
     * @param displayMode display mode
     * @param priority request priority
     */
    private void bindBackground(final Drawable image, final View view, String url, String urlKey, int displayMode, int priority) {
        boolean priorityOptEnable = DoraemonSwitch.isImageRequestOptEnable();
        if (priorityOptEnable) {
            boolean allow = checkRequestCanBind(view, priority, true);
            if (!allow) {
                if (DoraemonSwitch.isDebugLogEnable()) {
                    DoraemonLog.outLogError("ImageMagicianImpl", "Lower priority for bview bind and return");
                }
                return;
            }
        }
        Drawable realDrawable = view.getBackground();
        if (realDrawable instanceof MagicianDrawable) {
            realDrawable = null;
        }
        boolean needCutTall = false;
        // The background uses its own set of tags, separate from the foreground image tags. Its
        // crop flag is also single use.
        Object needCut = view.getTag(537920278);
        if (needCut != null && needCut instanceof Boolean && (Boolean)needCut) {
            needCutTall = true;
            view.setTag(537920278, Boolean.FALSE);
        }
        Drawable srcDrawable = image;
        if (srcDrawable != null) {
            if (srcDrawable instanceof Animatable) {
                ((Animatable) srcDrawable).start();
            } else {
                if (needCutTall) {
                    srcDrawable = cutSrcDrawable(srcDrawable);
                }
            }
        } 
        Drawable mdDrawable = MagicianDrawable.obtain(srcDrawable, url, urlKey, this, realDrawable, view, displayMode);
        Object bindedBgRequestOld = view.getTag(428216579);
        cancelBinded(bindedBgRequestOld, view);
        HashMap<String, ImageRequestTask> mapRequest = null;
        if (priorityOptEnable) {
            // The background keeps its own pending-request map, handled the same way as in
            // bindDrawable.
            mapRequest = (HashMap<String, ImageRequestTask>) view.getTag(428216581);
            if (mapRequest != null) {
                ImageRequestTask taskOld = mapRequest.remove(urlKey);
                if (taskOld != null) {
                    cancelBindedRequest(taskOld.mTaskRequest, view);
                }
                cancelAndDeleteByPriority(mapRequest, view, priority);
            }
        } else {
            Object bindedBgRequestBackupOld = view.getTag(428216580);
            cancelBinded(bindedBgRequestBackupOld, view);
        }
        mdDrawable.setVisible(true, false);
        setBackgroundDrawable(view, mdDrawable);

        view.setTag(428216579, mdDrawable);
        view.setTag(538052376, urlKey);
        view.setTag(538247942, displayMode);
        if (priorityOptEnable) {
            view.setTag(537920279, priority);
            if (mapRequest == null || mapRequest.isEmpty()) {
                view.setTag(428216581, null);
            }
        } else {
            view.setTag(428216580, null);
        }
        notifyDrawableBind(view, url);

        FullFlowStatisticsManager.getInstance().endForMultiBizTypes(url, "LoadOrigin", "LoadThumb");
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind bg to view ", url,
                    ", hash ", null == mdDrawable ? "null" : String.valueOf(mdDrawable.hashCode())));
        }
    }

    private void bindBackground(final Drawable image, final View view, String url, String urlKey, int displayMode) {
        bindBackground(image, view, url, urlKey, displayMode, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, String url) {
        // The overloads without a display mode use 0. The ones without a byte length use the full
        // array length.
        fillImage2Cache(bitmap, imageBytes, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, View view, String url) {
        fillImage2Cache(bitmap, imageBytes, view, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, int byteLen, String url) {
        fillImage2Cache(bitmap, imageBytes, byteLen, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, int byteLen, View view, String url) {
        fillImage2Cache(bitmap, imageBytes, byteLen, view, url, 0);
    }

    @Override
    public void fillImage2Cache(final Bitmap bitmap, final byte[] imageBytes, String url,
            int displayMode) {
        // A null imageBytes throws NullPointerException here, before any cache is touched.
        final int byteLen = imageBytes.length;
        fillImage2Cache(bitmap, imageBytes, byteLen, url, displayMode);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, View view, String url,
            int displayMode) {
        final int byteLen = imageBytes.length;
        fillImage2Cache(bitmap, imageBytes, byteLen, view, url, displayMode);
    }

    @Override
    public void fillImage2Cache(final Bitmap bitmap, final byte[] imageBytes, final int byteLen, String url, int displayMode) {
        fillImage2Cache(bitmap, imageBytes, byteLen, null, url, displayMode);
    }

    @Override
    public void fillImage2Cache(final Bitmap bitmap, final byte[] imageBytes, final int byteLen, View view, String url, final int displayMode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Must be called off the main thread. The disk write below runs synchronously on the
        // caller's thread.
        CommonUtils.throwExceptionIfInMainThread();
        final String url2Key = url2Key(view, url);
        if (TextUtils.isEmpty(url2Key)) {
            return;
        }
        // The bytes returned by the disk cache, not the caller's array, go into the memory byte
        // cache. A null return skips that step.
        byte[] copyBytes = mImageFileCache.fillCache(null, imageBytes, byteLen, url2Key);
        final byte[] finalCopyBytes = copyBytes;
        // Memory cache updates are posted to the main thread. The main-thread variants require
        // that thread before they touch mMemoryCache.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    // Checked inside the runnable, so a bitmap cached before this runs is not
                    // replaced.
                    if (!mMemoryCache.hasBitmap(url2Key, displayMode)) {
                        Bitmap.Config cfg = bitmap.getConfig();
                        // getConfig can return null. The fallback is ARGB_8888 (4 bytes per pixel)
                        // on API 21 and above, and RGB_565 (2 bytes per pixel) below.
                        if (cfg == null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                cfg = Bitmap.Config.ARGB_8888;
                            } else {
                                cfg = Bitmap.Config.RGB_565;
                            }
                        }
                        // A copy is cached, so the cached drawable does not share the caller's
                        // bitmap.
                        Drawable newDrawable = new BitmapDrawable(mRes, bitmap.copy(cfg, false));
                        mMemoryCache.remandBitmap(url2Key, displayMode, newDrawable);
                    }
                }
                // Only byte lengths from 1 up to 511999 bytes (500 * 1024 = 512000, exclusive) are
                // kept in memory. Zero, negative and larger lengths are skipped.
                if (finalCopyBytes != null && byteLen > 0 && byteLen < 500 * 1024) {
                    PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(finalCopyBytes);
                    mMemoryCache.fillBytes2Cache(url2Key, pooledByteBuffer, 0L);
                }
            }
        });
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("fill image(sub): ", url,
                    "<=> bp:", (bitmap == null ? "0" : "1"), ",cb:", (copyBytes == null ? "0" : String.valueOf(copyBytes.length))));
        }
    }

    @Override
    public void fillImage2CacheInMainThread(Bitmap bitmap, byte[] imageBytes, String url) {
        fillImage2CacheInMainThread(null, bitmap, imageBytes, url);
    }

    @Override
    public void fillImage2CacheInMainThread(View view, Bitmap bitmap, byte[] imageBytes, String url) {
        final int byteLen = imageBytes.length;
        fillImage2CacheInMainThread(view, bitmap, imageBytes, byteLen, url, 0);
    }

    @Override
    public void fillImage2CacheInMainThread(Bitmap bitmap, byte[] imageBytes, int byteLen, String url,
            int displayMode) {
        fillImage2CacheInMainThread(null, bitmap, imageBytes, byteLen, url, displayMode);
    }

    @Override
    public void fillImage2CacheInMainThread(View view, Bitmap bitmap, final byte[] imageBytes, final int byteLen,
            String url, int displayMode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String url2Key = url2Key(view, url);
        if (TextUtils.isEmpty(url2Key)) {
            return;
        }
        // Must be called on the main thread, but only after the url and key checks pass. An empty
        // url returns without the thread check.
        CommonUtils.throwExceptionNotMainThread();
        if (bitmap != null) {
            if (!mMemoryCache.hasBitmap(url2Key, displayMode)) {
                // Unlike the worker-thread variant, the caller's bitmap is wrapped as is, without
                // a copy.
                Drawable newDrawable = new BitmapDrawable(mRes, bitmap);
                mMemoryCache.remandBitmap(url2Key, displayMode, newDrawable);
            }
        }
        if (imageBytes != null && byteLen > 0 && byteLen < 500 * 1024) {
            PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(imageBytes);
            mMemoryCache.fillBytes2Cache(url2Key, pooledByteBuffer, 0L);
        }
        com.alibaba.doraemon.threadpool.Thread thead = getToCacheThread();
        // The disk write runs later on a pool thread and reads imageBytes then. The caller must
        // not change the array after this call.
        thead.start(new Runnable() {
            @Override
            public void run() {
                mImageFileCache.fillCache(null, imageBytes, byteLen, url2Key);
            }
        });
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("fill image(main): ", url,
                    "<=> bp:", (bitmap == null ? "0" : "1"), ",cb:", (imageBytes == null ? "0" : String.valueOf(imageBytes.length))));
        }
    }

    @Override
    public void fillImage2Cache(String newUrl, String oldUrl) {
        fillImage2Cache(newUrl, oldUrl, null);
    }

    @Override
    public void fillImage2Cache(View view, String newUrl, String oldUrl) {
        fillImage2Cache(view, newUrl, oldUrl, null);
    }

    @Override
    public void fillImage2Cache(String newUrl, String oldUrl, Map<String, String> desc) {
        fillImage2Cache(null, newUrl, oldUrl, desc);
    }

    @Override
    public void fillImage2Cache(View view, String newUrl, String oldUrl, Map<String, String> desc) {
        fillImage2Cache(view, newUrl, oldUrl, desc, 0);
    }

    @Override
    public void fillImage2Cache(View view, final String newUrl, final String oldUrl, Map<String, String> desc, final int displayMode) {
        // only local files can be copied into the cache
        if (TextUtils.isEmpty(oldUrl) || !(oldUrl.startsWith("file") || oldUrl.startsWith("/"))) {
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        final String newUrlKey = url2Key(view, newUrl);
        if (TextUtils.isEmpty(newUrlKey)) {
            return;
        }
        final String oldUrlKey = url2Key(view, oldUrl);
        if (TextUtils.isEmpty(oldUrlKey)) {
            return;
        }


        byte[] desBytes = null;
        if (null != desc) {
            // The description is stored as JSON bytes beside the file. getImageDescription reads
            // it back.
            desBytes = CommonUtils.map2JSONString(desc).getBytes();
        }
        // The file at oldUrl is copied into the disk cache under the new key. The memory copy
        // below is skipped if this returns null.
        byte[] copyBytes = mImageFileCache.fillCache(oldUrl, null, 0, newUrlKey, desBytes);
        final byte[] cpbs = copyBytes;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The memory bitmap is cloned on the main thread. The url check above requires
                // oldUrl to start with "file" or "/".
                mMemoryCache.cloneBitmap(newUrlKey, oldUrlKey, displayMode);
                if (cpbs != null && cpbs.length > 0 && cpbs.length < 500 * 1024) {
                    PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(cpbs);
                    mMemoryCache.fillBytes2Cache(newUrlKey, pooledByteBuffer, 0L);
                }

            }
        });

        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("fill image(url): ", newUrl,
                    "<=> url:", oldUrl, ",cb:", (copyBytes == null ? "0" : String.valueOf(copyBytes.length))));
        }
    }

    @Override
    public Map<String, String> getImageDescription(String url) {
        return getImageDescription(null, url);
    }

    @Override
    public Map<String, String> getImageDescription(View view, String url) {
        // Returns null for an empty url or key, a missing cache entry, or an entry without a
        // description.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final String urlKey = url2Key(view, url);
        if (TextUtils.isEmpty(urlKey)) {
            return null;
        }
        // The description is read through the IMAGECACHE artifact, not through mImageFileCache.
        Cache cacheArtifact = (Cache) Doraemon.getArtifact("IMAGECACHE");
        CacheEntity entity = cacheArtifact.read(urlKey);
        if (entity != null) {
            byte[] desBytes = entity.getCacheDescription();
            if (desBytes != null) {
                // getBytes and new String both use the platform default charset, so the JSON
                // round-trips as long as both run on the same platform.
                Map<String, String> descriptionMap = CommonUtils.json2Map(new String(desBytes));
                return descriptionMap;
            }
        }
        return null;
    }

    @Override
    public void cloneBitmpaInCache(final String newUrl, final String oldUrl) {
        cloneBitmpaInCache(newUrl, null, oldUrl, null);
    }

    @Override
    public void cloneBitmpaInCache(final String newUrl, View newView, final String oldUrl, View oldView) {
        cloneBitmpaInCache(newUrl, newView, oldUrl, oldView, 0);
    }

    @Override
    public void cloneBitmpaInCache(String newUrl, String oldUrl, int displayMode) {
        cloneBitmpaInCache(newUrl, null, oldUrl, null, displayMode);
    }

    @Override
    public void cloneBitmpaInCache(String newUrl, View newView, String oldUrl, View oldView, int displayMode) {
        if (TextUtils.isEmpty(newUrl) || TextUtils.isEmpty(oldUrl)) {
            return;
        }
        // Main thread only. This copies the bitmap in the memory cache, and both keys are built
        // from their own views.
        CommonUtils.throwExceptionNotMainThread();
        final String newUrlKey = url2Key(newView, newUrl);
        if (TextUtils.isEmpty(newUrlKey)) {
            return;
        }
        final String oldUrlKey = url2Key(oldView, oldUrl);
        if (TextUtils.isEmpty(oldUrlKey)) {
            return;
        }
        mMemoryCache.cloneBitmap(newUrlKey, oldUrlKey, displayMode);
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("clone bp: ", newUrl, "<=> ", oldUrl));
        }
    }

    @Override
    public void fillImage2MemoryCache(Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode) {
        fillImage2MemoryCache(null, bitmap, imageBytes, byteLen, url, displayMode);
    }

    @Override
    public void fillImage2MemoryCache(View view, Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Main thread only. The disk cache is never written here.
        CommonUtils.throwExceptionNotMainThread();
        final String newUrlKey = url2Key(view, url);
        if (TextUtils.isEmpty(newUrlKey)) {
            return;
        }
        if (bitmap != null) {
            if (!mMemoryCache.hasBitmap(newUrlKey, displayMode)) {
                Drawable newDrawable = new BitmapDrawable(mRes, bitmap);
                mMemoryCache.remandBitmap(newUrlKey, displayMode, newDrawable);
            }
        }
        if (imageBytes != null && byteLen > 0 && byteLen < 500 * 1024) {
            PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(imageBytes);
            mMemoryCache.fillBytes2Cache(newUrlKey, pooledByteBuffer, 0L);
        }
        if (DoraemonSwitch.isDebugLogEnable()) {
            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("fill image(mem): ", url,
                    "<=> bp:", (bitmap == null ? "0" : "1"), ",cb:", (imageBytes == null ? "0" : String.valueOf(imageBytes.length))));
        }
    }

    /**
     * Every call adds the group again and sets its concurrency to 4. The same shared thread
     * artifact is returned each time.
     */
    private com.alibaba.doraemon.threadpool.Thread getToCacheThread() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("ImageMagicianImpl");
        thread.setGroupConcurrents(4);
        return thread;
    }

    private void notifyDrawableBind(final View view, final String url) {
		if (view != null) {
			Object tag = view.getTag(538313480);
			// The per-view listener runs synchronously on the calling thread, before the global
			// listeners.
			if (tag instanceof DrawableBindListener) {
				DrawableBindListener listener = (DrawableBindListener) tag;
				listener.onDrawableBind(view, url);
			}
		}	
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // support callback in ui thread
                ArrayList<ImageEventListener> eventListeners = new ArrayList<ImageEventListener>(mEventListeners);
                for (ImageEventListener eventListener : eventListeners) {
                    if (eventListener != null) {
                        eventListener.onImageProcessListener(8, view, url, 0L);
                    }
                }
            }
        });
    }
}
