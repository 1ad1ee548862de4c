package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.impl.image.track.DoraemonTrack;
import com.alibaba.doraemon.impl.request.RequestResponse;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.track.StatModelHelper;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Binds downloaded images to views and reports per-view statistics. Per-view state is kept in view
 * tags, in one of two layouts chosen by DoraemonSwitch.isImageRequestOptEnable().
 */
@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician,
        AbsTimeOutTrace.OnTimeOutListener, APPStateListener {
    /**
     * Compared by identity to decide whether a view's page is in front.
     */
    private Activity mForegroundActivity;

    private ImageMemoryCache mMemoryCache;

    /**
     * One pending request on a view, stored in a per-view map under its cache key. The entry is
     * live only while mTaskRequest's cache key still equals that map key.
     */
    class ImageRequestTask {
        public Request mTaskRequest;
        public ImageDrawableRequest mDrawableRequest;
        public StatModel mStatModel;
    }

    /**
     * The outcome of one download. mUrlKey is used both as the per-view map key and as the memory
     * cache key. mErrorCode is reported only when it is positive.
     */
    class DownloadResult {
        public PooledByteBuffer mByteBuffer;
        public SparseArray<BitmapDrawable> mBitmapDrawables;
        public String mImageUrl;
        public StatModel mStatisticModel;
        public boolean noAlarm;
        public String mUrlKey;
        public int mErrorCode;
        public String mErrorDescription;
    }

    /**
     * Returns false for a null view. A request may bind only if its priority is at least the one
     * already recorded on the view.
     */
    private boolean checkRequestCanBind(View view, int requestPriority, boolean beBackground) {
        boolean flag = false;
        if (view != null) {
            // priority tag of the background request or of the image request
            Integer priorityInt = (Integer) view.getTag(beBackground ? 537920279 : 427951655);
            // With no tag the recorded priority is 0, so a request of priority 0 binds and one of
            // priority -1 does not.
            int destPriority = priorityInt != null ? priorityInt.intValue() : 0;
            // With equal priorities, the later request wins.
            return requestPriority >= destPriority;
        }
        return flag;
    }

    /**
     * 根据下载结果和url设置内存图片
     */
    @SuppressWarnings("unchecked")
    private void bindViewByUrlKeyForSuccess(View targetView, DownloadResult downloadResult) {
        if (targetView == null || downloadResult == null) {
            return;
        }
        // 走到这里，说明内存图已加载完毕，需要考虑设置bitmap前台化
        Context viewContext = targetView.getContext();
        boolean beForeground = false;
        // Only an Activity context other than the current foreground Activity counts as hidden.
        // Non-Activity contexts always bind. While mForegroundActivity is null, every
        // Activity-backed view counts as hidden.
        if (viewContext instanceof Activity && viewContext != mForegroundActivity) { // 如果页面invisible，则不设置成功图片
            beForeground = false;
        } else {
            beForeground = true;
        }

        if (DoraemonSwitch.isImageRequestOptEnable()) {
            try {
                // Any tracking error is swallowed, so a statistics failure can never stop the
                // image from being bound.
                trackSuccessOptEnable(targetView, downloadResult);
            } catch (Throwable ex) {
            }

            boolean beDrawableRequest = false;
            // These defaults of priority 0 and display mode 0 stay in effect when no matching task
            // or drawable request is found.
            int destRequestPriority = 0;
            int destRequestDisplaymode = 0;

            Object requestObjs = targetView.getTag(427951656);
            if (requestObjs instanceof HashMap) {
                HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;
                if (reqTasks != null && reqTasks.containsKey(downloadResult.mUrlKey)) {
                    ImageRequestTask imageRqTask = reqTasks.get(downloadResult.mUrlKey);
                    if (imageRqTask != null) {
                        // A task counts only while its request's cache key still equals the result
                        // key. A task whose request now holds a different key is treated as stale,
                        // and the background map is tried instead.
                        if (imageRqTask.mTaskRequest != null && TextUtils.equals(downloadResult.mUrlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                            beDrawableRequest = true;
                        }
                        if (imageRqTask.mDrawableRequest != null) {
                            destRequestPriority = imageRqTask.mDrawableRequest.getPriority();
                            destRequestDisplaymode = imageRqTask.mDrawableRequest.getDisplayMode();
                        }
                    }
                }
            }

            if (beDrawableRequest) {
                if (beForeground) {
                    // Binding happens only if the memory cache holds the bitmap for this display
                    // mode. Otherwise the view is left untouched.
                    if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, destRequestDisplaymode)) {
                        Drawable drawable = mMemoryCache.hireBitmap(downloadResult.mUrlKey, destRequestDisplaymode);
                        bindDrawable(drawable, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode, destRequestPriority);
                    }
                } else {
                    // While the page is hidden, the bind goes through with a null drawable instead
                    // of taking the bitmap from the cache.
                    bindDrawable(null, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode, destRequestPriority);
                }
            } else {
                // 此时可能是background的请求
                Object requestObjs1 = targetView.getTag(428216581);
                if (requestObjs1 instanceof HashMap) {
                    HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs1;
                    if (reqTasks != null && reqTasks.containsKey(downloadResult.mUrlKey)) {
                        ImageRequestTask imageRqTask = reqTasks.get(downloadResult.mUrlKey);
                        if (imageRqTask != null) {
                            if (imageRqTask.mTaskRequest != null && TextUtils.equals(downloadResult.mUrlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                                beDrawableRequest = true;
                            }
                            if (imageRqTask.mDrawableRequest != null) {
                                destRequestPriority = imageRqTask.mDrawableRequest.getPriority();
                                destRequestDisplaymode = imageRqTask.mDrawableRequest.getDisplayMode();
                            }
                        }
                    }
                }
                if (!beDrawableRequest) {
                    if (DoraemonSwitch.isDebugLogEnable()) {
                        DoraemonLog.outLogError("ImageMagicianImpl", "invalid request and return");
                    }
                }
                if (beForeground) {
                    if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, destRequestDisplaymode)) {
                        Drawable drawable = mMemoryCache.hireBitmap(downloadResult.mUrlKey, destRequestDisplaymode);
                        bindBackground(drawable, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode, destRequestPriority);
                    }
                } else {
                    bindBackground(null, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode, destRequestPriority);
                }
            }
        } else {
            try {
                trackSuccessOptNotEnable(targetView, downloadResult);
            } catch (Throwable ex) {
            }

            // Legacy layout: when the view's URL key tag matches, this is an image request. Any
            // other result is bound as a background.
            if (!TextUtils.isEmpty(downloadResult.mUrlKey) && downloadResult.mUrlKey.equals(targetView.getTag(425070865))) {
                // In this layout the image display mode is read from tag 538247943, and the
                // background mode from 538247942.
                Integer displayModeInt = (Integer) targetView.getTag(538247943);
                int destRequestDisplaymode = displayModeInt != null ? displayModeInt.intValue() : 0;
                if (beForeground) {
                    if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, destRequestDisplaymode)) {
                        Drawable drawable = mMemoryCache.hireBitmap(downloadResult.mUrlKey, destRequestDisplaymode);
                        bindDrawable(drawable, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey,
                                destRequestDisplaymode);
                    }
                } else {
                    bindDrawable(null, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode);
                }
            } else {
                Integer displayModeInt = (Integer) targetView.getTag(538247942);
                int destRequestDisplaymode = displayModeInt != null ? displayModeInt.intValue() : 0;
                if (beForeground) {
                    if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, destRequestDisplaymode)) {
                        Drawable drawable = mMemoryCache.hireBitmap(downloadResult.mUrlKey, destRequestDisplaymode);
                        bindBackground(drawable, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode);
                    }
                } else {
                    bindBackground(null, targetView, downloadResult.mImageUrl, downloadResult.mUrlKey, destRequestDisplaymode);
                }
            }
        }
    }

    /**
     * Copies download profiling into the view's StatModel and reports success or error for the
     * task that matches the result key.
     */
    @SuppressWarnings("unchecked")
    public void trackSuccessOptEnable(final View targetView, DownloadResult downloadResult) throws Throwable {
        if (targetView == null || downloadResult == null) {
            return;
        }
        boolean drawableReq = true;

        Object requestObjs = targetView.getTag(427951656);
        // The background map is used only when the image map tag is absent, not when it merely
        // lacks this key. drawableReq records which map was picked, so the drawable lookup below
        // reads the matching slot.
        if (requestObjs == null) {
            requestObjs = targetView.getTag(428216581);
            drawableReq = false;
        }

        if (requestObjs != null && requestObjs instanceof HashMap) {
            HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;

            if (reqTasks.containsKey(downloadResult.mUrlKey)) {
                ImageRequestTask imageRqTask = reqTasks.get(downloadResult.mUrlKey);
                if (imageRqTask != null && imageRqTask.mTaskRequest != null && TextUtils.equals(downloadResult.mUrlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                    StatModel viewStatModel = imageRqTask.mStatModel;
                    if (viewStatModel != null && downloadResult.mStatisticModel != null) {
                        StatModelHelper.copyProfileValue(downloadResult.mStatisticModel, viewStatModel);
                    }

                    // Several tasks on one view means linked requests. This task's stats are
                    // paired with a related task's stats instead of being reported alone.
                    if (reqTasks.size() > 1) {
                        // This task names no related URLs. Find another task that lists this key
                        // as related and hand it this StatModel, so the other task can report the
                        // pair when it completes.
                        if (viewStatModel != null && (viewStatModel.relatedUrls == null || viewStatModel.relatedUrls.size() == 0)) {
                            Iterator<Map.Entry<String, ImageRequestTask>> iterator = reqTasks.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, ImageRequestTask> entry = iterator.next();
                                // 相关联且没来得及记录的
                                if (entry.getValue() != null && entry.getValue() != imageRqTask &&
                                        entry.getValue().mStatModel != null && entry.getValue().mStatModel.relatedUrls != null
                                        && imageRqTask.mTaskRequest != null && !TextUtils.isEmpty(imageRqTask.mTaskRequest.getCacheKey())
                                        && entry.getValue().mStatModel.relatedUrls.contains(imageRqTask.mTaskRequest.getCacheKey())) {
                                    entry.getValue().mStatModel.relatedStatModel = viewStatModel;
                                    break;
                                }
                            }
                        }

                        ImageRequestTask relatedRequestTask = null;
                        // This task does name related URLs. The first one whose task is still
                        // current, meaning its request cache key still equals the URL, becomes the
                        // partner for onSuccess.
                        if (viewStatModel != null && viewStatModel.relatedUrls != null && viewStatModel.relatedUrls.size() > 0) {
                            for (String strRelatedUrl : viewStatModel.relatedUrls) {
                                if (!TextUtils.isEmpty(strRelatedUrl)) {
                                    ImageRequestTask task = reqTasks.get(strRelatedUrl);
                                    if (task != null && task.mTaskRequest != null && TextUtils.equals(strRelatedUrl, task.mTaskRequest.getCacheKey())) {
                                        relatedRequestTask = task;
                                        break;
                                    }
                                }
                            }
                        }
                        if (relatedRequestTask != null && viewStatModel != null) {
                            if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, imageRqTask.mDrawableRequest.getDisplayMode())) {
                                DoraemonTrack.onSuccess(relatedRequestTask.mStatModel, viewStatModel);
                            } else {
                                viewStatModel.errorMsg = "no this display drawable";
                                DoraemonTrack.onError(viewStatModel);
                            }
                        }
                    } else {
                        boolean bTrack = false;
                        if (viewStatModel != null && viewStatModel.relatedUrls != null && viewStatModel.relatedUrls.size() > 0) {
                            // A partner StatModel was stored earlier by the loop above, when
                            // another task on this view completed first.
                            if (viewStatModel.relatedStatModel != null) {
                                if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, imageRqTask.mDrawableRequest.getDisplayMode())) {
                                    DoraemonTrack.onSuccess(viewStatModel.relatedStatModel, viewStatModel);
                                } else {
                                    viewStatModel.errorMsg = "no this display drawable";
                                    DoraemonTrack.onError(viewStatModel);
                                }
                                bTrack = true;
                            } else {
                                // With no stored partner, a view already showing a
                                // MagicianDrawable bound to one of the related URLs counts as a
                                // blur memory hit instead of a plain success.
                                Drawable drawable = null;
                                // An image-map request on a view that is not an ImageView leaves
                                // drawable null, so that case goes to the plain success or error
                                // report.
                                if (drawableReq && targetView instanceof ImageView) {
                                    drawable = ((ImageView) targetView).getDrawable();
                                } else if (!drawableReq) {
                                    drawable = targetView.getBackground();
                                }

                                if (drawable != null && drawable instanceof MagicianDrawable) {
                                    MagicianDrawable magicianDrawable = (MagicianDrawable) drawable;
                                    for (String strRelatedUrl : viewStatModel.relatedUrls) {
                                        if (!TextUtils.isEmpty(strRelatedUrl)) {
                                            if (TextUtils.equals(strRelatedUrl, magicianDrawable.getBindedUrl())) {
                                                if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, imageRqTask.mDrawableRequest.getDisplayMode())) {
                                                    DoraemonTrack.onBlurHitMemorySuccess(viewStatModel);
                                                } else {
                                                    viewStatModel.errorMsg = "no this display drawable";
                                                    DoraemonTrack.onError(viewStatModel);
                                                }
                                                bTrack = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A plain report is made only when neither paired nor blur reporting
                        // happened above.
                        if (!bTrack) {
                            if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, imageRqTask.mDrawableRequest.getDisplayMode())) {
                                DoraemonTrack.onSuccess(viewStatModel);
                            } else {
                                viewStatModel.errorMsg = "no this display drawable";
                                DoraemonTrack.onError(viewStatModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Legacy-layout success tracking. The view's StatModel comes from tag 806946857.
     */
    public void trackSuccessOptNotEnable(View targetView, DownloadResult downloadResult) throws Throwable {
        if (targetView == null || downloadResult == null) {
            return;
        }
        Object urlKey = null;
        int displayMode = 0;
        // The image URL key tag takes precedence. The background key is read only when the image
        // key is absent, and each key pairs with its own display-mode tag.
        if (targetView.getTag(425070865) != null) {
            urlKey = targetView.getTag(425070865);
            Integer displayModeInt = (Integer) targetView.getTag(538247943);
            displayMode = displayModeInt != null ? displayModeInt.intValue() : 0;
        } else if (targetView.getTag(538052376) != null) {
            urlKey = targetView.getTag(538052376);
            Integer displayModeInt = (Integer) targetView.getTag(538247942);
            displayMode = displayModeInt != null ? displayModeInt.intValue() : 0;
        }

        // Results for a key the view no longer holds are not tracked.
        if (urlKey != null && !TextUtils.isEmpty(downloadResult.mUrlKey) && downloadResult.mUrlKey.equals(urlKey)) {
            StatModel viewStatModel = (StatModel) targetView.getTag(806946857);
            if (downloadResult.mStatisticModel != null && viewStatModel != null) {
                StatModelHelper.copyProfileValue(downloadResult.mStatisticModel, viewStatModel);
            }

            if (mMemoryCache.hasBitmap(downloadResult.mUrlKey, displayMode)) {
                DoraemonTrack.onSuccess(viewStatModel);
            } else {
                viewStatModel.errorMsg = "no this display drawable";
                DoraemonTrack.onError(viewStatModel);
            }
        }
    }

    /**
     * 根据下载失败结果重置view上的请求信息
     */
    @SuppressWarnings("unchecked")
    private void resetViewByUrlKeyForFail(View targetView, DownloadResult downloadResult) {
        // An empty result key leaves the view untouched, because nothing could match it.
        if (targetView == null || downloadResult == null || TextUtils.isEmpty(downloadResult.mUrlKey)) {
            return;
        }

        String urlKey = downloadResult.mUrlKey;
        if (DoraemonSwitch.isImageRequestOptEnable()) {
            try {
                trackFailOptEnable(targetView, downloadResult);
            } catch (Throwable ex) {
            }

            //去掉View上的绑定和tag
            boolean resetDrawableRequest = false;

            // The background map is looked up only when the image map tag holds a HashMap. The
            // background entry is removed only after the image map has been checked and did not
            // match.
            Object requestObjs = targetView.getTag(427951656);
            if (requestObjs instanceof HashMap) {
                HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;
                if (reqTasks != null && reqTasks.containsKey(urlKey)) {
                    ImageRequestTask imageRqTask = reqTasks.get(urlKey);
                    if (imageRqTask != null && imageRqTask.mTaskRequest != null && TextUtils.equals(urlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                        resetDrawableRequest = true;
                    }
                }
                if (resetDrawableRequest) {
                    // Only the failed key is removed. Other pending tasks on the same view stay
                    // bound.
                    reqTasks.remove(urlKey);
                    // The map tag is set back to null, not left as an empty map, because the
                    // tracking methods fall back to the background map only when the image map tag
                    // is null.
                    if (reqTasks == null || reqTasks.isEmpty()) {
                        targetView.setTag(427951656, null);
                    }
                    targetView.setTag(425070865, null);
                    targetView.setTag(538247942, null);
                } else {
                    requestObjs = targetView.getTag(428216581);
                    if (requestObjs instanceof HashMap) {
                        reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;
                        if (reqTasks != null && reqTasks.containsKey(urlKey)) {
                            ImageRequestTask imageRqTask = reqTasks.get(urlKey);
                            if (imageRqTask != null && imageRqTask.mTaskRequest != null && TextUtils.equals(urlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                                resetDrawableRequest = true;
                            }
                        }
                        if (resetDrawableRequest) {
                            reqTasks.remove(urlKey);
                            if (reqTasks == null || reqTasks.isEmpty()) {
                                targetView.setTag(428216581, null);
                            }
                            targetView.setTag(538052376, null);
                            targetView.setTag(538247943, null);
                        }
                    }
                }
            }
        } else {
            try {
                trackFailOptNotEnable(targetView, downloadResult);
            } catch (Throwable ex) {
            }

            // Legacy layout: the URL key tag decides which set of tags is cleared. Any
            // non-matching result clears the background set.
            if (!TextUtils.isEmpty(urlKey) && urlKey.equals(targetView.getTag(425070865))) {
                targetView.setTag(425070865, null);
                targetView.setTag(427951654, null);
                targetView.setTag(538247942, null);
            } else {
                targetView.setTag(538052376, null);
                targetView.setTag(428216580, null);
                targetView.setTag(538247943, null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void trackFailOptEnable(View targetView, DownloadResult downloadResult) throws Throwable {
        Object requestObjs = targetView.getTag(427951656);
        if (requestObjs == null) {
            requestObjs = targetView.getTag(428216581);
        }
        if (requestObjs != null && requestObjs instanceof HashMap) {
            HashMap<String, ImageRequestTask> reqTasks = (HashMap<String, ImageRequestTask>) requestObjs;
            if (reqTasks.containsKey(downloadResult.mUrlKey)) {
                ImageRequestTask imageRqTask = reqTasks.get(downloadResult.mUrlKey);
                // Canceled requests are not reported as failures.
                if (imageRqTask != null && imageRqTask.mTaskRequest != null && !imageRqTask.mTaskRequest.isCanceled()
                        && TextUtils.equals(downloadResult.mUrlKey, imageRqTask.mTaskRequest.getCacheKey())) {
                    StatModel viewStatModel = imageRqTask.mStatModel;
                    // The error is reported only when both the result and the view carry a
                    // StatModel.
                    if (downloadResult.mStatisticModel != null && viewStatModel != null) {
                        StatModelHelper.copyProfileValue(downloadResult.mStatisticModel, viewStatModel);
                        // An empty description keeps the message copied from the result's profile.
                        if (!TextUtils.isEmpty(downloadResult.mErrorDescription)) {
                            viewStatModel.errorMsg = downloadResult.mErrorDescription;
                        }
                        // Only positive codes are recorded. A code of 0 or less leaves the copied
                        // value in place.
                        if (downloadResult.mErrorCode > 0) {
                            viewStatModel.errorCode = String.valueOf(downloadResult.mErrorCode);
                        }
                        DoraemonTrack.onError(viewStatModel);
                    }
                }
            }
        }
    }

    private void trackFailOptNotEnable(View targetView, DownloadResult downloadResult) throws Throwable {
        Object urlKey = null;
        int displayMode = 0;
        if (targetView.getTag(425070865) != null) {
            urlKey = targetView.getTag(425070865);
            Integer displayModeInt = (Integer) targetView.getTag(538247943);
            displayMode = displayModeInt != null ? displayModeInt.intValue() : 0;
        } else if (targetView.getTag(538052376) != null) {
            urlKey = targetView.getTag(538052376);
            Integer displayModeInt = (Integer) targetView.getTag(538247942);
            displayMode = displayModeInt != null ? displayModeInt.intValue() : 0;
        }
        if (urlKey != null && !TextUtils.isEmpty(downloadResult.mUrlKey) && downloadResult.mUrlKey.equals(urlKey)) {
            StatModel viewStatModel = (StatModel) targetView.getTag(806946857);
            if (downloadResult.mStatisticModel != null && viewStatModel != null) {
                StatModelHelper.copyProfileValue(downloadResult.mStatisticModel, viewStatModel);
                // The error is reported only when both the result and the view carry a StatModel.
                DoraemonTrack.onError(viewStatModel);
            }
        }
    }

    private void trackFailUT(String requestUrl, Response response) {
        if (response == null) {
            return;
        }
        // Only failed responses that carry an exception are reported, with the stack trace and, if
        // known, the URL.
        if (!response.isSuccess()) {
            if (response instanceof RequestResponse) {
                RequestResponse requestResponse = (RequestResponse) response;
                if (requestResponse.getException() != null) {
                    String stack = Log.getStackTraceString(requestResponse.getException());
                    if (!TextUtils.isEmpty(stack)) {
                        Map<String, String> kvMap = new HashMap<String, String>();
                        kvMap.put("stack", stack);
                        if (!TextUtils.isEmpty(requestUrl)) {
                            kvMap.put("url", requestUrl);
                        }
                        // A reporting failure is printed and dropped so it cannot break the
                        // download callback.
                        try {
                            DoraemonUT.customEvent("", "IMAGE_DOWNLOAD_ERR", kvMap);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * view生命周期结束时，重置view中的请求信息
     */
    @SuppressWarnings("unused")
    private void resetViewForGone(View targetView) {
        if (targetView == null) {
            return;
        }

        boolean requestOptEnable = DoraemonSwitch.isImageRequestOptEnable();
        // view被回收前，需要重置view上的绑定信息
        cancelBinded(targetView.getTag(428216579), targetView);
        if (requestOptEnable) {
            cancelBinded(targetView.getTag(428216581), targetView);
        } else {
            cancelBinded(targetView.getTag(428216580), targetView);
        }

        setBackgroundDrawable(targetView, null);

        // Only an ImageView has an image slot. Every view gets its background cleared.
        if (targetView instanceof ImageView) {
            ImageView imageView = (ImageView) targetView;
            cancelBinded(targetView.getTag(427951653), targetView);
            if (requestOptEnable) {
                cancelBinded(targetView.getTag(427951656), targetView);
            } else {
                cancelBinded(targetView.getTag(427951654), targetView);
            }
            setImageDrawable(null, imageView, null);
        }

        // All tags of both layouts are cleared whatever the switch says, so a view reused after
        // the switch flips holds no stale request state.
        targetView.setTag(428216579, null);
        targetView.setTag(427951653, null);
        targetView.setTag(428216581, null);
        targetView.setTag(427951656, null);
        targetView.setTag(428216580, null);
        targetView.setTag(427951654, null);
        targetView.setTag(425070865, null);
        targetView.setTag(538052376, null);
        targetView.setTag(538247943, null);
        targetView.setTag(538247942, null);
        targetView.setTag(538247944, null);
        targetView.setTag(538247940, null);
        targetView.setTag(537920277, null);
        targetView.setTag(538183191, null);
        targetView.setTag(425071122, null);

        targetView.setTag(427951655, null);
        targetView.setTag(537920279, null);
    }

}
