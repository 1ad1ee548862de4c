/*
 * Holds the image and progress views of one browser page and links them to at most one
 * ProgressPhotoContainer, which calls showLoading, show and showFailed as its picture loads.
 */
package com.alibaba.selrovel.photokit.browser;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import unnamed.ResourceIds;

/**
 * The views of one browser page: the picture and its loading bar.
 */
public class PhotoViewHolder {

    public final ImageView imageView;
    private final View progressBar;
    private ProgressPhotoContainer container;

    public PhotoViewHolder(View view) {
        imageView = (ImageView) view.findViewById(ResourceIds.ViewIds.iv_pic);
        progressBar = view.findViewById(ResourceIds.ViewIds.progress_bar);
    }

    /**
     * Unbinding the previous container first stops it from drawing into this reused page.
     */
    public void bind(ProgressPhotoContainer container) {
        if (this.container != null) {
            this.container.unbind(this);
        }
        this.container = container;
        container.bind(this);
    }

    public void recycle() {
        if (container != null) {
            container.unbind(this);
            container = null;
        }
        // Clearing the drawable keeps a reused page from showing the old picture.
        imageView.setImageDrawable(null);
    }

    void showLoading() {
        imageView.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
    }

    void show(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only the loading bar hides; the image stays as it was.
     */
    void showFailed() {
        progressBar.setVisibility(View.GONE);
    }
}
