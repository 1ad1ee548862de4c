package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.R;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.impl.RequestUtils;
import com.alibaba.doraemon.impl.image.track.AbsTimeOutTrace;
import com.alibaba.doraemon.impl.image.track.DoraemonTrack;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.StepNames;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.track.StatModelHelper;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds network or cached images to views on the main thread. It tracks which views wait on which
 * cache key, and it is notified on time-outs and app state changes.
 */
@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician, AbsTimeOutTrace.OnTimeOutListener, APPStateListener {

    /**
     * Keys from listView2String; views inside these lists may decode small cached bytes
     * synchronously instead of waiting for a request.
     */
    private List<String> mSyncDecodeListViews = new LinkedList<String>();

    private ImageDecoder mAppImageDecoder = new DefaultImageDecoder();
    /**
     * Cache key to every view waiting for it. Plain HashMaps are used here and below, so all
     * access must stay on the main thread enforced in setImage.
     */
    private Map<String, List<View>> mDownloadingPool = new HashMap<>();
    /**
     * Requests started ahead of any view; the first setImage for that key takes the request over
     * instead of building a new one.
     */
    private Map<String, Request> mPreDownloadingRequests = new HashMap<>();

    private ImageMemoryCache mMemoryCache;
    private ImageCache mImageFileCache;

    private ImageRequestReceiver mResponseReceiver;

    /**
     * One pending load for a view, kept in the view's task map under its cache key.
     */
    class ImageRequestTask {
        public Request mTaskRequest;
        public ImageDrawableRequest mDrawableRequest;
        public com.alibaba.doraemon.track.StatModel mStatModel;
    }

    /**
     * Binds the image of url to view, as its drawable or its background, taken from the memory cache,
     * from cached bytes decoded on the spot, or from a new or resumed request.
     */
    private void setImage(View view, String url, boolean needSetBackground,
                          AbsListView lvParent, int scaleType, boolean clearDrawable,
                          boolean isJustFromLocal, boolean isHugePic,
                          boolean canCutSuperImage, Map<String, String> params,
                          Map<String, String> headers, List<String> relatedUrlList,
                          int priority, boolean syncCachedList) {
        if (view == null) {
            DoraemonLog.i("ImageMagicianImpl", "setImageDrawable has null param: " + url);
            return;
        }
        // Required: mDownloadingPool, mPreDownloadingRequests and the view tags are touched
        // without locks.
        CommonUtils.throwExceptionNotMainThread();
        StatModel statModel = StatModelHelper.createStatisticModel(view, url, scaleType);
        // Related URLs mark the stat as "b"; an explicit type_image_biz param overrides that tag.
        if(statModel != null && relatedUrlList != null && relatedUrlList.size() > 0) {
            statModel.tag = "b";
        }
        if(statModel != null && params != null && !TextUtils.isEmpty(params.get("type_image_biz"))) {
            statModel.tag = params.get("type_image_biz");
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity tmpActivity = (Activity) context;
            // A finished or destroyed Activity gets nothing bound and no request started. A
            // non-Activity context still proceeds and is only reported.
            if (!CommonUtils.isActivityActive(tmpActivity)) {
                DoraemonLog.outLogError("ImageMagicianImpl", "View Context" + tmpActivity.getClass().getName() + " is destroyed or finished !!!");
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    Log.e("ImageMagicianImpl", "View Context" + tmpActivity.getClass().getName() + " is destroyed or finished !!!");
                }
                return;
            }
        } else {

            DoraemonLog.outLogError("ImageMagicianImpl", "context is not Activity view=" + view.getClass().getName());
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                ddStringBuilder.append(context.getClass().getName());
                ddStringBuilder.append(" Context is not Activity");
                Toast.makeText(context, ddStringBuilder.toString(), Toast.LENGTH_LONG).show();
            }

        }
        // The original background or drawable is saved once, on the first call only. Later calls
        // would otherwise save an already loaded image as the "original" used when unbinding or
        // clearing.
        if(needSetBackground) {
            if(view.getTag(R.id.doraemon_oribackground) == null) {
                view.setTag(R.id.doraemon_oribackground, true);
                view.setTag(R.id.doraemon_oribac, view.getBackground());
            }
            view.setTag(R.id.doraemon_cutimg, canCutSuperImage);
        } else {
            // This branch casts to ImageView, so without needSetBackground the view must be an
            // ImageView.
            if(view.getTag(R.id.doraemon_orifirec) == null) {
                view.setTag(R.id.doraemon_orifirec, true);
                view.setTag(R.id.doraemon_drawable, ((ImageView)view).getDrawable());
            }
            view.setTag(R.id.doraemon_oricutimg, canCutSuperImage);
        }
        boolean showDebugLog = DoraemonSwitch.isDebugLogEnable();
        // A null url unbinds. It runs after the originals are saved so unbindImage has them to
        // restore.
        if (url == null) {
            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("unbind view"));
            }
            unbindImage(view, needSetBackground);
            return;
        }

        String tagKey = url2Key(view, url);
        // An empty key returns before the time-out trace starts, so nothing is left waiting to
        // end.
        if (TextUtils.isEmpty(tagKey)) {
            return;
        }

        //1 timeout monitor logic
        AbsTimeOutTrace timeOutTrace = getTimeOutTrace();
        if (!TextUtils.isEmpty(url) && timeOutTrace != null) {
            //启动监控
            timeOutTrace.startTrace(tagKey, view);
        }

        //2
        HashMap<String, ImageRequestTask> imgTasks = null;
        // Background and foreground keep separate tags, so one view can carry both images at once.
        Object bindedImage;
        String key;
        int bindScaleType;
        if (needSetBackground) {
            bindedImage = view.getTag(R.id.bindbgdrawable);
            Object objectTask = view.getTag(R.id.bindedbgtask);
            if(objectTask instanceof HashMap) {
                imgTasks = (HashMap<String, ImageRequestTask>) objectTask;
            }
            key = (String) view.getTag(R.id.bindbgkey);

            Integer scaleTypeObj = (Integer) view.getTag(R.id.bindbgscaletpye);
            if (scaleTypeObj != null) {
                bindScaleType = scaleTypeObj.intValue();
            } else {
                bindScaleType = 0;
            }
        } else {
            bindedImage = view.getTag(R.id.bindimgdrawable);
            Object objectTask = view.getTag(R.id.bindedimgtask);
            if(objectTask instanceof HashMap) {
                imgTasks = (HashMap<String, ImageRequestTask>) objectTask;
            }
            key = (String) view.getTag(R.id.bingimgkey);

            Integer scaleTypeObj = (Integer) view.getTag(R.id.bindimgscaletpye);
            if (scaleTypeObj != null) {
                bindScaleType = scaleTypeObj.intValue();
            } else {
                bindScaleType = 0;
            }
        }
        // Same key and same scale type as the last bind. A bound drawable or a pending request
        // means no new work is needed. If neither exists, the call falls through and loads again.
        if (tagKey.equals(key) && scaleType == bindScaleType) {
            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key"));
            }
            Request task = null;
            if(imgTasks != null && imgTasks.containsKey(tagKey)) {
                ImageRequestTask imageTask = imgTasks.get(tagKey);
                if(imageTask != null) {
                    task = imageTask.mTaskRequest;
                }
            }
            if (bindedImage instanceof MagicianDrawable || task instanceof Request) {
                if (showDebugLog) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key exist"));
                }
                if (bindedImage instanceof MagicianDrawable) {
                    Drawable sourceDrawable;
                    if (needSetBackground) {
                        sourceDrawable = view.getBackground();
                    } else {
                        sourceDrawable = ((ImageView) view).getDrawable();
                    }

                    // Someone else replaced the view's drawable, so the bound one is put back and
                    // listeners are told again.
                    if (bindedImage != sourceDrawable) {
                        if (showDebugLog) {
                            DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key update"));
                        }
                        if (needSetBackground) {
                            setBackgroundDrawable(view, (MagicianDrawable) bindedImage);
                        } else {
                            setImageDrawable(tagKey, url, ((ImageView) view), (MagicianDrawable) bindedImage);
                        }

                        //important:notify
                        notifyDrawableBind(view, url);

                        // The re-applied drawable may be animated; it is restarted because it was
                        // detached from the view.
                        Drawable drawable = ((Drawable) bindedImage).getCurrent();
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                        }
                    } else {
                        // The image is already showing, so the trace just started is closed right
                        // away.
                        if (timeOutTrace != null) {
                            timeOutTrace.endTrace(tagKey);
                        }
                    }
                }
                if (showDebugLog) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key return"));
                }
                return;
            }
        }

        //3 set parentLV
        setParentStateListener(view, lvParent);

        //4 from mem
        Drawable mem = mMemoryCache.hireBitmap(tagKey, scaleType); // from mem
        if (mem != null) {
            FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).getFullFlowUnifyStatisticsModel().dimenRes1 = "mem-cache";
            FullFlowStatisticsManager.getInstance().getStatistics("LoadOrigin", url).getFullFlowUnifyStatisticsModel().dimenRes1 = "mem-cache";
            FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url,"2", "LoadThumb","LoadOrigin");
            if (needSetBackground) {
                bindBackground(mem, view, url, tagKey, scaleType, priority);
            } else {
                bindDrawable(mem, view, url, tagKey, scaleType, priority);
            }

            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img from mem"));
            }

            if (statModel != null) {
                statModel.hitFrom = 1;
                statModel.endTimeStamp = System.currentTimeMillis();
                DoraemonTrack.onSuccess(statModel);
            }
            return;
        } else {
            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("miss from cache:",
                        tagKey));
            }

            // Without a memory hit, the bytes cache may still be decoded here. This happens only
            // when the caller asks or the parent list is registered for sync decoding.
            boolean syncdecode = false;
            Object object = view.getTag(R.id.contextOrListViewTag);

            if (object instanceof AbsListView) {
                String keySyncdecode = listView2String((AbsListView) object);
                syncdecode = (mSyncDecodeListViews.contains(keySyncdecode));
            }

            if ((syncCachedList  || syncdecode) && mMemoryCache.hasBitmapBytes(tagKey)) {
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url,"2", "LoadThumb","LoadOrigin");
                if(statModel != null) {
                    statModel.startDecodeTimeStamp = System.currentTimeMillis();
                }
                if(mAppImageDecoder == null) {
                    FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.APP_DECODE_IS_NULL,"LoadOrigin","LoadThumb");
                    throw new RuntimeException("image decoder is null");
                }
                ImageMemoryCache.ImageBytes byteInfo = mMemoryCache.getBitmapBytes(tagKey);
                // Only buffers of at most 10240 bytes are decoded on the main thread. Larger or
                // closed ones go on to the request path below.
                if(byteInfo != null && !byteInfo.mByteBuffer.isClosed() && byteInfo.mByteBuffer.size() <= 10240) {
                    ImageInputStream imageInputStream = null;
                    try {
                        imageInputStream = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(new PooledByteBufferInputStream(byteInfo.mByteBuffer)));
                        BitmapDrawable bitmapDrawable = mAppImageDecoder.decode(imageInputStream, url, scaleType);
                        if(bitmapDrawable != null) {
                            // The decoded drawable is cached only when no entry exists, and it is
                            // then re-read from the cache so the bound instance is the cached one.
                            // If an entry already exists, this falls through to the request path.
                            if (!mMemoryCache.hasBitmap(tagKey, scaleType)) { // cache to drawable cache
                                mMemoryCache.remandBitmap(tagKey, scaleType, bitmapDrawable);
                                Drawable memDrawable = mMemoryCache.hireBitmap(tagKey, scaleType);

                                if(memDrawable != null) {
                                    if(needSetBackground) {
                                        bindBackground(memDrawable, view, url, tagKey, scaleType, priority);
                                    } else {
                                        bindDrawable(memDrawable, view, url, tagKey, scaleType, priority);
                                    }

                                    if (showDebugLog) {
                                        DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img from mem bp cache"));
                                    }

                                    if (statModel != null) {
                                        statModel.endDecodeTimeStamp = System.currentTimeMillis();
                                        statModel.hitFrom = 2;
                                        statModel.endTimeStamp = System.currentTimeMillis();
                                    }
                                    DoraemonTrack.onSuccess(statModel);
                                    return;
                                }
                            }
                        }
                    } catch(OutOfMemoryError e) {
                        FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.OOM,"LoadOrigin","LoadThumb");
                        if(statModel != null) {
                            statModel.errorCode = StepNames.CustomError.OOM.getErrorCode();
                            statModel.errorMsg = StepNames.CustomError.OOM.getErrorMsg();
                            DoraemonTrack.onError(statModel);
                        }
                        notifyError(-1, "Decode OutOfMemoryError\t url: " + url + "\t displayMode: " + scaleType + "\n in Activity: " + view.getContext(), url, mDownloadingPool.get(tagKey));
                        throw e;
                    } catch (IOException e) {
                        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                        builder.append("Decode IOException\t url: ").append(url).append("\t displayMode: ").append(scaleType).append("\n in Activity: ").append(view.getContext()).append(url).append(mDownloadingPool.get(tagKey));
                        notifyError(-9, builder.toString(), url, mDownloadingPool.get(tagKey));
                        FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.IO_EXCEPTION,"LoadOrigin","LoadThumb");
                        e.printStackTrace();

                    } finally {
                        if(imageInputStream != null) {
                            try {
                                imageInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            //5 from net
            Request request = null;
            // The first view for a key creates the waiting list and may adopt a pre-started
            // request. Later views look up the running request through the views already waiting.
            List<View> values = mDownloadingPool.get(tagKey);
            if (values == null) {
                request = mPreDownloadingRequests.remove(tagKey);
                values = new CopyOnWriteArrayList<>();
                mDownloadingPool.put(tagKey, values);
            } else {
                request = getRequestFromView(values, tagKey);
            }
            //add view to the downloading views of this key
            if (!values.contains(view)) {
                values.add(view);
            }
            // A cache-only request cannot serve a caller that allows the network, so a fresh one
            // is built.
            if (request == null || (request.isReadCacheOnly() && !isJustFromLocal)) { //build new request
                String artifactName = RequestUtils.getReqArtifactName(params);
                request = RequestUtils.getRequest(artifactName);
                // No request is available for this artifact. The view stays in the waiting list,
                // but no key or task is recorded on it.
                if (request == null) {
                    FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.REQUEST_IS_NULL, "LoadOrigin", "LoadThumb");
                    if (statModel != null) {
                        statModel.errorCode = StepNames.CustomError.REQUEST_IS_NULL.getErrorCode();
                        statModel.errorMsg = StepNames.CustomError.REQUEST_IS_NULL.getErrorMsg();
                        DoraemonTrack.onError(statModel);
                    }
                    return;
                }
                ArrayList<Integer> scaleTypes = new ArrayList<Integer>();
                scaleTypes.add(scaleType);
                // The request itself always runs at LOW priority. The caller's priority is carried
                // by the per-view ImageDrawableRequest instead.
                request.setCacheKey(tagKey)
                        .setTag(R.id.requestscaletype, scaleTypes)
                        .setCacheClient(mImageFileCache)
                        .setRequestUrl(url)
                        .setPriority(Priority.LOW)
                        .setReadCacheOnly(isJustFromLocal)
                        .setPerfTag(view.getContext().getClass().getSimpleName())
                        .setResponseReceiver(mResponseReceiver)
                        .setMemoryCacheClient(mMemoryCache);
                //设置请求参数
                if(params != null) {
                    request.setRequestParams(params);
                }
                if (headers != null) {
                    request.setRequestHeaders(headers);
                }
                //标记是大图请求
                if(isHugePic) {
                    request.markHugeDownload();
                }
                //放到请求组中
                if(object instanceof Context) {
                    Context ctx = (Context)object;
                    request.addReqest2Group(activity2String(ctx));
                } else {
                    AbsListView listView = (AbsListView)object;
                    request.addReqest2Group(listView2String(listView));
                }
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "5", "LoadThumb","LoadOrigin");
                if(statModel != null) {
                    // The request gets its own copy of the stats, so request-level timings stay
                    // apart from this view's model.
                    StatModel oneStatModel = statModel.clone();
                    if (oneStatModel != null) {
                        request.setTag(R.id.oneRequestStatModel, (oneStatModel));
                    }
                }
                request.start();
                if (showDebugLog) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img start ", url));
                }
            } else {
                //放到请求组中
                if(object instanceof Context) {
                    Context ctx = (Context)object;
                    request.addReqest2Group(activity2String(ctx));
                } else {
                    AbsListView listView = (AbsListView)object;
                    request.addReqest2Group(listView2String(listView));
                }
                FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url,"6", "LoadThumb","LoadOrigin");
                if (showDebugLog) {
                    DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img resume ", url));
                }
            }

            // One request may serve views asking for different scale types. Each type is added
            // once, so the response can be produced for all of them.
            ArrayList<Integer> scaleTypes = (ArrayList<Integer>) request.getTag(R.id.requestscaletype);
            if (scaleTypes == null) {
                scaleTypes = new ArrayList<Integer>();
                request.setTag(R.id.requestscaletype, scaleTypes);
            }
            // The list is reachable through the request, so additions are made under its own
            // monitor.
            synchronized (scaleTypes) {
                if (!scaleTypes.contains(scaleType)) {
                    scaleTypes.add(scaleType);
                }
            }

            int tagid;
            if (needSetBackground) {
                // Clearing cancels the old bound image and shows the saved original while the new
                // one loads.
                if (clearDrawable) {
                    cancelBinded(view.getTag(R.id.bindbgdrawable), view);
                    view.setTag(R.id.bindbgdrawable, null);
                    setBackgroundDrawable(view, (Drawable) view.getTag(R.id.doraemon_oribac));
                }
                tagid = R.id.bindedbgtask;
                // The key and scale type recorded here are what the same-key check at the top
                // compares against next time.
                view.setTag(R.id.bindbgkey, tagKey);
                view.setTag(R.id.bindbgscaletpye, scaleType);
            } else {
                if (clearDrawable) {
                    cancelBinded(view.getTag(R.id.bindimgdrawable), view);
                    view.setTag(R.id.bindimgdrawable, null);
                    if (view instanceof ImageView) {
                        setImageDrawable(tagKey, (ImageView) view, (Drawable) view.getTag(R.id.doraemon_drawable));
                    }
                }
                tagid = R.id.bindedimgtask;
                view.setTag(R.id.bingimgkey, tagKey);
                view.setTag(R.id.bindimgscaletpye, scaleType);
            }

            ImageRequestTask task = new ImageRequestTask();
            task.mTaskRequest = request;
            task.mDrawableRequest = new ImageDrawableRequest(tagKey, scaleType);
            task.mDrawableRequest.setPriority(priority);
            task.mStatModel = statModel;
            if(relatedUrlList != null && relatedUrlList.size() > 0 && task.mStatModel != null) {
                task.mStatModel.relatedUrls = new ArrayList<String>(relatedUrlList);
            }
            // Each view slot holds a map of cache key to task. Without related URLs, only the
            // newest task survives. With them, earlier tasks whose URL is in the list keep
            // loading.
            HashMap<String, ImageRequestTask> tasks = (HashMap<String, ImageRequestTask>)view.getTag(tagid);
            if(tasks == null) {
                tasks = new HashMap<String, ImageRequestTask>();
                tasks.put(tagKey, task);
            } else {
                // 如果参数为null或者是空的，则直接cancel掉所有的
                if (relatedUrlList == null || relatedUrlList.isEmpty()) {
                    cancelBinded(tasks, view);
                    tasks.clear();
                } else {
                    Iterator<Map.Entry<String, ImageRequestTask>> itr = tasks.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, ImageRequestTask> en = itr.next();
                        // Entries with an empty key or an incomplete task are left in place
                        // untouched.
                        if (TextUtils.isEmpty(en.getKey())) {
                            continue;
                        }
                        ImageRequestTask existTask = en.getValue();
                        if (existTask == null || existTask.mTaskRequest == null || existTask.mDrawableRequest == null) {
                            continue;
                        }
                        if (!relatedUrlList.contains(existTask.mDrawableRequest.getUrl())) {
                            cancelBindedRequest(existTask.mTaskRequest, view);
                            itr.remove();
                        }
                    }
                }
                // An existing task for the same key is kept, so this call's new task, priority and
                // stats are dropped.
                if(!tasks.containsKey(tagKey)) {
                    tasks.put(tagKey, task);
                }
            }
            // The map is written back because a new map may have been created above.
            view.setTag(tagid, tasks);

            if (showDebugLog) {
                DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img bind tag ", url, ", priority ", String.valueOf(priority)));
            }
        }
    }
}
