/*
 * Shows a full-screen pager over the images passed in the "preview_picture_objects" argument,
 * opened at the "current_preview_picture_index" page. onCreate copies that list into both
 * sourceItems and previewItems and reads the start index. onViewCreated builds the pager adapter
 * over previewItems and keeps currentIndex in step with page selections.
 */
package com.alibaba.selrovel.photokit.picker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumPagerAdapter;
import unnamed.ResourceIds;

public class RemovablePicViewFragment extends Fragment {
    /**
     * Start page from the arguments, then the last page reported by onPageSelected.
     */
    private int currentIndex;
    private final List<ImageItem> previewItems = new ArrayList<>();
    /**
     * Holds the argument list separately from previewItems, which is the list the pager shows.
     */
    private final List<ImageItem> sourceItems = new ArrayList<>();
    private AlbumPhotoViewPager viewPager;
    private PreviewCallback callback;
    private AlbumPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            Serializable defaultList = bundle.getSerializable("preview_picture_objects");
            // An argument that is missing or not a List leaves both lists empty.
            if (defaultList != null && defaultList instanceof List) {
                sourceItems.addAll((List<ImageItem>) defaultList);
                previewItems.addAll(sourceItems);
            }
            currentIndex = bundle.getInt("current_preview_picture_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.fragment_layout_photo_browser, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image loader is fetched by name and passed, unchecked, to the adapter.
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        AlbumPagerAdapter pagerAdapter = new AlbumPagerAdapter(getActivity(), previewItems, imageMagician);
        viewPager = (AlbumPhotoViewPager) view.findViewById(ResourceIds.ViewIds.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Positions the pager at the argument index before the page listener below is attached.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.setOnPageSelectedListener(new AlbumPhotoViewPager.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (null != callback) {
                    PreviewCallback previewCallback = callback;
                    int size = previewItems.size();
                }
            }
        });
        viewPager.setOnPageScrollListener(new AlbumPhotoViewPager.OnPageScrollListener() {
            @Override
            public void onPageScroll() {
                if (null != callback) {
                    PreviewCallback previewCallback = callback;
                }
            }
        });
        // The adapter's page-change hook is set on the local adapter before that adapter is kept
        // in the field.
        pagerAdapter.pageChangeListener = new AlbumPagerAdapter.PageChangeListener() {
            @Override
            public void onPageChange() {
                if (null != callback) {
                    PreviewCallback previewCallback = callback;
                }
            }
        };
        this.pagerAdapter = pagerAdapter;
        if (null != callback) {
            PreviewCallback previewCallback = callback;
            int size = previewItems.size();
        }
    }

    /**
     * Declares no methods.
     */
    public interface PreviewCallback {
    }
}
