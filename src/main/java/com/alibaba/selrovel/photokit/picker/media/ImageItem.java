/*
 * Holds one picked media entry, an image or a video, with its content and thumbnail paths, size,
 * date, duration and selection state. Two items count as equal when their content paths match, and
 * hashCode follows the same path. Selection changes made through setSelected, updateChecked,
 * reset, or decIndex crossing below zero go to an optional OnItemStateChangedListener. Thumbnail
 * getters fall back from the stored thumbnail, to the ThumbnailCache for videos, and then to the
 * content or async path.
 */
package com.alibaba.selrovel.photokit.picker.media;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import unnamed.DragSortCallback;
import unnamed.ThumbnailCache;

public class ImageItem implements DragSortCallback.Selectable, Serializable {

    public static final int IMAGE = 0;
    public static final int VIDEO = 1;

    private int mType = IMAGE;
    private String mThumbnailPath;
    /**
     * Key passed to ThumbnailCache when a video has no thumbnail path of its own.
     */
    private String mAsyncLoadThumbnailPath; //异步加载 缩略图
    private String mContentPath;
    private long mContentSize;
    private long mDate;
    private long mDuration;

    private boolean mSelected;
    /**
     * Only meaningful while mSelected is true, which is why getSelectedIndex reports -1 otherwise.
     */
    private int mSelectedIndex;
    private long mSelectedTime;

    private OnItemStateChangedListener mItemStateChangedListener;

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        mItemStateChangedListener = listener;
    }

    public ImageItem(int mType, String contentPath, String thumbnailPath, long contentSize,
                     long date) {
        this(mType, contentPath, thumbnailPath, contentSize, date, 0);
    }

    public ImageItem(int mType, String contentPath, String thumbnailPath, long contentSize,
                     long date, long duration) {
        this.mType = mType;
        this.mContentPath = contentPath;
        this.mThumbnailPath = thumbnailPath;
        this.mContentSize = contentSize;
        this.mDate = date;
        this.mDuration = duration;
    }

    public int getSelectedIndex() {
        return mSelected ? mSelectedIndex : -1;
    }

    /**
     * Moves a selected item one slot down. For example, index 3 becomes 2 with no callback, while
     * index 0 becomes -1, which unselects the item and notifies the listener.
     */
    public void decIndex() {
        if (!mSelected) {
            return;
        }
        mSelectedIndex--;
        if (mSelectedIndex < 0) {
            mSelected = false;
            if (null != mItemStateChangedListener) {
                mItemStateChangedListener.onItemStateChanged(this);
            }
        }
    }

    public boolean isVideo() {
        return mType == VIDEO;
    }

    public boolean isImage() {
        return mType == IMAGE;
    }

    /**
     * Points both the content and the thumbnail at the same file, which also changes equality.
     */
    public void setImage(String path) {
        mThumbnailPath = mContentPath = path;
    }

    public int getType() {
        return mType;
    }

    public String getContentPath() {
        return mContentPath;
    }

    /**
     * An empty stored thumbnail gives a cache lookup for videos and null for images.
     */
    public String getThumbnailPath() {
        if (!TextUtils.isEmpty(mThumbnailPath)) {
            return mThumbnailPath;
        }
        if (mType == VIDEO) {
            return ThumbnailCache.getInstance().getThumbnailPath(mAsyncLoadThumbnailPath);
        }
        return null;
    }

    public void setThumbnailPath(String path){
        mThumbnailPath = path;
    }

    public String getAsyncThumbnailPath() {
        return mAsyncLoadThumbnailPath;
    }

    public void setAsyncThumbnailPath(String path) {
        mAsyncLoadThumbnailPath = path;
    }

    /**
     * A size of zero means not yet known. It is then read from the file on each call until the
     * file exists, so the content path must be non-null at that point.
     */
    public long getContentSize() {
        if (mContentSize == 0) {
            File f = new File(mContentPath);
            if (f.exists()) {
                mContentSize = f.length();
            }
        }
        return mContentSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem image = (ImageItem) o;
        // Two items whose content paths are both null compare equal.
        return TextUtils.equals(mContentPath, image.mContentPath);
    }

    @Override
    public int hashCode() {
        // Null and empty paths both hash to 0, which stays consistent with equals.
        if (!TextUtils.isEmpty(mContentPath)) {
            return mContentPath.hashCode();
        }
        return 0;
    }

    /**
     * For videos this returns the raw async path and never consults ThumbnailCache.
     */
    public String getShowThumbnailUrlForAdapter() {
        if(getType() == VIDEO) {
            return TextUtils.isEmpty(mThumbnailPath) ? getAsyncThumbnailPath() : mThumbnailPath;
        }
        return getShowThumbnailUrl();
    }

    /**
     * Images fall back to their content path and videos to their async path, so a video may first
     * go through the cache and then get the raw key.
     */
    public String getShowThumbnailUrl() {
        String imageUrl = getThumbnailPath();
        if (TextUtils.isEmpty(imageUrl) && getType() == ImageItem.IMAGE) {
            imageUrl = getContentPath();
        }
        if (TextUtils.isEmpty(imageUrl) && getType() == ImageItem.VIDEO) {
            imageUrl = getAsyncThumbnailPath();
        }
        return imageUrl;
    }

    /**
     * The selection index is left unchanged. Callers set it through updateSelected.
     */
    public void setSelected(boolean selected, long time) {
        mSelected = selected;
        mSelectedTime = time;
        if (null != mItemStateChangedListener) {
            mItemStateChangedListener.onItemStateChanged(this);
        }
    }

    @Override
    public void updateSelected(int index) {
        // Ignored while unselected, so the index must be set after selecting.
        if (isSelected()) {
            mSelectedIndex = index;
        }
    }

    /**
     * Clears selection, index and time together and then notifies the listener.
     */
    public void reset() {
        mSelected = false;
        mSelectedIndex = -1;
        mSelectedTime = 0;
        if (null != mItemStateChangedListener) {
            mItemStateChangedListener.onItemStateChanged(this);
        }
    }

    /**
     * Unlike setSelected, this keeps the existing selection time.
     */
    public void updateChecked(boolean isChecked) {
        mSelected = isChecked;
        if (null != mItemStateChangedListener) {
            mItemStateChangedListener.onItemStateChanged(this);
        }
    }


    /**
     * Changing the path changes equals and hashCode, so it must not change while the item is held
     * in a hash-based collection.
     */
    public void setContentPath(String path) {
        mContentPath = path;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public long getSelectedTime() {
        return mSelectedTime;
    }

    public long getDate() {
        return mDate;
    }


    public long getDuration() {
        return mDuration;
    }

    public interface OnItemStateChangedListener {
        void onItemStateChanged(ImageItem item);
    }
}
