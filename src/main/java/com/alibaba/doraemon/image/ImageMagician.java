/*
 * Declares the whole image API: binding URL images to ImageView content or View backgrounds,
 * pre-downloading, and querying or removing cached images. It also covers filling caches with
 * bitmaps or bytes the caller already holds, memory reports, and hooks for listeners, URL parsing
 * and decoding. Most operations come as overload ladders, each step adding options such as display
 * mode, clear and huge-picture flags, query and header maps, or a leading View. Cache reads hand
 * back an ImageInputStream, and loadImageDrawable reports only through DrawableLoadCallback.
 */
package com.alibaba.doraemon.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.Map;

/**
 * Artifact "IMAGE": loads images by URL into views (image or background), through the memory
 * cache, the disk cache and the request library; the pictures bound to a page are released with
 * it.
 */
public interface ImageMagician {

    /**
     * Each longer overload adds options in a fixed order: first query and header maps, then
     * display mode, clear flag and huge-picture flag, then a cut flag. The list parent is present
     * in all of them.
     */
    void setImageDrawable(ImageView view, String url, AbsListView parent);

    void setImageDrawable(ImageView view, String url, AbsListView parent, Map<String, String> queryParams, Map<String, String> headerParams);

    void setImageDrawable(ImageView view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic, Map<String, String> queryParams);

    void setImageDrawable(ImageView view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic, Map<String, String> queryParams, Map<String, String> headerParams);

    void setImageDrawable(ImageView view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic, boolean canCutSuperImage, Map<String, String> queryParams, Map<String, String> headerParams);

    /**
     * Carries the options in one ImageDrawableRequest instead of positional arguments.
     */
    void setImageDrawable(ImageView iv, ImageDrawableRequest request);

    /**
     * The local form takes no huge-picture flag and no query or header maps.
     */
    void setLocalImageDrawalbe(ImageView iv, String url, AbsListView parent, int displayMode, boolean clearDrawable);

    void setImageBackground(View view, String url, AbsListView parent);

    void setImageBackground(View view, String url, AbsListView parent, Map<String, String> requestParams, Map<String, String> requestHeaders);

    void setImageBackground(View view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic, Map<String, String> requestParams);

    void setImageBackground(View view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic, Map<String, String> requestParams, Map<String, String> requestHeaders);

    void setImageBackground(View view, String url, AbsListView parent, int displayMode, boolean clearDrawable, boolean isHugePic, boolean cutImage, Map<String, String> requestParams, Map<String, String> requestHeaders);

    void setImageBackground(View iv, ImageDrawableRequest request);

    void setLocalImageBackground(View iv, String url, AbsListView parent, int displayMode, boolean clearDrawable);

    void setFastScrollEnabled(AbsListView view, boolean enabled);

    void preDownloadImage(String url, boolean isHugeBitmap, Map<String,String> requestParams);

    void preDownloadImage(String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams);

    void preDownloadImage(String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams, Map<String, String> requestHeaders);

    void cancelPreDownloadImage(String url, boolean stopIfNeeded);

    /**
     * In the four-argument form, a literal null first argument fits both this View overload and
     * the String url, perfTag overload, so the call is ambiguous and needs a cast.
     */
    void preDownloadImage(View view, String url, boolean isHugeBitmap, Map<String, String> requestParams);

    void preDownloadImage(View view, String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams);

    void preDownloadImage(View view, String url, String perfTag, boolean isHugeBitmap, Map<String, String> requestParams, Map<String, String> requestHeaders);

    void cancelPreDownloadImage(View view, String url, boolean stopIfNeeded);

    void removeImageCache(String imgUrl);

    void removeImageCache(View view, String imgUrl);

    void removeImageCacheAsync(String url);

    void removeImageCacheAsync(View view, String url);

    boolean hasImageCache(String url);

    boolean hasImageCache(View view, String url);

    /**
     * The stream's read2Bytes returns null when isTooLarge2Bytes is true, so check that before
     * reading the image into one array.
     */
    ImageInputStream getImageCache(String imgUrl);

    ImageInputStream getImageCache(View view, String imgUrl);

    /**
     * Java picks between the two overloads by argument type: clearMemoryCache(0) resolves to this
     * long form and clearMemoryCache(0.5f) to the float form. clearMemoryCache(0.5) matches
     * neither and does not compile.
     */
    void clearMemoryCache(long maxTobeKeep);

    void clearMemoryCache(float keepRate);

    boolean clearDiskCache();

    long getDiskCacheSize();

    ImageMemoryStatus dumpImageMemory();

    long getImageMemorySize();

    long getImageBitmapMemorySize();

    long getImageMaxMemSize();

    void registerEventListener(ImageEventListener l);

    void unregisterEventListener(ImageEventListener l);

    void unBindViews(Activity activity);

    void setUrlParser(Context cxt, UrlParser parser);

    void setDecoder(ImageDecoder decoder);

    /**
     * fillImage2Cache(null, null, url) fits both this overload and the View, newUrl, oldUrl
     * overload, so it does not compile without a cast.
     */
    void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, String url);

    void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, View view, String url);

    void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, int byteLen, String url);

    void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, int byteLen, View view, String url);

    void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, String url, int displayMode);

    void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, View view, String url, int displayMode);

    void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode);

    void fillImage2Cache(Bitmap bitmap, byte[] imageBytes, int byteLen, View view, String url, int displayMode);

    /**
     * The MainThread variants mirror four of the fillImage2Cache forms, with the View moved to the
     * front.
     */
    void fillImage2CacheInMainThread(Bitmap bitmap, byte[] imageBytes, String url);

    void fillImage2CacheInMainThread(View view, Bitmap bitmap, byte[] imageBytes, String url);

    void fillImage2CacheInMainThread(Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode);

    void fillImage2CacheInMainThread(View view, Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode);

    /**
     * These overloads take two URLs and no image data, unlike the bitmap and byte forms above;
     * desc is a String map like the one getImageDescription returns.
     */
    void fillImage2Cache(String newUrl, String oldUrl);

    void fillImage2Cache(View view, String newUrl, String oldUrl);

    void fillImage2Cache(String newUrl, String oldUrl, Map<String, String> desc);

    void fillImage2Cache(View view, String newUrl, String oldUrl, Map<String, String> desc);

    void fillImage2Cache(View view, String newUrl, String oldUrl, Map<String, String> desc, int displayMode);

    Map<String, String> getImageDescription(String url);

    Map<String, String> getImageDescription(View view, String url);

    void cloneBitmpaInCache(String newUrl, String oldUrl);

    void cloneBitmpaInCache(String newUrl, View newView, String oldUrl, View oldView);

    void cloneBitmpaInCache(String newUrl, String oldUrl, int displayMode);

    void cloneBitmpaInCache(String newUrl, View newView, String oldUrl, View oldView, int displayMode);

    /**
     * Unlike fillImage2Cache, this pair always needs byteLen and displayMode.
     */
    void fillImage2MemoryCache(Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode);

    void fillImage2MemoryCache(View view, Bitmap bitmap, byte[] imageBytes, int byteLen, String url, int displayMode);

    /**
     * Returns nothing, so the drawable or the failure arrives only through callback; its failure
     * code is a String rather than the int used by ImageEventListener.onError.
     */
    void loadImageDrawable(String originUrl, int displayMode , boolean isHugeDownload, Map<String, String> queryMap, Map<String, String> headerMap, DrawableLoadCallback callback);

    /**
     * The result of loadImageDrawable.
     */
    interface DrawableLoadCallback {

        void onSuccess(Drawable drawable);

        void onException(String code, String reason);
    }
}
