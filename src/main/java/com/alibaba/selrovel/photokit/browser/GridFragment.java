/*
 * Builds the grid's photo list from fragment arguments and backs a PictureListAdapter with it. A
 * "photoList" array is shown at once; otherwise the serialized fetcher is started, loading is true
 * until it answers, and refreshView runs on success and on failure. showPhotos refills the list in
 * place and chooses pendingScrollPosition from the fetcher's index, the current photo or the
 * scroll-to-bottom flag.
 */
package com.alibaba.selrovel.photokit.browser;

import android.os.Bundle;

import com.alibaba.wukong.Callback;
import com.alibaba.laiwang.photokit.browser.BaseGridFragment;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridFragment extends BaseGridFragment {
    private final static String TAG = GridFragment.class.getSimpleName();

    /**
     * The adapter receives this same instance from createAdapter, so showPhotos must change it in
     * place; assigning a new list would not reach the adapter.
     */
    private List<PhotoObject> photoList = new ArrayList<PhotoObject>();

    @Override
    protected final BasePictureListAdapter createAdapter() {
        return new PictureListAdapter(getActivity(), photoList);
    }

    @Override
    protected final int getCount() {
        return photoList.size();
    }

    @Override
    protected final void parseArguments(Bundle bundle) {
        Object[] preFetcherPhotoObjects = (Object[]) bundle.getSerializable("photoList");
        final PhotoObjectsFetcher preFetcher = (PhotoObjectsFetcher) bundle.getSerializable("photoList_fetcher");
        final PhotoObject currentPhoto = (PhotoObject) bundle.getSerializable("current_photo");
        final boolean scollToBottom = bundle.getBoolean("scroll_to_bottom",false);

        // The array wins over the fetcher; with neither present nothing is loaded and loading is
        // left as it was.
        if (preFetcherPhotoObjects != null) {
            showPhotos(preFetcherPhotoObjects, currentPhoto,scollToBottom,-1);
        } else if (preFetcher != null) {
            loading = true;
            Callback<PhotoFetcherResult> callback = new Callback<PhotoFetcherResult>() {
                @Override
                public void onSuccess(PhotoFetcherResult data) {
                    loading = false;
                    // A null or empty result keeps the current list, but the view is still
                    // refreshed.
                    if (data != null && data.objects != null && data.objects.length > 0) {
                        showPhotos(data.objects, currentPhoto,scollToBottom,data.curIndex);
                    }
                    refreshView();
                }

                @Override
                public void onException(String code, String reason) {
                    loading = false;
                    refreshView();
                }

                @Override
                public void onProgress(PhotoFetcherResult data, int progress) {
                }
            };
            // Both paths share one callback; only PhotoAndVideoObjectsFetcher is asked through its
            // photo-and-video method.
            if (preFetcher instanceof PhotoAndVideoObjectsFetcher) {
                ((PhotoAndVideoObjectsFetcher) preFetcher).fetchPhotoAndVideoObjects(callback);
            } else {
                preFetcher.fetchPhotoObjects(callback);
            }
        }
    }

    /**
     * columnCount counts every entry, including entries that are not PhotoObject and are skipped.
     * Those entries shift indexes, so pendingScrollPosition is an index into photoList, not into
     * objects.
     */
    private void showPhotos(Object[] objects, PhotoObject currentPhoto,boolean scollToBottom,int curIndex) {
        photoList.clear();
        columnCount = objects.length;
        boolean isGotLocation = false;
        // A fetcher index is applied first, but a later match with currentPhoto replaces it:
        // curIndex 3 with the match as the sixth kept photo ends at position 5.
        if(curIndex != -1){
            pendingScrollPosition = curIndex;
            isGotLocation = true;
        }
        for (int i = 0; i < columnCount; ++i) {
            if (objects[i] instanceof PhotoObject) {
                photoList.add((PhotoObject) objects[i]);
                // equals compares only the id and the four URLs, so a matching copy with other
                // fields changed still counts as current.
                if (currentPhoto != null && currentPhoto.equals(objects[i])) {
                    pendingScrollPosition = photoList.size() - 1;
                    isGotLocation = true;
                }
            }
        }
        // Used only when neither a match nor an index was found, e.g. 10 shown photos go to position 9.
        if(!isGotLocation && scollToBottom){
            pendingScrollPosition = photoList.size() - 1;
        }
    }

}
