/*
 * Shows one album photo at full size in a zoomable ImageViewTouch, with a progress bar and a video
 * play button taken from its inflated layout. loadPhoto chooses the url and load mode and hands
 * them to the ImageMagician. It shows the progress bar only when nothing is displayed yet, and the
 * image-changed callback set up in initView hides the bar once a drawable arrives. Clicks set on
 * this view are forwarded to the inner photo, and long clicks can be set on the photo alone.
 * resetZoom and resetView restore the zoom and hide the progress bar.
 */
package com.alibaba.laiwang.photokit.picker;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.graphics.imagezoom.ImageViewTouch;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import unnamed.ImageExtensions;
import unnamed.ImageUrlUtils;
import unnamed.ResourceIds;
import unnamed.ThumbnailSizes;

public class AlbumPhotoView extends RelativeLayout {

    private ImageViewTouch mAlbumPhoto;
    private ProgressBar mImageProgressBar;
    private View mVideoPlayButton;
    private Handler mHandler = new Handler();
    private ImageMagician mImageMagician;

    public AlbumPhotoView(Context context, ImageMagician imageMagician) {
        super(context);
        mImageMagician = imageMagician;
        initView();
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        // Also attaching the listener to the inner photo makes taps on the photo itself reach the
        // same listener.
        mAlbumPhoto.setOnClickListener(clickListener);
    }

    public void setAlbumPhotoOnLongClickListener(View.OnLongClickListener clickListener) {
        mAlbumPhoto.setOnLongClickListener(clickListener);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.album_photo_view, this);
        mAlbumPhoto = (ImageViewTouch) findViewById(ResourceIds.ViewIds.album_photo);
        // Any image change on the photo, including the load started by loadPhoto, hides the
        // progress bar.
        mAlbumPhoto.setImageEventListener(new ImageViewTouch.ImageEventListener2() {
            @Override
            public final void onImageChanged() {
                if (mImageProgressBar != null) {
                    mImageProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mAlbumPhoto.setScaleType(ImageView.ScaleType.MATRIX);
        mVideoPlayButton = findViewById(ResourceIds.ViewIds.video_play_btn);
        mImageProgressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.progress_bar);
    }

    /**
     * Returns false while the photo is missing or not visible; otherwise the direction is passed
     * on to the zoomable view.
     */
    public boolean canScroll(int direction) {
        if (mAlbumPhoto != null && mAlbumPhoto.getVisibility() == View.VISIBLE) {
            return mAlbumPhoto.canScroll(direction);
        } else {
            return false;
        }
    }

    /**
     * An empty url gives an empty result. Other urls ask getImageUrl for a size capped by the 790
     * limit, or for a size scaled from the url with 450 when it is a super-long image. The last
     * argument is false when the extension check finds ".gif".
     */
    private static String getDisplayPhotoUrl(String url) {
        String resultUrl = "";
        if (!TextUtils.isEmpty(url)) {
            ImageUrlUtils.getInstance();
            ThumbnailSizes.ImageSize size = ImageUrlUtils.getSizeLimit(790);
            if (ImageUtils.isSuperLongImageUrl(url)) {
                size = ImageUtils.calculateScaledSize(url, 450);
            }
            boolean notGif = !".gif".equals(ImageExtensions.getImageExtension(ImageExtensions.getImageExtension(url)));
            ImageUrlUtils.getInstance();
            resultUrl = ImageUrlUtils.getImageUrl(url, size.width, size.height, notGif);
        }

        return resultUrl;
    }

    public void loadPhoto(String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl) && mImageMagician != null) {
            // The progress bar appears only when no drawable is shown yet, so moving between
            // photos keeps the old image visible without a spinner.
            if (mAlbumPhoto.getDrawable() == null) {
                mImageProgressBar.setVisibility(View.VISIBLE);
            }
            int modeType;
            String destUrl;
            // A GIF is loaded from its original url with mode 2; every other image goes through
            // the resized display url with mode 25.
            if (".gif".equals(ImageExtensions.getImageExtension(originalUrl))) { // gif 图片正常加载
                modeType = 2;
                destUrl = originalUrl;
            } else {
                destUrl = getDisplayPhotoUrl(originalUrl);
                modeType = 25;
            }
            // An empty url or a missing ImageMagician skips loading entirely, leaving the view as
            // it was.
            mImageMagician.setImageDrawable(mAlbumPhoto, destUrl, null, modeType, true, false, null);
        }

    }

    public View getVideoPlayButton() {
        return mVideoPlayButton;
    }

    public void resetZoom() {
        if (mAlbumPhoto != null) {
            // Returns to the minimum zoom rather than to a fixed scale.
            mAlbumPhoto.zoomTo(mAlbumPhoto.getMinZoom(), 50.0F);
        }
    }

    /**
     * Only hides the progress bar; the zoom and the drawable are left unchanged.
     */
    public void resetView() {
        if (mImageProgressBar != null) {
            mImageProgressBar.setVisibility(View.GONE);
        }
    }

}
