package com.alibaba.selrovel.photokit.browser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.ResourceIds;

/**
 * 大图浏览基类: a pager of photo pages with a save, a list and a like button, and the index bar
 * (for example "2/5") that follows the main page.
 */
public abstract class BaseBrowserFragment extends Fragment {

    protected final ArrayList<ProgressPhotoContainer> photoContainers = new ArrayList<>();
    /**
     * Page views taken off the pager, kept for the next page
     */
    protected final LinkedList<View> recycledViews = new LinkedList<>();
    protected int currentIndex;
    protected int mainPosition;
    protected int preloadPosition;
    protected PhotoViewPager viewPager;
    protected View saveButton;
    protected View listButton;
    protected View likeButton;
    /**
     * A menu the host adds to the page, or null
     */
    protected View customMenu;
    /**
     * Told of every page change of the pager
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    private PulldownMenuView pulldownBar;

    /**
     * Binds the photos to the pager once both exist.
     */
    protected abstract void setupViewPager();

    protected abstract void onMainPageChanged(int position);

    protected abstract void updatePreloadPage(int position);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.fragment_layout_photo_browser, container, false);
        viewPager = (PhotoViewPager) view.findViewById(ResourceIds.ViewIds.view_pager);
        saveButton = view.findViewById(ResourceIds.id.iv_pic_save);
        listButton = view.findViewById(ResourceIds.id.iv_pic_list);
        likeButton = view.findViewById(ResourceIds.id.iv_emotion_like);
        pulldownBar = new PulldownMenuView(getActivity(), inflater, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    /**
     * The save button shows while the main page has a picture to save.
     */
    protected void updateSaveButton() {
        boolean savable = mainPosition >= 0 && mainPosition < photoContainers.size()
                && photoContainers.get(mainPosition).getFullUrl() != null;
        saveButton.setVisibility(savable ? View.VISIBLE : View.GONE);
    }

    protected void updatePulldownBar() {
        pulldownBar.setTotalSize(photoContainers.size());
        pulldownBar.setCurIndex(mainPosition);
    }

    /**
     * The index bar hides while the pages move.
     */
    protected void onPagerScrolling() {
        if (pulldownBar.isShowing()) {
            pulldownBar.dismiss();
        }
    }
}
