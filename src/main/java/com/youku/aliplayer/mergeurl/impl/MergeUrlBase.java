/*
 * Shared base for merge-url makers. It holds the callback and delivers outcomes on the main thread
 * through a Handler tied to the main looper. It also reads the cache's timeout and reports merge
 * errors as UT error events from the merge-url module. Subclasses call mergeListUrl here first,
 * which only logs the list size, then do their own merging and report through the send methods.
 */
package com.youku.aliplayer.mergeurl.impl;

import android.os.Handler;
import android.os.Looper;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.aliplayer.mergeurl.model.MergedUrl;
import com.youku.aliplayer.moduletype.ApModuleType;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtHelperProxy;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercore.hulkcache.HulkCache;

import java.util.Arrays;
import java.util.List;

/**
 * What the merge-url makers share: the callback, the cache's timeout, handing the result to the
 * main thread and reporting merge errors.
 */
public abstract class MergeUrlBase implements ModuleTypeAble {
    private static final String TAG = "Ap_Api_MergeUrlBase";
    /**
     * Tied to the main looper when the object is built, so results reach the main thread whichever
     * thread does the merge.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected AliPlayerMergeUrl.Callback callback;

    public void mergeListUrl(List<ListUrlItem> listUrlItems) throws AliPlayerException {
        LogUtils.d(TAG, "mergeListUrl size " + (listUrlItems == null ? 0 : listUrlItems.size()));
    }

    protected int getTimeOut() {
        return HulkCache.getInstance().getTimeOut();
    }

    protected void sendOkResultToMainThread(final AliPlayerMergeUrl.Callback callback, final MergedUrl mergedUrl) {
        // Posting means the callback runs later on the main thread and never inside mergeListUrl
        // itself. It is the callback passed in that gets called, not the field.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMergeOk(mergedUrl);
            }
        });
    }

    protected void sendFailedResultToMainThread(final AliPlayerMergeUrl.Callback callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMergeFailed(code, msg);
            }
        });
    }

    protected void sendErrorEventToUt(String name, int errorCode, String errorMsg, String[] paths) {
        EventInfoMap info = UtHelperProxy.getEventInfoMap();
        info.put("errorMsg", errorMsg);
        // Arrays.toString turns paths a and b into "[a, b]", and a null array into "null".
        info.put("paths", Arrays.toString(paths));
        // Passes this object, whose getModuleType reports the merge-url module type.
        UtHelperProxy.getInstance().sendErrorEvent(this, name, errorCode, info);
    }

    @Override
    public ModuleType getModuleType() {
        return ApModuleType.ModuleType_Merge_Url;
    }
}
