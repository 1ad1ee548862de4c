/*
 * Shows a swipeable full-size photo browser. onCreate gathers the photos either from a serialized
 * array in the arguments or, when none is given, from an asynchronous fetcher, wrapping each
 * non-null photo in a ProgressPhotoContainer after normalizePhoto. setupViewPager then attaches an
 * adapter that binds recycled page views to those containers, plus a page listener that drives the
 * main page, high-resolution loading and the bars. mainPosition and preloadPosition remember the
 * last page handled so repeated events do nothing; both start at -1 so the first real page counts
 * as new. Containers are released in onDestroy.
 */
package com.alibaba.selrovel.photokit.browser;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wukong.Callback;

import unnamed.ImageUrlUtils;
import unnamed.AlbumLog;
import unnamed.ResourceIds;

/**
 * 大图展示页面
 */
public class BrowserFragment extends BaseBrowserFragment implements View.OnClickListener {

    private static final String TAG = BrowserFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An array in the arguments takes precedence over the fetcher. In the array branch the
            // pager is not set up here, whereas the fetcher branch calls setupViewPager itself
            // once data arrives.
            Object[] photoList = (Object[]) bundle.getSerializable("photoList");
            final PhotoObjectsFetcher fetcher = (PhotoObjectsFetcher) bundle.getSerializable("photoList_fetcher");
            final PhotoObject currentPhoto = normalizePhoto((PhotoObject) bundle.getSerializable("current_photo"));
            //先尝试从photoList获取大图
            if (photoList != null) {
                setPhotoObjects(photoList, currentPhoto, -1);
                //异步请求
            } else if (fetcher != null) {
                fetcher.fetchPhotoObjects(new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        // A null result leaves the list empty and the pager unset; exceptions and
                        // progress reports are ignored.
                        PhotoFetcherResult result = (PhotoFetcherResult) data;
                        if (result != null) {
                            setPhotoObjects(result.objects, currentPhoto, result.curIndex);
                            setupViewPager();
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {

                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                });
            }
            // Resetting both markers to -1 lets the first onMainPageChanged and updatePreloadPage
            // calls treat any real page as a change.
            mainPosition = preloadPosition = -1;
        }
    }

    private static PhotoObject normalizePhoto(PhotoObject photo) {
        if (photo != null && photo.url != null) {
            //非内部主机的图片，把url作为大图地址
            String[] split = photo.url.split("/");
            if (split.length >= 3 && !ImageUrlUtils.isMediaHost(split[2]) && TextUtils.isEmpty(photo.smallUrl) && TextUtils.isEmpty(photo.bigUrl) && TextUtils.isEmpty(photo.originUrl)) {
                photo.bigUrl = photo.url;
                photo.picFlag = 0;
                photo.url = null;
            }
        }
        return photo;
    }


    /**
     * 手工设置展示图片
     */
    private void setPhotoObjects(Object[] photoList, PhotoObject currentPhoto, int curIndex) {

        // Rebuilds the list from scratch; a null photoList leaves it empty and currentIndex
        // untouched. A curIndex of -1 keeps the existing currentIndex, but a match on currentPhoto
        // overrides either value. Because nulls are skipped, the index counts only kept photos:
        // for [a, null, b] with currentPhoto equal to b, currentIndex becomes 1. With duplicates
        // the last match wins.
        photoContainers.clear();

        if (photoList != null) {
            if (curIndex != -1) {
                currentIndex = curIndex;
            }
            for (int i = 0; i < photoList.length; i++) {
                if (photoList[i] != null) {
                    PhotoObject photoObject = normalizePhoto((PhotoObject) photoList[i]);
                    ProgressPhotoContainer ppc = new ProgressPhotoContainer(photoObject);
                    photoContainers.add(ppc);
                    if (currentPhoto != null && currentPhoto.equals(photoObject)) {
                        currentIndex = photoContainers.size() - 1;
                    }
                }
            }
        }
    }

    /**
     * 保证传进来的photoList已经bind了activity
     */
    @Override
    protected final void setupViewPager() {

        //图片为空的情况，返回
        if (photoContainers.size() <= 0 || viewPager == null || getActivity() == null || getActivity().isFinishing()) {
            // Returning early attaches no adapter or listeners, so a later call can still set up
            // the pager once photos and a live activity are present.
            return;
        }
        //图片保存按钮
        updateSaveButton();

        saveButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        if (likeButton != null) {
            likeButton.setOnClickListener(this);
        }
        //设置viewpager
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PhotoViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                onMainPageChanged(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //当viewpager成为空闲状态
                if (state == 0) {
                    // High-resolution loading waits for the pager to settle, so pages only passed
                    // over during a swipe don't get it.
                    updatePreloadPage(viewPager.getCurrentItem());
                    updatePulldownBar();
                } else {
                    //viewpager没有闲置
                    onPagerScrolling();
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        viewPager.setCurrentItem(currentIndex);
        //如果没有跳页，那么这里要手动更新bar的显示和加载网络图片
        if (currentIndex == 0) {
            onMainPageChanged(currentIndex);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(currentIndex);
            }
        }
        // preloadPosition is still -1 here, so the opened page gets its high-resolution load.
        updatePreloadPage(currentIndex);

    }

    @Override
    protected final void onMainPageChanged(int position) {
        // Acts only when the page really changes. The previous main page is range-checked because
        // mainPosition starts at -1. The new position is not checked, so it must be a valid index
        // into photoContainers.
        if (mainPosition != position) {

            ProgressPhotoContainer preProgressPhotoContainer;

            if (mainPosition >= 0 && mainPosition < photoContainers.size()) {
                preProgressPhotoContainer = photoContainers.get(mainPosition);
                if (preProgressPhotoContainer != null) {
                    AlbumLog.debug(TAG, mainPosition + "setMainPager:" + false);
                    preProgressPhotoContainer.setMainPage(false);
                }
            }

            mainPosition = position;
            //将该页显示的图片设置成主展示图片
            preProgressPhotoContainer = photoContainers.get(mainPosition);
            if (preProgressPhotoContainer != null) {
                AlbumLog.debug(TAG, mainPosition + "setMainPager:" + true);
                preProgressPhotoContainer.setMainPage(true);
            }
            //下拉栏
            updatePulldownBar();
            //保存按钮
            updateSaveButton();
        }
    }

    /**
     * 滑动页的高清图片显示
     */
    @Override
    protected final void updatePreloadPage(int position) {
        // The high-resolution load goes to position, which is remembered so that settling on the
        // same page again loads nothing.
        if (preloadPosition != position) {

            // An out-of-range position loads nothing but is still recorded, so the same value is
            // not retried.
            if (position >= 0 && position < photoContainers.size()) {
                ProgressPhotoContainer ppc = photoContainers.get(position);
                if (ppc != null) {
                    ppc.loadHighResolution();
                }
            }

            preloadPosition = position;
        }
    }

    /**
     * Viewpager适配器
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photoContainers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, which makes the pager drop and recreate that page
            // after notifyDataSetChanged. An object still found in the list keeps its index.
            if (object instanceof ProgressPhotoContainer) {
                int position = photoContainers.indexOf(object);
                if (position >= 0) {
                    return position;
                }
            }
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int pos) {
            PhotoViewHolder progressPhotoContainer;
            View holder;
            // Views queued by destroyItem are reused, and their PhotoViewHolder travels in the
            // view tag so it need not be recreated.
            if (recycledViews.size() > 0) {
                //复用原来的holder
                holder = recycledViews.remove();
                progressPhotoContainer = (PhotoViewHolder) holder.getTag();
            } else {
                //新建holder
                holder = View.inflate(getActivity(), ResourceIds.layout.pic_gallery_pager, null);
                progressPhotoContainer = new PhotoViewHolder(holder);
                holder.setTag(progressPhotoContainer);
            }
            parent.addView(holder);
            ProgressPhotoContainer ppc = photoContainers.get(pos);
            progressPhotoContainer.bind(ppc);

            //无障碍描述
            if (progressPhotoContainer.imageView != null) {
                // For the third of ten pages the description string is formatted with 3 and 10.
                progressPhotoContainer.imageView.setContentDescription(String.format(getString(ResourceIds.string.pulldown_index_text), pos + 1, getCount()));
            }

            AlbumLog.debug(TAG, "instantiateItem:" + AlbumLog.format(ppc.getPreviewUrl()) + "->" + AlbumLog.format(ppc.getFullUrl()));
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup parent, int pos, Object object) {
            // Calls recycle on the holder before the view is detached and queued in recycledViews
            // for instantiateItem to reuse.
            View holder = (View) object;
            if (holder.getTag() != null && holder.getTag() instanceof PhotoViewHolder) {
                PhotoViewHolder prog = (PhotoViewHolder) holder.getTag();
                prog.recycle();
            }
            parent.removeView(holder);
            recycledViews.add(holder);
        }
    };


    @Override
    public void onDestroy() {
        // Frees each container's bitmap and its other resources before the base class is
        // destroyed.
        int size = photoContainers.size();
        for (int i = 0; i < size; i++) {
            ProgressPhotoContainer ppc = photoContainers.get(i);
            ppc.releaseBitmap();
            ppc.release();
        }
        super.onDestroy();
    }

    /***
     * 当有自定义的菜单需要更新自身
     ****/
    private void refreshCurrentItem() {
        if (customMenu != null) {
            if (mainPosition >= 0 && mainPosition < photoContainers.size()) {
                photoContainers.get(mainPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.id.iv_pic_save) {
            refreshCurrentItem();
            // A save click also hides the save button.
            v.setVisibility(View.GONE);

        } else if (id == ResourceIds.id.iv_pic_list) {
            refreshCurrentItem();
        } else if (id == ResourceIds.id.iv_emotion_like) {
            refreshCurrentItem();
        }
    }

}
