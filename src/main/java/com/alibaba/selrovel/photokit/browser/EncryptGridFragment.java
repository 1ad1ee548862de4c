/*
 * Loads encrypted chat messages for a picture grid through a fetcher passed in the arguments.
 * parseArguments starts the fetch and sets loading until a callback runs. onSuccess refills the
 * messages list and picks the position to scroll to, and both success and failure call
 * refreshView. createAdapter and getCount work from that same messages list, so the grid shows
 * whatever the last successful fetch stored.
 */
package com.alibaba.selrovel.photokit.browser;

import android.os.Bundle;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.laiwang.photokit.browser.BaseGridFragment;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EncryptGridFragment extends BaseGridFragment {

    /**
     * Handed to the adapter and refilled in place by onSuccess; only non-null messages are kept.
     */
    private List<Message> messages = new ArrayList<Message>();
    private EncryptPhotoObjectsFetcher photoFetcher;

    @Override
    protected final void parseArguments(Bundle bundle) {
        photoFetcher = (EncryptPhotoObjectsFetcher) bundle.getSerializable("photoList_fetcher");
        final Message currentMessage = (Message) bundle.getSerializable("current_photo");
        final boolean isScrollToBottom = bundle.getBoolean("scroll_to_bottom", false);
        if (photoFetcher != null) {
            // Stays true until either onSuccess or onException runs.
            loading = true;
            @SuppressWarnings({"rawtypes", "unchecked"})
            Callback<List<Message>> callback = new Callback() {

                @Override
                public void onSuccess(Object data) {
                    List<Message> messageList = (List<Message>) data;
                    loading = false;
                    // A null or empty result leaves messages and pendingScrollPosition as they
                    // were.
                    if (messageList != null && !messageList.isEmpty()) {
                        boolean isSetCurIndex = false;
                        messages.clear();
                        // columnCount counts null entries too, and pendingScrollPosition uses
                        // positions in messages.
                        columnCount = messageList.size();
                        for (int i = 0; i < columnCount; i++) {
                            Message item = messageList.get(i);
                            if (item != null) {
                                messages.add(item);
                                // pendingScrollPosition counts only kept messages: for [m0, null,
                                // m2] with currentMessage equal to m2, it becomes 1. Without a
                                // match and with scroll_to_bottom set, the last message is chosen
                                // instead.
                                if (currentMessage != null && currentMessage.equals(item)) {
                                    pendingScrollPosition = messages.size() - 1;
                                    isSetCurIndex = true;
                                }
                            }
                        }
                        if (!isSetCurIndex && isScrollToBottom) {
                            pendingScrollPosition = messages.size() - 1;// 最底部的图片
                        }
                    }
                    refreshView();
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    loading = false;
                    refreshView();
                }
            };

            // A fetcher that also handles video is asked for photos and videos together; any other
            // fetcher is asked for photos only.
            if (photoFetcher instanceof EncryptPhotoAndVideoObjectsFetcher) {
                ((EncryptPhotoAndVideoObjectsFetcher) photoFetcher).fetchPhotoAndVideoObjects(callback);
            } else {
                photoFetcher.fetchPhotoObjects(callback);
            }

        }
    }

    @Override
    protected final BasePictureListAdapter createAdapter() {
        return new EncryptPictureListAdapter(getActivity(), messages, photoFetcher);
    }

    @Override
    protected final int getCount() {
        return messages.size();
    }
}
