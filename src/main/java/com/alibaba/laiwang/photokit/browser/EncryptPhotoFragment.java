/*
 * Shows a swipeable pager of image messages in which messages whose content type is 203 are
 * handled as encrypted and all others are handed to the base page controller. onCreate reads the
 * message to open first and a fetcher from the arguments, starts thumbnail statistics, and asks
 * the fetcher for the list. On success it builds one EncryptPhotoItem per non-null message, picks
 * the start index and calls initPager. An encrypted page asks the fetcher for its URL, measures
 * the image on a worker thread (ImageSizeTask), then ImageSizeHandler loads it on the UI thread.
 * mainPageIndex and idlePageIndex remember the selected and settled pages, so that setMainPage and
 * setIdlePage only act when the page changes.
 */
package com.alibaba.laiwang.photokit.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.StepNames;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.davemorrissey.labs.subscaleview.GestureImageView;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.BasePagerAdapter;
import unnamed.ImageExtensions;
import unnamed.ResourceIds;
import unnamed.ShowerLocator;
import unnamed.ThumbnailSizes;
import unnamed.ToastUtil;
import unnamed.TraceLog;

/**
 * 图片查看器Fragment封装消息或远端图片。
 */
public class EncryptPhotoFragment extends BaseBrowserFragment implements View.OnClickListener {

    /**
     * Read from the "photoList_fetcher" argument; it supplies the message list, PhotoObjects for
     * plain messages, URLs for encrypted ones, and cancellation. When it is null no list is
     * requested and the pager is never set up.
     */
    private EncryptPhotoObjectsFetcher photoFetcher;
    /**
     * Message to show first, from "current_photo"; it is matched against the fetched list to set
     * currentIndex and gives the statistics key.
     */
    private Message currentMessage;
    /**
     * Fetched list, assigned only on a non-empty success; the adapter takes its page count from
     * it.
     */
    private List<Message> messages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments nothing is loaded and the page indices are not reset.
        Bundle arg = getArguments();
        if (arg != null) {
            currentMessage = (Message) arg.getSerializable("current_photo");

            photoFetcher = (EncryptPhotoObjectsFetcher) arg.getSerializable("photoList_fetcher");

            if (photoFetcher != null) {
                String key;
                // The key is null when there is no current message, and statistics are only
                // started when there is one. A message without a conversation uses its id alone,
                // so id 42 gives "42"; otherwise the id is combined with the conversation id.
                if (currentMessage == null) {
                    key = null;
                } else {
                    Conversation conversation = currentMessage.conversation();
                    if (conversation == null) {
                        key = String.valueOf(currentMessage.messageId());
                    } else {
                        key = FullFlowStatisticsManager.getCombineKey(currentMessage.messageId(), conversation.conversationId());
                    }
                    FullFlowStatisticsManager.getInstance().start("LoadThumb", key).startStep("1");
                    FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", key)
                            .getFullFlowUnifyStatisticsModel().subType = "encrypt-im-big";
                }
                // Kept so the failure callback below reports against the same key that was started
                // here.
                statisticsKey = key;
                photoFetcher.fetchPhotoObjects(new Callback<List<Message>>() {
                    @Override
                    public void onException(String arg0, String arg1) {
                        // A failed fetch records the FETCH_PHOTO_OBJECTS error code with the
                        // second callback string as its message.
                        FullFlowStatisticsManager.
                                getInstance().getStatistics("LoadThumb", statisticsKey).error(
                                StepNames.CustomError.FETCH_PHOTO_OBJECTS.getErrorCode(), arg1);
                    }

                    @Override
                    public void onProgress(List<Message> arg0, int arg1) {
                    }

                    @Override
                    public void onSuccess(List<Message> photoObjects) {
                        // A null or empty result leaves messages, items and the pager as they
                        // were.
                        if (photoObjects != null && photoObjects.size() > 0) {

                            messages = photoObjects;
                            // Cleared so that a repeated success rebuilds the pages instead of
                            // appending to them.
                            items.clear();

                            if (photoObjects != null && photoObjects.size() > 0) {
                                for (int i = 0; i < photoObjects.size(); i++) {
                                    Message photoObject = photoObjects.get(i);
                                    if (photoObject != null) {
                                        EncryptPhotoItem item = null;
                                        // Encrypted messages get no PhotoObject because their URL
                                        // is requested later when the page is bound; plain
                                        // messages get one from the fetcher up front.
                                        if (isEncryptedMessage(photoObject)) {
                                            item = new EncryptPhotoItem(photoObject, null);
                                        } else if (photoFetcher != null) {
                                            PhotoObject po = photoFetcher.getPhotoObject(photoObject, null);
                                            item = new EncryptPhotoItem(photoObject,po);
                                        }
                                        items.add(item);

                                        // 第一次进来应该定位在哪一个大图上
                                        if (currentMessage != null) {
                                            // Without a conversation the start page is matched by
                                            // message id, otherwise by equals. With several
                                            // matches the last one wins; with none, currentIndex
                                            // keeps its previous value.
                                            if (currentMessage.conversation() == null) {
                                                if (photoObject.messageId() == currentMessage.messageId()){
                                                    currentIndex = i;
                                                }
                                            } else {
                                                if (currentMessage.equals(photoObject)) {
                                                    currentIndex = i;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Called only after items is filled, since initPager returns at once
                            // while items is empty.
                            initPager();
                        }
                    }

                });
            }

            // 将存储变量复位
            mainPageIndex = -1;
            idlePageIndex = -1;
        }

    }

    @Override
    protected void initPager() {
        // Also returns when the activity is gone or finishing, leaving listeners and adapter
        // unset.
        if (items.size() <= 0 || viewPager == null) {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        refreshViews();

        saveButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        if (likeButton != null) {
            likeButton.setOnClickListener(this);
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PhotoViewPager.PageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is treated as the pager coming to rest: the settled page becomes idle,
                // which resets the previously idle page; any other state counts as scrolling.
                if (state == 0) {
                    setIdlePage(viewPager.getCurrentItem());
                    onPageSettled();
                } else {
                    onPageScrolling();
                }

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            // A newly selected page is promoted to main before the outer listener hears about it.
            @Override
            public void onPageSelected(int position) {
                EncryptPhotoFragment.this.setMainPage(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });

        viewPager.setCurrentItem(currentIndex);

        // Index 0 is made main and reported here directly; other start indices rely on
        // onPageSelected triggered by setCurrentItem.
        if (currentIndex == 0) {
            setMainPage(currentIndex);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(currentIndex);
            }
        }

        setIdlePage(currentIndex);
    }

    @Override
    protected void setMainPage(int index) {
        // Does nothing when the index is unchanged. The new index is not range-checked, so callers
        // must pass a valid position; the old one is checked because it may be -1.
        if (mainPageIndex != index) {
            if (mainPageIndex >= 0 && mainPageIndex < items.size()) {
                PhotoPageController tmpBi = items.get(mainPageIndex);
                if (tmpBi != null) {
                    // 滑动到新的位置，对上一个位置item进行提回复动作
                    TraceLog.traceInfo("EncryptPhotoFragment", mainPageIndex + "setMainPager:false");
                    tmpBi.setMainPager(false);
                }
            }

            mainPageIndex = index;
            PhotoPageController tmpBi = items.get(index);
            // 滑到新的位置
            if (tmpBi != null) {
                TraceLog.traceInfo("EncryptPhotoFragment", index + "setMainPager:true");
                tmpBi.setMainPager(true);
            }

            // Run after the main page changes so page-dependent state and views match the new
            // page.
            onPageSettled();
            refreshViews();
        }
    }

    @Override
    protected void setIdlePage(int index) {
        // Resets the page that was idle before, as long as it is still in range, and records the
        // new one without touching it.
        if (idlePageIndex != index) {
            if (idlePageIndex >= 0 && idlePageIndex < items.size()) {
                PhotoPageController tmpBi = items.get(idlePageIndex);
                // 滑动到新的位置，对上一个位置item进行提回复动作
                if (tmpBi != null) {
                    tmpBi.reset();
                }
            }

            idlePageIndex = index;
        }

    }

    /**
     * Page controller for one message. Every override first checks isEncryptedMessage: encrypted
     * messages are handled here, plain ones by the base PhotoPageController.
     */
    final class EncryptPhotoItem extends BaseBrowserFragment.PhotoPageController implements View.OnClickListener, View.OnLongClickListener, ImageEventListener {

        Message message;
        /**
         * Filled once the fetcher returns the URL; loadImage, savePhoto and onLongClick read it,
         * and it stays null until then.
         */
        String imageUrl;

        EncryptPhotoItem(Message message, PhotoObject photoObject) {
            super(photoObject);
            this.message = message;
        }

        @Override
        public void bindHolder(ViewHolder holder) {
            boolean isEncrypted = isEncryptedMessage(message);
            if (isEncrypted) {
                // Binding the same holder again is a no-op. Otherwise the holder is reset and
                // initialised, the progress view shown, and the URL requested; the image itself
                // arrives later through ImageUrlCallback.
                if (currentHolder != holder) {
                    currentHolder = holder;
                    resetHolder();
                    initHolder();
                    bindMainImage();
                    if (currentHolder != null && message != null && photoFetcher != null) {
                        currentHolder.progressView.setVisibility(View.VISIBLE);
                        // The callback holds the item only weakly, so a late URL does not keep a
                        // discarded page alive.
                        photoFetcher.getPhotoUrl(message, new ImageUrlCallback(this));
                    }
                    bindImageId(message == null ? 0 : message.messageId());
                }
            } else {
                super.bindHolder(holder);
            }
        }

        /**
         * Start of the load chain: URL, then decodeImageSize on a worker thread, then
         * ImageSizeHandler, then loadImage on the UI thread.
         */
        class ImageUrlCallback implements Callback<String> {

            final WeakReference<EncryptPhotoItem> weakReference;

            public ImageUrlCallback(EncryptPhotoItem item) {
                this.weakReference = new WeakReference<EncryptPhotoItem>(item);
            }

            @Override
            public void onException(String s, String s1) {
                // On failure only the progress view is hidden, and only while the item still has a
                // holder.
                EncryptPhotoItem item = weakReference.get();
                if (item != null && item.currentHolder != null) {
                    item.currentHolder.progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(String s, int i) {
            }

            @Override
            public void onSuccess(String imageUrl) {
                // If the item has been collected the URL is dropped. decodeImageSize does nothing
                // when the IMAGE artifact is null or the URL is empty, and then no image is
                // loaded.
                EncryptPhotoItem item = weakReference.get();
                if (item == null) return;
                item.imageUrl = imageUrl;
                ImageMagician im = (ImageMagician) Doraemon.getArtifact("IMAGE");
                decodeImageSize(imageUrl, im, new ImageSizeHandler(this, im));
            }
        }

        @Override
        public void unbindHolder(ViewHolder holder) {
            boolean isEncrypted = isEncryptedMessage(message);
            if (isEncrypted) {
                // Acts only for the holder this item currently owns, so a recycled holder now
                // bound elsewhere is not cleared. Listener, view bitmap, progress and
                // ImageMagician drawable are released before the holder is forgotten.
                if (holder == currentHolder) {
                    stopCurrentLoad();
                    if (currentHolder != null) {
                        currentHolder.imageView.setOnImageEventListener(null);
                        currentHolder.imageView.recycle();
                        currentHolder.progressView.setVisibility(View.GONE);
                        ImageMagician im = (ImageMagician) Doraemon.getArtifact("IMAGE");
                        clearImage(im);
                    }
                    currentHolder = null;
                }
            } else {
                super.unbindHolder(holder);
            }
        }

        @Override
        public void setMainPager(boolean isMainPager) {
            boolean isEncrypted = isEncryptedMessage(message);
            if (isEncrypted) {
                // Encrypted pages rebind only when the flag changes. Plain pages delegate, then
                // alias the statistics key to the thumbnail URL, which falls back to the big URL
                // when empty, and only if the message has a conversation.
                if (mainPager != isMainPager) {
                    mainPager = isMainPager;
                    bindMainImage();
                    bindImageId(message == null ? 0 : message.messageId());
                }
            } else {
                super.setMainPager(isMainPager);
                String originUrl = getBigUrl();
                String thumbUrl = getSmallUrl();
                if (TextUtils.isEmpty(thumbUrl)) {
                    thumbUrl = originUrl;
                }

                if (message != null && message.conversation() != null) {
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        FullFlowStatisticsManager
                                .getInstance()
                                .bindAlias(
                                        "LoadThumb",
                                        FullFlowStatisticsManager
                                                .getCombineKey(
                                                        message.messageId(),
                                                        message.conversation()
                                                                .conversationId()),
                                        thumbUrl);
                    }
                }
            }
        }

        private void bindMainImage() {
            // Called from both bindHolder and setMainPager because either may happen first; only
            // when the page is main and bound is its view given to the pager and the click
            // handlers.
            if (mainPager && currentHolder != null) {
                viewPager.setMainGestureImageView(currentHolder.imageView);
                currentHolder.imageView.setOnClickListener(this);
                currentHolder.imageView.setOnLongClickListener(this);
            }
        }


        /**
         * Save result
         **/
        private Callback<String> saveCallback = new Callback<String>() {

            // isAdded guards getString, which needs the fragment attached; the returned string is
            // appended to the success text.
            @Override
            public void onSuccess(String s) {
                if (isAdded()) {
                    ToastUtil.show(getString(ResourceIds.string.pic_save_success) + s);
                }
            }

            @Override
            public void onProgress(String s, int i) {

            }

            @Override
            public void onException(String s, String s2) {
                if (isAdded()) {
                    ToastUtil.show(getString(ResourceIds.string.pic_save_fail));
                }
            }
        };

        @Override
        public void savePhoto(boolean isDownloadOrigin) {
            boolean isEncrypted = isEncryptedMessage(message);
            if (isEncrypted) {
                // For encrypted pages nothing is saved until the URL has arrived, and
                // isDownloadOrigin is not used.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ShowerLocator.getShowerService().saveImage(imageUrl, null, saveCallback);
                }
            } else {
                super.savePhoto(isDownloadOrigin);
            }
        }


        @Override
        public String getImagePath() {
            boolean isEncrypted = isEncryptedMessage(message);
            // Encrypted pages report no local path.
            return isEncrypted ? null : super.getImagePath();
        }

        @Override
        protected void updateImageId(long imageid) {
            // An id of 0 is replaced by the message id when there is a message: 0 with message 42
            // gives 42, while 7 stays 7.
            super.updateImageId(imageid == 0 && message != null ? message.messageId() : imageid);
        }

        public void reset() {
            // Only encrypted pages are reset here; for plain pages this does nothing.
            boolean isEncrypted = isEncryptedMessage(message);
            if (isEncrypted) {
                super.reset();
            }
        }

        public void cancelLoad() {
            boolean isEncrypted = isEncryptedMessage(message);
            if (isEncrypted) {
                // For encrypted pages the pending URL request for this message is cancelled
                // through the fetcher.
                if (photoFetcher != null) {
                    photoFetcher.cancelGet(message);
                }
            } else {
                super.cancelLoad();
            }
        }

        public void refresh() {
            super.refresh();
        }

        final void loadImage(ImageMagician im, String imageUrl, int imageType, EncryptPhotoFragment.ImageSize size) {
            // Silently returns when the URL, image service, holder or view is missing.
            if (TextUtils.isEmpty(imageUrl) || im == null || currentHolder == null) return;
            GestureImageView main = currentHolder.imageView;
            if (main == null) return;

            String extren = ImageExtensions.getImageExtension(imageUrl);

            // 处理GIF
            if (".gif".equals(extren)) {
                FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", imageUrl)
                        .startStep("17");
                im.setImageDrawable(main, imageUrl, null, 2, false, false, null, null);
                main.setImageUrl(null, 0);
            } else {
                FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", imageUrl)
                        .startStep("17");
                // Type 1, which ImageSizeHandler passes, lets the gesture view load the URL itself
                // with minimum scale type 4, switched to 1 for widths below 120: width 100 gives
                // 1, width 200 keeps 4. Any other type draws through ImageMagician with mode 6.
                if (imageType == 1) {
                    main.setMinimumScaleType(4);
                    if (size != null && size.dimensions != null && size.dimensions.width < 120) {
                        main.setMinimumScaleType(1);
                    }
                    main.setImageUrl(imageUrl, 0);
                } else {
                    im.setImageDrawable(main, imageUrl, null, 6, false, false, null, null);
                    main.setImageUrl(imageUrl, 0);
                }
            }
        }

        private void clearImage(ImageMagician im) {
            if (im == null || currentHolder == null) return;
            GestureImageView main = currentHolder.imageView;
            if (main == null) return;
            im.setImageDrawable(main, null, null);
            main.setImageUrl(null, 0);
        }

        public void onClick(View view) {
            boolean isEncrypted = isEncryptedMessage(message);
            // A click on the page view finishes the activity when a click handler exists and
            // reports the click unhandled; otherwise, including when there is no handler, the
            // panel is toggled.
            if (isEncrypted) {
                int id = view.getId();
                if (id == ResourceIds.id.photo_page_view) {
                    if (pageClickHandler != null) {
                        boolean handled = pageClickHandler.onPageClick();
                        if (!handled) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            return;
                        }
                    }
                    togglePanel();
                }
            } else {
                super.onClick(view);
            }
        }


        public boolean onLongClick(View arg0) {
            boolean isEncrypted = isEncryptedMessage(message);
            if (isEncrypted) {
                if (mainPager && browserListener != null && photoFetcher != null) {
                    BaseBrowserFragment.BrowserListener listener = browserListener;
                    photoFetcher.getPhotoObject(message, imageUrl);
                }
            } else {
                super.onLongClick(arg0);
            }
            // Returns false in every case, so the long press is reported as not consumed.
            return false;
        }

        @Override
        public void onError(int i, String s, String s1, View view) {
            // Image events are passed to the base controller only for plain pages; encrypted pages
            // ignore them.
            boolean isEncrypted = isEncryptedMessage(message);
            if (!isEncrypted) {
                super.onError(i, s, s1, view);
            }
        }

        @Override
        public void onImageProcessListener(int i, View view, String s, long l) {
            boolean isEncrypted = isEncryptedMessage(message);
            if (!isEncrypted) {
                super.onImageProcessListener(i, view, s, l);
            }
        }

        @Override
        public void onDownloadProgressListener(View view, int i, String s) {
            boolean isEncrypted = isEncryptedMessage(message);
            if (!isEncrypted) {
                super.onDownloadProgressListener(view, i, s);
            }
        }

        @Override
        public void onMemoryOverflow(long l, long l1, String[] strings) {
            boolean isEncrypted = isEncryptedMessage(message);
            if (!isEncrypted) {
                super.onMemoryOverflow(l, l1, strings);
            }
        }

    }

    /**
     * The message must not be null because its content is read at once. Null content counts as not
     * encrypted; otherwise only type 203 does.
     */
    private static boolean isEncryptedMessage(Message message) {
        MessageContent content = message.messageContent();
        if (content != null) {
            int type = content.type();
            return 203 == type;
        }
        return false;
    }

    // Reads the image size on a background thread and hands it to the callback
    private void decodeImageSize(String url, ImageMagician magician, ImageSizeCallback callback) {
        // When the magician is null or the URL empty no thread starts and the callback is never
        // called.
        if (magician != null && !TextUtils.isEmpty(url)) {
            ToastUtil.newThread("EncryptPhotoFragment", 1, Priority.IMMEDIATE)
                    .start(new ImageSizeTask(this, url, magician, callback));
        }
    }


    private void stopCurrentLoad() {
        if (browserListener != null && mainPageIndex >= 0 && mainPageIndex < items.size()) {
            PhotoPageController tmpBi = items.get(mainPageIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save asks the main page's item to save, which for encrypted pages uses the fetched URL,
        // then hides the save button whether or not anything was saved.
        if (id == ResourceIds.id.iv_pic_save) {
            stopCurrentLoad();
            if (mainPageIndex >= 0 && mainPageIndex < items.size() && items.get(mainPageIndex) != null) {
                items.get(mainPageIndex).savePhoto(false);
            }
            v.setVisibility(View.GONE);
        } else if (id == ResourceIds.id.iv_pic_list) {
            stopCurrentLoad();
        } else if (id == ResourceIds.id.iv_emotion_like) {
            stopCurrentLoad();
        }
    }

    /**
     * Adapter
     **/
    private BasePagerAdapter pagerAdapter = new BasePagerAdapter() {
        @Override
        public int getCount() {
            // The page count follows messages, while pages are built from items; both are filled
            // in the same onSuccess.
            return messages != null ? messages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the object's index in messages, or -2 when it is null, not found, or there
            // is no list yet.
            if (object != null && messages != null) {
                int idx = messages.indexOf(object);
                return (idx >= 0) ? idx : -2;
            }
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder holder = null;
            View v = null;
            // Reuses a recycled view together with the holder stored in its tag, otherwise
            // inflates a new one and stores its holder in the tag.
            if (recycledViews.size() > 0) {
                v = recycledViews.remove();
                holder = (ViewHolder) v.getTag();
            } else {
                v = View.inflate(getActivity(), ResourceIds.layout.pic_gallery_pager, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            }
            container.addView(v);

            PhotoPageController bi = items.get(position);
            holder.bind(bi);

            if (holder.imageView != null) {
                // Accessibility text uses a 1-based position, so position 2 of 10 pages gives 3
                // and 10.
                holder.imageView.setContentDescription(String.format(getString(ResourceIds.string.pulldown_index_text), position + 1, getCount()));
            }

            return v;
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            View v = (View) arg2;
            // The holder is unbound before the view is queued for reuse, so a recycled view never
            // keeps its old page.
            if (v.getTag() != null && v.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) v.getTag();
                holder.unbind();
            }

            arg0.removeView(v);
            recycledViews.add(v);
        }
    };


    /**
     * Called on the worker thread that ran ImageSizeTask, with null when the size could not be
     * read.
     */
    interface ImageSizeCallback {
        public void onImageSizeReady(EncryptPhotoFragment.ImageSize imageSize);
    }

    /**
     * Inner class, so instances are created through a fragment, as ImageSizeTask does. fileSize is
     * in bytes; dimensions stays null when the bounds were not read.
     */
    final class ImageSize {
        long fileSize;
        ThumbnailSizes.ImageSize dimensions;
    }
}
