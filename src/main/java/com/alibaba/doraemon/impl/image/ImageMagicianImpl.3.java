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
import com.alibaba.doraemon.image.ImageDecoder;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements
		ImageMagician, AbsTimeOutTrace.OnTimeOutListener, APPStateListener {

	/**
	 * 图片内存缓存
	 */
	private ImageMemoryCache mMemoryCache;
	/**
	 * 文件缓存
	 */
	private ImageCache mImageFileCache;
	/**
	 * 正在下载的图片
	 */
	private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();
	/**
	 * 等待图片下载的请求列表
	 */
	private Map<String, Request> mPreDownloadingRequests = new HashMap<String, Request>();
	/**
	 * 图片下载返回的receiver
	 */
	private ImageRequestReceiver mResponseReceiver;
	/**
	 * 需要同步解码的ListView
	 */
	private List<String> mSyncDecodeListViews = new LinkedList<String>();

	private ImageDecoder mAppImageDecoder = new DefaultImageDecoder();


	/**
	 * Binds the image for url to view, as background or ImageView drawable, trying in order: the
	 * binding already present, the memory cache, small cached bytes, then joining or starting a
	 * request.
	 */
	private void setImage(View view, String url, boolean isBackground, AbsListView lvParent, int displayMode, boolean isClearDrawable, boolean isJustFromLocal, boolean isHugePic, boolean canCutSuperImage, Map<String,String> requestParams, Map<String,String> requestHeaders, boolean syncDecodeCachedBytes){
		if (view == null) {// view为空不需要解析
			DoraemonLog.i("ImageMagicianImpl", "setImageDrawable has null param: " + url);
			return;
		}


		/*
		 * 耗时统计任务
		 *
		 * */
		StatModel statisticModel = StatModelHelper.createStatisticModel(view,url,displayMode);
		if(statisticModel!=null && requestParams!=null ){

			if(!TextUtils.isEmpty(requestParams.get("type_image_biz"))){
				statisticModel.tag = requestParams.get("type_image_biz");
			}
		}

		// Runs after the stat model is created; the pools and request map are plain HashMaps used
		// from this method.
		CommonUtils.throwExceptionNotMainThread();// 必须发生在主线程
		Context context = view.getContext();
		// Nothing is bound for a destroyed or finished Activity; a non-Activity context is only
		// logged and binding goes on.
		if(context instanceof  Activity){
			Activity tmpActivity = (Activity)context;
			if(!CommonUtils.isActivityActive(tmpActivity)){
				DoraemonLog.outLogError("ImageMagicianImpl",
						"View Context" + tmpActivity.getClass().getName() + " is destroyed or finished !!!");
				if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
					Log.e("ImageMagicianImpl", "View Context" + tmpActivity.getClass().getName() + " is destroyed or finished !!!");
				}
				return;
			}
		}else {
			DoraemonLog.outLogError("ImageMagicianImpl",
					"context is not Activity view=" + view.getClass().getName());
			if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {

				DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
				ddsb.append(context.getClass().getName()).append(" Context is not Activity");

				Toast.makeText(context, ddsb.toString(),Toast.LENGTH_LONG);
			}
		}

		if(isBackground){
			// The view's original background is recorded only on the first call, so a later clear
			// restores that default and not an image bound since.
			if(view.getTag(537920277) == null){// 记录背景默认图片，以及开放cutImage标示
				view.setTag(537920277,Boolean.TRUE);
				view.setTag(538247940,view.getBackground());
			}
			view.setTag(537920278,canCutSuperImage);

		}else{
			// The view's original drawable is recorded only on the first call, so a later clear
			// restores that default and not an image bound since.
			if (view.getTag(538183191) == null) {// 记录IMAGE默认图片，以及开放cutImage标示
				view.setTag(538183191, Boolean.TRUE);
				view.setTag(538247944, ((ImageView) view).getDrawable());
			}
			view.setTag(538183192, canCutSuperImage);
		}


		boolean isDebugEnable = DoraemonSwitch.isDebugLogEnable();

		String urlKey = null;
		// A null url clears whatever is bound instead of loading.
		if (url == null) {// 传入URL为空直接unbind
			if (isDebugEnable) {
				DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("unbind view"));
			}
			unbindImage(view, isBackground);
		} else {
			// An empty key returns before any trace or tag is touched.
			urlKey = url2Key(view, url);// 生产缓存key
			if (TextUtils.isEmpty(urlKey)) {
				return;
			}
			/**
			 * 超时Trace
			 */
			AbsTimeOutTrace timeOutTrace = getTimeOutTrace();
			// The timeout trace is keyed by urlKey and ends below when the bound drawable is
			// already displayed.
			if(!TextUtils.isEmpty(url)&&null!=timeOutTrace){
				timeOutTrace.startTrace(urlKey,view);
			}


			// 读取view上已绑定的图片、请求、url key和显示模式
			Object existBindDrawable = null;
			Object existRequest = null;
			String existUrlKey = null;
			int existDisplayMode = 0;
			if (isBackground) {
				existBindDrawable = view.getTag(428216579);
				existRequest = view.getTag(428216580);
				existUrlKey = (String) view.getTag(538052376);
				Integer th = (Integer)view.getTag(538247942);
				if(th != null){
					existDisplayMode = th.intValue();
				}
			} else {
				existUrlKey = (String) view.getTag(425070865);
				existBindDrawable = view.getTag(427951653);
				existRequest = view.getTag(427951654);
				Integer th = (Integer)view.getTag(538247943);
				if(th != null){
					existDisplayMode = th.intValue();
				}
			}
			// The shortcut applies only when both key and display mode match; the same url with
			// another display mode is loaded again.
			if (urlKey.equals(existUrlKey)&&displayMode == existDisplayMode) {// 请求没有改变
				if (isDebugEnable) {
					DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key"));
				}
				// With the same key but neither a bound MagicianDrawable nor a pending Request,
				// the code falls through and loads again.
				if ((existBindDrawable instanceof MagicianDrawable) || (existRequest instanceof Request)) {// 请求已完成或正在等待资源释放
					if (isDebugEnable) {
						DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key exist"));
					}

					if (existBindDrawable instanceof MagicianDrawable) {// 请求已完成
						// 当前显示的不是已绑定的图片时重新绑定
						Drawable drawable = null;
						if (isBackground) {
							drawable = view.getBackground();
						} else {
							drawable = ((ImageView) view).getDrawable();
						}
						// Other code may have replaced the view's drawable, so the bound one is
						// set again and its animation restarted.
						if (existBindDrawable != drawable) {
							if (isDebugEnable) {
								DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("same url key update"));
							}
							if (isBackground) {// 如果是background直接设置
								setBackgroundDrawable(view, (MagicianDrawable) existBindDrawable);
							} else {// 重新绑定
								setImageDrawable(urlKey, url, (ImageView) view, (MagicianDrawable) existBindDrawable);
							}
							notifyDrawableBind(view, url);// 通知绑定完成
							Drawable drawable1 = ((MagicianDrawable) existBindDrawable).getCurrent();
							if (drawable1 instanceof Animatable) {
								((Animatable) drawable1).start();
							}
						} else {//请求完成
							/*
							 * 超时Trace
							 */
							if(null!=timeOutTrace){
								timeOutTrace.endTrace(urlKey);//请求结束
							}

						}
					}
					return;
				}
			}

			setParentStateListener(view, lvParent);


			Drawable realDrawable = mMemoryCache.hireBitmap(urlKey, displayMode);// 根据URL查找图片
			if (realDrawable != null) {// 从图片内存缓存里找到图片
				FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb",url).getFullFlowUnifyStatisticsModel().dimenRes1 = "mem-cache";
				FullFlowStatisticsManager.getInstance().getStatistics("LoadOrigin",url).getFullFlowUnifyStatisticsModel().dimenRes1 = "mem-cache";

				FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "2", "LoadThumb","LoadOrigin");
				if (isBackground) {
					bindBackground(realDrawable, view, url, urlKey, displayMode);
				} else {
					bindDrawable(realDrawable, view, url, urlKey, displayMode);// 绑定图片
				}
				if (isDebugEnable) {
					DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img from mem"));
				}


				if(statisticModel != null){

					statisticModel.hitFrom = 1; //命中内存

					statisticModel.endTimeStamp = System.currentTimeMillis();
					DoraemonTrack.onSuccess(statisticModel);
				}


			} else {// 没有图片内存缓存
				boolean syncDecodeList = false;
				Object extra = view.getTag(425071122);
				if (extra instanceof AbsListView) {// 判断是否需要同步解码
					syncDecodeList = mSyncDecodeListViews.contains(listView2String((AbsListView) extra));
				}
				// Cached raw bytes are decoded synchronously only when the caller asks for it or
				// the view's list is registered for sync decoding.
				if ((syncDecodeCachedBytes || syncDecodeList) && mMemoryCache.hasBitmapBytes(urlKey)) {// 允许原始数据缓存解码
					FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "2", "LoadThumb","LoadOrigin");
					if (mAppImageDecoder == null) {
						FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url,StepNames.CustomError.APP_DECODE_IS_NULL,"LoadOrigin","LoadThumb");
						if(statisticModel!=null){
							statisticModel.errorCode = StepNames.CustomError.APP_DECODE_IS_NULL.getErrorCode();
							statisticModel.errorMsg = StepNames.CustomError.APP_DECODE_IS_NULL.getErrorMsg();
							DoraemonTrack.onError(statisticModel);
						}
						throw new RuntimeException("image decoder is null");
					}else if(statisticModel != null){
						statisticModel.startDecodeTimeStamp = System.currentTimeMillis();
					}

					ImageMemoryCache.ImageBytes imageBytes = mMemoryCache.getBitmapBytes(urlKey);
					// Only buffers up to 10240 bytes (10 KB) that are still open are decoded here
					// on the main thread; larger or closed buffers fall through to the request
					// path below.
					if (imageBytes != null && !imageBytes.mByteBuffer.isClosed() && imageBytes.mByteBuffer.size() <= 10240) {// 找到并且小于10K同步解码
						ImageInputStream iis = null;
						try {
							iis = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(new PooledByteBufferInputStream(imageBytes.mByteBuffer)));
							BitmapDrawable drawable = mAppImageDecoder.decode(iis, url, displayMode);
							// If the cache already holds this key and mode, or the lookup returns
							// null, nothing is bound here and the code falls through to join or
							// start a request.
							if (drawable != null && !mMemoryCache.hasBitmap(urlKey, displayMode)) {// 不存在内存
								mMemoryCache.remandBitmap(urlKey, displayMode, drawable);// 存入内存
								// The drawable that gets bound is the one read back from the
								// memory cache, not the raw decode result.
								drawable = mMemoryCache.hireBitmap(urlKey, displayMode);// 查询内存
								if (drawable != null) {
									if (isBackground) {
										bindBackground(drawable, view, url, urlKey, displayMode);
									} else {
										bindDrawable(drawable, view, url, urlKey, displayMode);// 绑定图片
									}
									if (isDebugEnable) {
										DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("bind img from mem bp cache"));
									}
									if(statisticModel != null){
										statisticModel.endDecodeTimeStamp = System.currentTimeMillis();
										statisticModel.hitFrom = 2;//命中内存原始数据

										DoraemonTrack.onSuccess(statisticModel);
									}
									return;
								}
							}
						} catch (OutOfMemoryError e) {
							FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.OOM,"LoadOrigin","LoadThumb");
							if(statisticModel != null){
								statisticModel.errorCode = StepNames.CustomError.OOM.getErrorCode();
								statisticModel.errorMsg = StepNames.CustomError.OOM.getErrorMsg();
								DoraemonTrack.onError(statisticModel);
							}

							notifyError(-1, "Decode OutOfMemoryError\t url: " + url + "\t displayMode: " + displayMode
									+ "\n in Activity: " + view.getContext(), url, mDownloadingPool.get(urlKey));
							// OutOfMemoryError is reported and rethrown, while IOException is only
							// reported and the method goes on to the request path.
							throw e;
						} catch (IOException e) {
							DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
							ddsb.append("Decode IOException\t url: ").append(url).append("\t displayMode: ").append(displayMode).append("\n in Activity: ").append(view.getContext()).append(url).append(mDownloadingPool.get(urlKey));
							notifyError(-9, ddsb.toString(), url, mDownloadingPool.get(urlKey));
							FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.IO_EXCEPTION,"LoadOrigin","LoadThumb");
							e.printStackTrace();
						} finally {
							if (iis != null) {
								try {
									iis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				Request request = null;
				// Views waiting on the same cache key share one list; the first view for a key
				// creates the list and may take over a pre-downloading request.
				List<View> viewList = mDownloadingPool.get(urlKey);
				if (viewList == null) {
					request = mPreDownloadingRequests.remove(urlKey);
					// CopyOnWriteArrayList lets the list be iterated while views are added or
					// removed.
					viewList = new CopyOnWriteArrayList<View>();
					mDownloadingPool.put(urlKey, viewList);
				} else {
					// An existing request is found through the first waiting view's tags,
					// background tag first, then image tag, and is reused only if its cache key
					// still equals urlKey.
					request = (Request) viewList.get(0).getTag(428216580);
					if (request == null || !urlKey.equals(request.getCacheKey())) {
						request = (Request) viewList.get(0).getTag(427951654);
						if (request == null || !urlKey.equals(request.getCacheKey())) {
							request = null;
						}
					}
				}
				// Calling again for the same view does not add it twice.
				if (!viewList.contains(view)) {//不重复添加handler
					viewList.add(view);
				}
				view.setTag(806946857, statisticModel); //生命周期和view一样
				ArrayList<Integer> mDisplayModes;
				// A new request is started when there is none to join, or when the found one reads
				// only local cache but this caller allows a network load.
				if (request == null || (request.isReadCacheOnly() && !isJustFromLocal)) {// 判定是否需要启动新的请求
					request = RequestUtils.getRequest(RequestUtils.getReqArtifactName(requestParams));
					if (request == null) {
						FullFlowStatisticsManager.getInstance().errorForMultiBizTypes(url, StepNames.CustomError.REQUEST_IS_NULL,"LoadOrigin","LoadThumb");
						if(statisticModel != null){
							statisticModel.errorCode = StepNames.CustomError.REQUEST_IS_NULL.getErrorCode();
							statisticModel.errorMsg = StepNames.CustomError.REQUEST_IS_NULL.getErrorMsg();
							DoraemonTrack.onError(statisticModel);
						}
						return;
					}
					mDisplayModes = new ArrayList<Integer>();
					mDisplayModes.add(displayMode);
					request.setCacheKey(urlKey)//
							.setTag(538182405, mDisplayModes)//
							.setCacheClient(mImageFileCache)//
							.setRequestUrl(url)//
							.setPriority(Priority.LOW)//
							.setReadCacheOnly(isJustFromLocal)//
							.setPerfTag(view.getContext().getClass().getSimpleName())//
							.setResponseReceiver(mResponseReceiver)//
							.setMemoryCacheClient(mMemoryCache);
					if (requestParams != null) {
						request.setRequestParams(requestParams);
					}
					if (requestHeaders != null) {
						request.setRequestHeaders(requestHeaders);
					}
					if (isHugePic) {
						request.markHugeDownload();
					}
					// The request is grouped by the activity or list view held in the view's extra
					// tag.
					if (extra instanceof Context) {
						request.addReqest2Group(activity2String((Context) extra));
					} else {
						request.addReqest2Group(listView2String((AbsListView) extra));
					}
					FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "5", "LoadThumb","LoadOrigin");
					if(statisticModel != null){
						// The request gets its own clone, so its stat model is separate from the
						// one stored on the view.
						StatModel requestStatModel = statisticModel.clone();
						request.setTag(806946857,requestStatModel);// 对象会被Request持有
					}
					request.start();
					if (isDebugEnable) {
						DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img start"));
					}
				} else {// 复用已有请求
					if (extra instanceof Context) {
						request.addReqest2Group(activity2String((Context) extra));
					} else {
						request.addReqest2Group(listView2String((AbsListView) extra));
					}
					FullFlowStatisticsManager.getInstance().startStepForMultiBizTypes(url, "6", "LoadThumb","LoadOrigin");
					if (isDebugEnable) {
						DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img resume"));
					}
				}

				// The display mode list is shared by every view bound to this request; each mode
				// is added once, under the list's own lock.
				mDisplayModes = (ArrayList<Integer>) request.getTag(538182405);
				if (mDisplayModes == null) {
					mDisplayModes = new ArrayList<Integer>();
					request.setTag(538182405, mDisplayModes);
				}
				synchronized (mDisplayModes) {
					if(!mDisplayModes.contains(displayMode)){
						mDisplayModes.add(displayMode);
					}
				}



				if (isBackground) {// 绑定request相关tag，包括：请求tag、请求url、图片的路径
					// With isClearDrawable the old image is dropped and the recorded default shown
					// at once; otherwise the old image stays until the new one arrives.
					if (isClearDrawable) {
						cancelBinded(view.getTag(428216579), view);
						view.setTag(428216579, null);
						setBackgroundDrawable(view, (Drawable) view.getTag(538247940));
					}
					// The previous request tag goes to cancelBinded before it is overwritten, so
					// the background tracks a single pending request.
					cancelBinded(view.getTag(428216580), view);
					view.setTag(538052376, urlKey);
					view.setTag(428216580, request);
					view.setTag(538247942, displayMode);
				} else {
					if (isClearDrawable) {
						cancelBinded(view.getTag(427951653), view);
						view.setTag(427951653, null);
						if (view instanceof ImageView) {
							setImageDrawable(urlKey, (ImageView) view, (Drawable) view.getTag(538247944));
						}
					}
					// The previous request tag goes to cancelBinded before it is overwritten, so
					// the image tracks a single pending request.
					cancelBinded(view.getTag(427951654), view);
					view.setTag(425070865, urlKey);
					view.setTag(427951654, request);
					// Key, request and display mode are written together so the same-key check at
					// the top reads matching values.
					view.setTag(538247943, displayMode);    //信息与请求相互一致。
				}
				if (isDebugEnable) {
					DoraemonLog.outLogError("ImageMagicianImpl", StringUtils.getAppendString("rq img bind tag ", url));
				}
			}
		}
	}

	}
