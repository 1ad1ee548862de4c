/*
 * Binds a grid of plain PhotoObjects, typically the list GridFragment owns. The constructor counts
 * entries per formatted date into the header map. getView shares the encrypted adapter's skip rule
 * for a repeated position. For each non-null object it loads the small URL with the object's
 * params and headers, shows a duration overlay for videos, and stores the object under
 * tag_item_data.
 */
package com.alibaba.selrovel.photokit.browser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingView;
import com.alibaba.laiwang.photokit.picker.AlbumAdapter;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;

import java.util.List;

import unnamed.ResourceIds;

/**
 * 图片浏览器的Adapter
 */
public class PictureListAdapter extends BasePictureListAdapter {

    private static final String TAG = PictureListAdapter.class.getSimpleName();

    /**
     * Held by reference; with GridFragment as caller it is the fragment's own list, which
     * showPhotos clears and refills.
     */
    private List<PhotoObject> mPhotoList;

    public PictureListAdapter(Context context, List<PhotoObject> photoList) {
        super(context);
        this.mPhotoList = photoList;
        initHeader();
    }

    @Override
    protected void initHeader() {
        // Every entry is counted, keyed by getFormatDate of its data timestamp; equal keys add one
        // to the same counter.
        if (mPhotoList != null && mPhotoList.size() > 0) {
            for (PhotoObject photoObj : mPhotoList) {
                String tmp = getFormatDate(photoObj.data);
                if (mHeaderMap.containsKey(tmp)) {
                    int index = mHeaderMap.get(tmp) + 1;
                    mHeaderMap.put(tmp, index);
                } else {
                    mHeaderMap.put(tmp, 1);
                }
            }
        }
    }


    @Override
    public int getCount() {
        return mPhotoList == null ? 0 : mPhotoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotoList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Calling again for the last handled position with a non-null convertView returns it
        // without rebinding; mCurrentPos is inherited and updated on every call.
        boolean isCreate = true;
        if (mCurrentPos == position) {
            isCreate = false;
        }
        mCurrentPos = position;

        if (isCreate || convertView == null) {
            ItemHolder holder = null;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = mInflater.inflate(ResourceIds.LayoutIds.pic_list_item, parent, false);
                holder.image = (ImageView) convertView.findViewById(ResourceIds.ViewIds.iv_pic);
                holder.title = (TextView) convertView.findViewById(ResourceIds.ViewIds.video_duration);
                holder.container = convertView.findViewById(ResourceIds.ViewIds.video_bg);
                holder.loadingView = (DtLoadingView) convertView.findViewById(ResourceIds.ViewIds.loading);
                convertView.setTag(holder);
            } else {
                // A recycled view whose tag is not an ItemHolder leaves holder null, and the view
                // is returned without binding.
                Object tag = convertView.getTag();
                if (tag instanceof ItemHolder) {
                    holder = (ItemHolder) tag;
                }
            }

            if (holder != null) {
                // Only the placeholder background is restored here; the drawable is not cleared,
                // so a null object leaves the previous image visible.
                holder.image.setBackgroundResource(ResourceIds.DrawableIds.album_default);
                boolean isUploading = false;
                if (mPhotoList != null) {
                    PhotoObject object = mPhotoList.get(position);
                    if (object != null) {
                        if (object.type == PhotoObject.TYPE_VIDEO) {
                            holder.container.setVisibility(View.VISIBLE);
                            holder.title.setText(AlbumAdapter.formatVideoDuration(object.duration));
                        } else {
                            holder.container.setVisibility(View.GONE);
                        }
                        // parent is cast to AbsListView, so the adapter must back one; the URL
                        // passes through the inherited getSmallUrl first.
                        mImageMagician.setImageDrawable(holder.image,
                                getSmallUrl(object.url), (AbsListView) parent, 5, true, false, object.urlParams,
                                object.urlHeader);
                        convertView.setTag(ResourceIds.ViewIds.tag_item_data, mPhotoList.get(position));
                        // Checked for pictures as well as videos, so the loading view follows the
                        // fetcher's state for every non-null row.
                        if (mVideoLoadingStateFetcher != null) {
                            isUploading = mVideoLoadingStateFetcher.isLoading();
                        }
                    }
                }
                // INVISIBLE keeps the loading view's space in the layout.
                holder.loadingView.setVisibility(isUploading ? View.VISIBLE : View.INVISIBLE);
            }
        }
        return convertView;
    }
}
