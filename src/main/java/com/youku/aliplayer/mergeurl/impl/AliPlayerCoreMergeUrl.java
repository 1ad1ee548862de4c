/*
 * Turns a list of playable items into one list URI that the player can open, rewriting each item's
 * URL through HulkCache. The constructor requires a callback. mergeListUrl validates the list,
 * then does the work on a pool thread and sends the result to the main thread through that
 * callback. When HulkCache gives no URL for an item, the item keeps its original URL and the
 * failure is reported by error code.
 */
package com.youku.aliplayer.mergeurl.impl;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.aliplayer.mergeurl.model.MergedUrl;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercommon.utils.ThreadManager;
import com.youku.aliplayercore.hulkcache.HulkCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AliPlayerCoreMergeUrl extends MergeUrlBase implements AliPlayerMergeUrl {

    private final String TAG = "Ap_Api_" + getClass().getSimpleName();

    public AliPlayerCoreMergeUrl(Callback callback)
            throws AliPlayerException {

        // A null callback is rejected here, since the merge result has no other way back to the
        // caller.
        if (callback == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }

        LogUtils.d(TAG, "create AliPlayerCoreMergeUrl");
        // Stored in the field inherited from MergeUrlBase, which the worker later reads.
        this.callback = callback;

    }

    /**
     * Writes a fixed header, then one "id durationMs url" line per item, with newlines only
     * between items; two items (a, 1000, u1) and (b, 2000, u2) end in "a 1000 u1\nb 2000 u2".
     */
    private String changeUrlListTUriStr(List<ListUrlItem> listUrlItems) {
        StringBuilder sb = new StringBuilder("aliplayer://#AliplayerList\n#Version:1\n#Format:plain\n#Data:\n");
        int count = 0;
        for (ListUrlItem listUrlItem : listUrlItems) {
            count++;
            sb.append(listUrlItem.getId() + " ");
            sb.append(listUrlItem.getDurationMs() + " ");
            sb.append(listUrlItem.getUrl());
            if (count != listUrlItems.size()){
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public void mergeListUrl(final List<ListUrlItem> listUrlItems) throws AliPlayerException {
        LogUtils.d(TAG, "mergeListUrl " + listUrlItems);

        LogUtils.markMilestoneLog(TAG, "mergeListUrl");

        // The base class runs before the null and empty check below.
        super.mergeListUrl(listUrlItems);

        if (listUrlItems == null || listUrlItems.size() == 0) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }

        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Interrupts HulkCache before any URL is made for this list.
                HulkCache.getInstance().interrupt();

                for (int index=0;index<listUrlItems.size();index++) {
                    // Rewrites each item's URL in place, so the string built next uses the
                    // rewritten URLs; the returned error code is not used here.
                    makePlayUrlItem(listUrlItems.get(index), "auto");
                }

                String listUrlTUrl = changeUrlListTUriStr(listUrlItems);
                LogUtils.markMilestoneLog(TAG, "onMergeOk url ", listUrlTUrl);
                // The result has no extra headers and a zero value in its last argument.
                sendOkResultToMainThread(callback, new MergedUrl(listUrlTUrl, new HashMap<String, String>(), 0));
            }
        });
    }


    /**
     * Asks HulkCache to build a play URL for one item, replacing the item's URL on success and
     * returning 0, or the HulkCache error code on failure.
     */
    private int makePlayUrlItem(final ListUrlItem listUrlItem, String type) {
        // Holds four entries, or five when the item has extra data; "number" is 1 because only
        // uri0 and extra0 are sent.
        Map<String, String> params = new HashMap();
        params.put("from", type);
        params.put("x-cfg-timeout", String.valueOf(getTimeOut()));
        params.put("number", "1");
        params.put("uri0", listUrlItem.getUrl());
        if (listUrlItem.getExtra()!=null) {
            params.put("extra0", listUrlItem.getExtra());
        }

        int length = params.size();

        // Keys and values are copied into parallel arrays in the map's iteration order, so keys[i]
        // always pairs with values[i] whatever that order is.
        String[] keys = new String[length];
        String[] values = new String[length];
        int index = 0;
        Iterator iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) iterator.next();

            LogUtils.d(TAG, "merged key: ", entry.getKey() , ";value:", entry.getValue());
            keys[index] = entry.getKey();
            values[index] = entry.getValue();
            ++index;
        }

        String url = HulkCache.getInstance().makePlayUrl(keys, values);
        LogUtils.d(TAG, "merged url ", url);
        int errorcode = 0;
        // A null or empty result counts as failure and leaves the item's URL unchanged.
        if(url != null && url.length() > 0) {
            listUrlItem.setUrl(url);
        } else {
            String[] path = new String[] {listUrlItem.getExtra()};
            errorcode = HulkCache.getInstance().getErrorCode();
            String errormsg = HulkCache.getInstance().getErrorMsg();
            LogUtils.d(TAG, "errorcode:",String.valueOf(errorcode));
            LogUtils.d(TAG, "errormsg:",errormsg);
            // Every error code except -10001 is sent as an event, together with the item's extra
            // value.
            if(errorcode != -10001) {
                sendErrorEventToUt("AliPlayer_MergeUrl_Cache_Error", errorcode, errormsg, path);
            }
        }
        return errorcode;
    }


}
