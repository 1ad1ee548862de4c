/*
 * An ImageView that shows a watermark fetched through AdImageLoader and builds FrameLayout
 * parameters that place it in the top-right corner. loadImage fetches the image only until one
 * load has succeeded; after that it just makes the view visible again. getParams turns the first
 * display segment of a WaterMarkInfo into margins and a size. Full screen uses the segment values
 * as they are, while the isVideoFlost case and the other non-full-screen case scale them down by
 * fixed factors.
 */
package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.ups.bean.DisplayDTOSSeg;
import com.youku.ups.bean.WaterMarkInfo;
import com.yunos.tv.player.OTTPlayer;

import unnamed.AdImageLoader;
import unnamed.ImageLoadCallback;
import unnamed.SdkLog;

public class WaterMarkImageView extends ImageView {
    private static final String TAG = "WaterMarkImageView";
    /**
     * Set only from the success callback, so calling loadImage again before the first load
     * succeeds starts another load.
     */
    private boolean loadImageFinish = false;

    public WaterMarkImageView(Context context) {
        super(context);
    }

    public WaterMarkImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(String rsUrl) {
        SdkLog.logInfo(TAG, " waterMarkInfo onImageReady ad load success " +
                "visible : " + getVisibility() + " ,loadImageFinish : " + loadImageFinish);
        // Once a drawable is set, later calls restore visibility without loading again.
        if (loadImageFinish) {
            setVisibility(VISIBLE);
        } else {
            AdImageLoader imageLoader = AdImageLoader.getInstance();
            Context appContext = OTTPlayer.getInstance().appContext;
            // The drawable, the visibility and the finished flag all change only inside onSuccess.
            imageLoader.load(rsUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    SdkLog.logInfo(TAG, " waterMarkInfo onImageReady ad load success " +
                            "visible : " + getVisibility());
                    setImageDrawable(drawable);
                    setVisibility(VISIBLE);
                    loadImageFinish = true;
                }
            });
        }
    }

    /**
     * Returns null when the info is null, its displayDTOS list is null or empty, its first segment
     * is null, or refCoord is not 1; only the first segment is read.
     */
    public FrameLayout.LayoutParams getParams(boolean isFullScreen,boolean isVideoFlost,WaterMarkInfo waterMarkInfo) {
        FrameLayout.LayoutParams params = null;
        if(waterMarkInfo == null){
            if(OTTPlayer.getInstance().isDebug()) {
                SdkLog.logInfo(TAG, " getParams waterMarkInfo is null.");
            }
            return null;
        }
        if (waterMarkInfo.displayDTOS == null || waterMarkInfo.displayDTOS.size() == 0) {
            if(OTTPlayer.getInstance().isDebug()) {
                SdkLog.logInfo(TAG, " getParams waterMarkInfo.displayDTOS == null.");
            }
            return null;
        }
        DisplayDTOSSeg displayDTOSSeg = waterMarkInfo.displayDTOS.get(0);
        if (displayDTOSSeg == null) {
            if(OTTPlayer.getInstance().isDebug()) {
                SdkLog.logInfo(TAG, " getParams waterMarkInfo.displayDTOSSeg == null");
            }
            return null;
        }
        if (waterMarkInfo.refCoord != 1) {
            if(OTTPlayer.getInstance().isDebug()) {
                SdkLog.logInfo(TAG, " getParams waterMarkInfo.refCoord : " + waterMarkInfo.refCoord);
            }
            return null;
        }
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        try {
            if (waterMarkInfo.refCoord == 1) {
                // Because of this gravity, the margins below are measured from the right and top
                // edges.
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                if(isFullScreen){
                    //全屏状态显示全尺寸
                    params.rightMargin = displayDTOSSeg.posX;
                    params.topMargin = displayDTOSSeg.posY;
                    if(waterMarkInfo.autoScale == 0){//没有缩放
                        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }else {
                        params.width = dp2px(getContext(), (float) displayDTOSSeg.width);
                        params.height = dp2px(getContext(), (float) displayDTOSSeg.height);
                    }
                }else {
                    if(isVideoFlost){
                        // Margins scale by 0.4 twice, about 0.16, so posX 100 gives 16; sizes
                        // scale by 0.66 twice, so a width of 100 at density 1 gives 43.
                        params.rightMargin = (int) (displayDTOSSeg.posX * 0.4f * 0.4f); //图片put进来后用到右上角
                        params.topMargin = (int) (displayDTOSSeg.posY * 0.4f * 0.4f);
                        if(waterMarkInfo.autoScale == 0){//没有缩放
                            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        }else {
                            params.width = (int) ((dp2px(getContext(), (float) displayDTOSSeg.width) * 0.66f)*0.66f);
                            params.height = (int) ((dp2px(getContext(), (float) displayDTOSSeg.height) * 0.66f)*0.66f);
                        }
                    }else {
                        // Margins scale by 0.4 and sizes by 0.66: posX 100 gives 40, and a width
                        // of 100 at density 1 gives 66.
                        params.rightMargin = (int) (displayDTOSSeg.posX * 0.4f);
                        params.topMargin = (int) (displayDTOSSeg.posY * 0.4f);
                        if(waterMarkInfo.autoScale == 0){//没有缩放
                            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        }else {
                            params.width = (int) (dp2px(getContext(), (float) displayDTOSSeg.width) * 0.66f);
                            params.height = (int) (dp2px(getContext(), (float) displayDTOSSeg.height) * 0.66f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only printed, and the params filled in so far are still returned.
            e.printStackTrace();
        }
        return params;
   }

    /**
     * Adds 0.5 before truncating, which rounds halves up for positive values; 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5. A null context uses density 1 through Math.round.
     */
    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return Math.round(dpValue);
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }
}
