package com.youku.aliplayer.mergeurl.impl;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.aliplayer.mergeurl.model.MergedUrl;
import com.youku.aliplayercommon.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Merge-url for the Android media player, which plays one url and no aliplayer:// lists: a list
 * of one piece gives that piece's url; a longer list cannot be merged and is reported as failed.
 */
public class AndroidMediaPlayerMergeUrl extends MergeUrlBase implements AliPlayerMergeUrl {
    private final String TAG = "Ap_Api_" + getClass().getSimpleName();

    public AndroidMediaPlayerMergeUrl(Callback callback) throws AliPlayerException {
        if (callback == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        this.callback = callback;
    }

    @Override
    public void mergeListUrl(List<ListUrlItem> listUrlItems) throws AliPlayerException {
        super.mergeListUrl(listUrlItems);
        if (listUrlItems == null || listUrlItems.size() == 0) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        if (listUrlItems.size() == 1) {
            sendOkResultToMainThread(callback, new MergedUrl(listUrlItems.get(0).getUrl(), new HashMap<String, String>(), 0));
        } else {
            LogUtils.w(TAG, "Android media player can not merge " + listUrlItems.size() + " urls");
            sendFailedResultToMainThread(callback, -1, "Android media player plays one url");
        }
    }
}
