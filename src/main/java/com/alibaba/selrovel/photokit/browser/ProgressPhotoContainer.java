/*
 * Keeps one photo's decoded picture and feeds it to whichever PhotoViewHolder is bound. Binding
 * shows a cached bitmap or starts loading the preview or, once high resolution was asked for, the
 * full url; setMainPage and loadHighResolution switch to the full url only the first time. Loading
 * decodes on a background thread and applies the result on the UI thread, where bitmap, loadedUrl
 * and holder are read and written, so a late result goes to the holder bound at that moment or is
 * only cached.
 */
package com.alibaba.selrovel.photokit.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.doraemon.Priority;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import unnamed.AlbumLog;
import unnamed.ToastUtil;
import unnamed.UiHandler;

/**
 * One page of the photo browser: its photo, the picture loaded for it (the preview first, the full
 * picture once the page is the main one or has been scrolled past) and the view holder showing
 * it.
 */
public class ProgressPhotoContainer {

    private static final String TAG = "ProgressPhotoContainer";

    private final PhotoObject photo;
    private PhotoViewHolder holder;
    private Bitmap bitmap;
    /**
     * The url the current bitmap came from; load skips a request for this same url.
     */
    private String loadedUrl;
    /**
     * Set once and never cleared; after that, a bind without a cached bitmap loads the full url.
     */
    private boolean highResolution;

    public ProgressPhotoContainer(PhotoObject photo) {
        this.photo = photo;
    }

    /**
     * The small picture, else the plain url, else the full one.
     */
    public String getPreviewUrl() {
        return firstNonEmpty(photo.smallUrl, photo.url, photo.bigUrl, photo.originUrl);
    }

    /**
     * The original when the photo is flagged as one, else the big picture, else the plain url.
     */
    public String getFullUrl() {
        // An original-flagged photo with an empty originUrl falls back to the order below.
        if (photo.picFlag == PhotoObject.PIC_FLAG_ORIGIN && !TextUtils.isEmpty(photo.originUrl)) {
            return photo.originUrl;
        }
        return firstNonEmpty(photo.bigUrl, photo.url, photo.originUrl, photo.smallUrl);
    }

    void bind(PhotoViewHolder holder) {
        this.holder = holder;
        if (bitmap != null) {
            holder.show(bitmap);
        } else {
            holder.showLoading();
            load(highResolution ? getFullUrl() : getPreviewUrl());
        }
    }

    /**
     * A holder that is no longer this container's one leaves the current binding intact.
     */
    void unbind(PhotoViewHolder holder) {
        if (this.holder == holder) {
            this.holder = null;
        }
    }

    /**
     * The main page shows its full picture.
     */
    public void setMainPage(boolean mainPage) {
        if (mainPage) {
            loadHighResolution();
        }
    }

    public void loadHighResolution() {
        if (!highResolution) {
            highResolution = true;
            load(getFullUrl());
        }
    }

    public void releaseBitmap() {
        // Clearing loadedUrl too lets a later load fetch the same url again instead of skipping
        // it.
        bitmap = null;
        loadedUrl = null;
    }

    public void release() {
        // Results still in flight then only update the cached bitmap.
        holder = null;
    }

    private void load(final String url) {
        // With no bound holder nothing loads, even after loadHighResolution set the flag; the next
        // bind without a cached bitmap then loads the full url.
        if (TextUtils.isEmpty(url) || url.equals(loadedUrl) || holder == null) {
            return;
        }
        // Taken on the UI thread from the holder bound now; the worker only passes it to the
        // sample-size calculation.
        final Context context = holder.imageView.getContext().getApplicationContext();
        ToastUtil.newThread("PhotoBrowser", 2, Priority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(context, url);
                // Results are applied on the UI thread, where bind and unbind also change holder
                // and bitmap.
                UiHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (decoded == null) {
                            AlbumLog.debug(TAG, "load failed:" + AlbumLog.format(url));
                            // A failure hides the bar only when nothing is shown yet; a preview
                            // already on screen stays.
                            if (holder != null && bitmap == null) {
                                holder.showFailed();
                            }
                            return;
                        }
                        // a preview that arrives after the full picture is dropped
                        if (bitmap != null && highResolution && !url.equals(getFullUrl())) {
                            return;
                        }
                        // Example: the preview arrives first and is stored; the full picture
                        // arriving later passes the check above because its url equals getFullUrl,
                        // and replaces it.
                        bitmap = decoded;
                        loadedUrl = url;
                        if (holder != null) {
                            holder.show(decoded);
                        }
                    }
                });
            }
        });
    }

    /**
     * A local picture (a path or a file:// url) or one fetched over http, sampled down to the
     * screen size.
     */
    private static Bitmap decode(Context context, String url) {
        byte[] data;
        try {
            InputStream in;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                in = new URL(url).openStream();
            } else {
                File file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
                in = new FileInputStream(file);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // The whole stream is buffered so it can be decoded twice, once for bounds and
                // once for pixels.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Data that is not a picture leaves the size at zero or less and gives null, the same as a
        // read error.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        // BitmapFactory treats the factor as a power of two, so each step halves width and height.
        options.inSampleSize = ImageUtils.calculateSampleSize(context, options.outWidth, options.outHeight);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Null when every url is null or empty, which load then ignores.
     */
    private static String firstNonEmpty(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
