package com.youku.aliplayer.mergeurl;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.aliplayer.mergeurl.model.MergedUrl;

import java.util.List;

/**
 * Merges a list of videos (ads, segments) into one url the player plays; the result comes to the
 * Callback on the main thread.
 */
public interface AliPlayerMergeUrl {
    void mergeListUrl(List<ListUrlItem> listUrlItems) throws AliPlayerException;

    interface Callback {
        void onMergeOk(MergedUrl mergedUrl);

        void onMergeFailed(int code, String msg);
    }
}
