/*
 * Feeds a picture grid whose entries are chat messages: the supplied EncryptPhotoObjectsFetcher
 * turns each Message into a PhotoObject or, for one content type, into an image URL delivered
 * through a callback. The constructor stores the list and fetcher, then counts entries per
 * formatted date into the inherited header map. getView reuses a holder kept as the row's default
 * tag and resets the image to a placeholder. It then picks how to load the thumbnail from the
 * message content type. Finally it stores the message under the tag_item_data key of the row view.
 */
package com.alibaba.selrovel.photokit.browser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.picker.AlbumAdapter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;

import java.util.List;

import unnamed.ResourceIds;

/**
 * 图片浏览器的Adapter
 */
public class EncryptPictureListAdapter extends BasePictureListAdapter {

    /**
     * Assigned directly, not copied; getCount, getItem and getView read it live, but header counts
     * are only built by initHeader in the constructor.
     */
    private List<Message> mMessageList;
    /**
     * Every call here passes null as the second argument of getPhotoObject; the same fetcher
     * serves header dates and row images.
     */
    private EncryptPhotoObjectsFetcher mPhotoFetcher;

    public EncryptPictureListAdapter(Context context,
                                     List<Message> messageList,
                                     EncryptPhotoObjectsFetcher photoFetcher) {
        super(context);
        this.mMessageList = messageList;
        this.mPhotoFetcher = photoFetcher;
        // initHeader reads both fields, so it must run after they are assigned.
        initHeader();
    }

    @Override
    protected void initHeader() {
        // Messages the fetcher maps to null are not counted, so the header totals can be smaller
        // than getCount.
        if (mMessageList != null && mMessageList.size() > 0) {
            for (Message message : mMessageList) {
                PhotoObject photoObject = mPhotoFetcher.getPhotoObject(message, null);
                if (photoObject != null) {
                    // Entries whose data timestamps format to the same key share one counter:
                    // three photos on one date give that key 1, then 2, then 3.
                    String tmp = getFormatDate(photoObject.data);
                    if (mHeaderMap.containsKey(tmp)) {
                        int index = mHeaderMap.get(tmp) + 1;
                        mHeaderMap.put(tmp, index);
                    } else {
                        mHeaderMap.put(tmp, 1);
                    }
                }
            }
        }
    }


    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList != null ? mMessageList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rebinding is skipped when the call repeats the last handled position and a convertView
        // is given; that view is returned untouched. getView(4) twice skips the second bind,
        // getView(5) then rebinds. mCurrentPos is inherited state updated on every call.
        boolean isCreate = true;
        if (mCurrentPos == position) {
            isCreate = false;
        }
        mCurrentPos = position;

        if (isCreate || convertView == null) {
            final ItemHolder finalHolder;
            // New rows inflate the layout and cache the four child views in an ItemHolder set as
            // the default tag; recycled rows read that holder back.
            if (convertView == null) {
                finalHolder = new ItemHolder();
                convertView = mInflater.inflate(ResourceIds.LayoutIds.pic_list_item, parent, false);
                finalHolder.image = (ImageView) convertView.findViewById(ResourceIds.ViewIds.iv_pic);
                finalHolder.title = (TextView) convertView.findViewById(ResourceIds.ViewIds.video_duration);
                finalHolder.container = convertView.findViewById(ResourceIds.ViewIds.video_bg);
                finalHolder.loadingView = (DtLoadingView) convertView.findViewById(ResourceIds.ViewIds.loading);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ItemHolder) convertView.getTag();
            }
            // Clearing the drawable and restoring the placeholder background keeps a recycled row
            // from showing its previous picture while the new one loads.
            finalHolder.image.setImageDrawable(null);
            finalHolder.image.setBackgroundResource(ResourceIds.DrawableIds.album_default);
            boolean isUploading = false;
            if (mMessageList != null) {
                final Message message = mMessageList.get(position);
                if (message != null) {
                    MessageContent content = message.messageContent();
                    if (content != null) {
                        int type = content.type();
                        if (203 == type) {
                            finalHolder.container.setVisibility(View.GONE);
                            if (mPhotoFetcher != null) {
                                // messageId is boxed to a Long tag before the asynchronous
                                // request; the callback draws only if the tag still equals this
                                // id, so a row rebound to another message meanwhile is not
                                // overwritten.
                                finalHolder.image.setTag(message.messageId());
                                message.updateLocalExtension("encrypt_photo_image_getting_type",
                                        "thumbnail");
                                mPhotoFetcher.getPhotoUrl(message, new Callback<String>() {
                                    @Override
                                    public final void onSuccess(String data) {
                                        if (null != finalHolder) {
                                            Object targetTag = finalHolder.image.getTag();
                                            if (targetTag instanceof Long && (Long) targetTag == message.messageId()) {
                                                ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                                                // A non-empty URL goes to the longer loader overload
                                                // with extra options; a null or empty one goes to
                                                // the three-argument form.
                                                if (!TextUtils.isEmpty(data)) {
                                                    magician.setImageDrawable(finalHolder.image,
                                                            data, null, 5, true, false, null, null);
                                                } else {
                                                    magician.setImageDrawable(finalHolder.image,
                                                            data, null);
                                                }
                                            }
                                        }
                                    }

                                    // Failures and progress are ignored, so on error the row keeps
                                    // the placeholder background set above.
                                    @Override
                                    public final void onException(String code, String reason) {
                                    }

                                    @Override
                                    public final void onProgress(String data, int progress) {

                                    }
                                });
                            }
                        } else if (2 == type) {
                            finalHolder.container.setVisibility(View.GONE);
                            if (mPhotoFetcher != null) {
                                PhotoObject object = mPhotoFetcher.getPhotoObject(message, null);
                                if (object != null) {
                                    // parent is cast to AbsListView for the loader, so this
                                    // adapter must be attached to one. The PhotoObject stored here
                                    // under tag_item_data is replaced by the message further down.
                                    mImageMagician.setImageDrawable(finalHolder.image,
                                            getSmallUrl(object.url), (AbsListView) parent, 5, true, false, null);
                                    convertView.setTag(ResourceIds.ViewIds.tag_item_data, object);
                                }
                            }
                        } else if (206 == type || 205 == type) {
                            // The overlay is shown with empty text. A valid URL is loaded through
                            // the image loader; any other string is looked up as a drawable name
                            // in the app package, and if none matches getIdentifier returns 0 and
                            // the placeholder stays.
                            PhotoObject po = mPhotoFetcher.getPhotoObject(message, null);
                            if (po != null && !TextUtils.isEmpty(po.url)) {
                                finalHolder.container.setVisibility(View.VISIBLE);
                                finalHolder.title.setText("");
                                if (URLUtil.isValidUrl(po.url)) {
                                    mImageMagician.setImageDrawable(finalHolder.image,
                                            getSmallUrl(po.url), (AbsListView) parent, 5, true, false, null);
                                } else {
                                    int resId = finalHolder.image.getResources().getIdentifier(po.url, "drawable",
                                            Doraemon.getContext().getPackageName());
                                    if (resId > 0) {
                                        finalHolder.image.setImageResource(resId);
                                    }
                                }
                            }
                        } else {
                            // Videos show the overlay with their formatted duration and load with
                            // the object's URL params and headers; anything else hides the
                            // overlay. Only this branch consults mVideoLoadingStateFetcher, so
                            // only here can the loading view appear.
                            PhotoObject object = mPhotoFetcher.getPhotoObject(message, null);
                            if (object != null && object.type == PhotoObject.TYPE_VIDEO) {
                                finalHolder.container.setVisibility(View.VISIBLE);
                                finalHolder.title.setText(AlbumAdapter.formatVideoDuration(object.duration));
                                mImageMagician.setImageDrawable(finalHolder.image,
                                        getSmallUrl(object.url), (AbsListView) parent, 5, true, false, object.urlParams,
                                        object.urlHeader);
                            } else {
                                finalHolder.container.setVisibility(View.GONE);
                            }
                            if (mVideoLoadingStateFetcher != null) {
                                isUploading = mVideoLoadingStateFetcher.isLoading();
                            }
                        }
                    }
                    // Set for every non-null message, even one with null content.
                    convertView.setTag(ResourceIds.ViewIds.tag_item_data, message);
                }
            }
            // INVISIBLE rather than GONE keeps the loading view's layout space reserved.
            finalHolder.loadingView.setVisibility(isUploading ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
}
