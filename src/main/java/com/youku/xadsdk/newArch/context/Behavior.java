/*
 * Acts as the hub that routes named actions and conditions to contexts registered by path, holds
 * the current ad response and selected item, and merges request parameters. Contexts are added
 * with putContext; exec and judge look them up by path. onDataFetched stores the response and
 * picks its first item before notifying the listener, so a listener already sees the new item
 * through getAdvItem. getParams layers context parameters, then attributes, then extra parameters,
 * and later layers win on duplicate keys.
 */
package com.youku.xadsdk.newArch.context;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.newArch.state.IBehavior;
import com.youku.xadsdk.newArch.state.IContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Behavior implements IBehavior {
    private static final String TAG = "Behavior";

    /**
     * Keyed by context path; putting the same path again replaces the earlier context.
     */
    private HashMap<String/*context path*/, IContext> mContexts = new HashMap<>(16);
    private HashMap<String/*key*/, String/*value*/> mAttrs = new HashMap<>(16);
    private AdvInfo mAdvInfo;
    private AdvItem mAdvItem;
    private HashMap<String/*key*/, String/*value*/> mExtraParams;

    private boolean mSupportOfflineExposure = false;

    private IBehaviorListener mListener;
    private boolean mRemoveAfterExpose = true;

    public void setListener(@NonNull IBehaviorListener listener) {
        mListener = listener;
    }

    public HashMap<String, String> getAttrs() {
        return mAttrs;
    }

    /**
     * Each value is stored as its toString text and added to existing keys without clearing them
     * first; a null map is ignored.
     */
    public void setAttrs(HashMap<String, Object> attrs) {
        if (attrs != null) {
            for (Map.Entry<String, Object> item : attrs.entrySet()) {
                mAttrs.put(item.getKey(), item.getValue().toString());
            }
        }
    }

    /**
     * 外部调用，设置一些额外参数
     */
    public void setExtraParams(HashMap<String, String> params) {
        // Keeps the caller's map itself rather than a copy; getParams applies it last, so its
        // entries override every other source.
        mExtraParams = params;
    }

    public AdvInfo getAdvInfo() {
        return mAdvInfo;
    }

    public AdvItem getAdvItem() {
        return mAdvItem;
    }

    public void setCurrentItem(AdvItem advItem) {
        mAdvItem = advItem;
    }

    /**
     * Drops contexts, attributes and the response, while the current item and the listener stay
     * set.
     */
    public void release() {
        mContexts.clear();
        mAttrs = null;
        mAdvInfo = null;
    }

    /**
     * 重置一些操作
     */
    public void reset() {
        // Unlike release, this leaves registered contexts, attributes and extra parameters in
        // place, so the same Behavior can serve another request.
        mAdvInfo = null;
        mAdvItem = null;
    }

    public void onDataFetched(@NonNull AdvInfo advInfo) {
        mAdvInfo = advInfo;
        // The first item becomes current only when AdUtils.hasAdvInfo accepts the response;
        // otherwise mAdvItem keeps its previous value.
        if (AdUtils.hasAdvInfo(mAdvInfo)) {
            mAdvItem = mAdvInfo.getAdvItemList().get(0);
        }

        // The listener is optional and is called only after the current item has been chosen.
        if (mListener != null) {
            mListener.onDataFetched(advInfo);
        }
    }

    public void onDataFailed() {
        if (mListener != null) {
            mListener.onDataFailed();
        }
    }

    @Override
    public void putContext(@NonNull String path, @NonNull IContext context) {
        mContexts.put(path, context);
    }

    @Override
    public void exec(String path, String action, List<String> params) {
        // An empty path returns before logging; an unregistered path is logged and then ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LogUtils.d(TAG, String.format("exec context = %s, name = %s", path, action));
        IContext context = mContexts.get(path);
        if (context != null) {
            context.exec(action, params);
        }
    }

    @Override
    public boolean judge(String path, String condition, List<String> params) {
        boolean result = false;
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        LogUtils.d(TAG, String.format("judge context = %s, name = %s", path, condition));

        IContext context = mContexts.get(path);
        if (context != null) {
            // An unregistered path yields false, the same result as a failed condition.
            result = context.judge(condition, params);
        }
        return result;
    }

    public HashMap<String, String> getParams() {
        // Context values go in first, then attributes, then extra parameters, so for a key present
        // in all three the extra parameter wins; contexts are visited in HashMap order, so which
        // context wins a key shared between contexts is not fixed.
        HashMap<String, String> params = new HashMap<>(64);
        for (IContext context : mContexts.values()) {
            HashMap<String, String> contextParams = context.getParams();
            if (contextParams != null) {
                params.putAll(contextParams);
            }
        }

        params.putAll(mAttrs);

        //后调用，覆盖之前的数据
        if (mExtraParams != null) {
            params.putAll(mExtraParams);
        }
        return params;
    }

    /**
     * Either argument may be null, and its keys are then omitted; the item's extension entries are
     * added last and override the fixed keys on collision.
     */
    public HashMap<String, String> getAdvParams(AdvInfo advInfo, AdvItem advItem) {
        HashMap<String, String> params = new HashMap<>(32);
        if (advInfo != null) {
            params.put("reqid", advInfo.getRequestId());
        }
        if (advItem != null) {
            params.put("rs", advItem.getResUrl());
            params.put("rst", advItem.getResType());
            params.put("VID", advItem.getVideoId());
            params.put("sta", String.valueOf(advItem.getEffectiveStartTime()));
            params.put("end", String.valueOf(advItem.getEffectiveEndTime()));
            params.put("ca", advItem.getCastId());
            params.put("ie", advItem.getResId());
            params.put("impid", advItem.getImpId());
            params.put("cu", advItem.getNavUrl());
            params.put("cuu", advItem.getNavUrlEx());
            params.put("cuf", String.valueOf(advItem.getNavType()));

            if (advItem.getAllExtend() != null) {
                params.putAll(advItem.getAllExtend());
            }
        }

        return params;
    }


    public boolean isSupportOfflineExposure() {
        return mSupportOfflineExposure;
    }

    public void setSupportOfflineExposure(boolean supportOfflineExposure) {
        mSupportOfflineExposure = supportOfflineExposure;
    }

    /**
     * 获取是否曝光一次后关闭广告
     */
    public boolean isRemoveAfterExpose() {
        return mRemoveAfterExpose;
    }

    /**
     * 设置曝光一次后关闭广告
     */
    public void setRemoveAfterExpose(boolean removeAfterExpose) {
        mRemoveAfterExpose = removeAfterExpose;
    }

    /**
     * Receives the request outcome forwarded by onDataFetched and onDataFailed.
     */
    public interface IBehaviorListener {
        void onDataFetched(AdvInfo advInfo);

        void onDataFailed();
    }
}
