/*
 * Plays the custom particle format in an ImageView whose drawable is a LayerAnimationDrawable.
 * setAnimationContext builds one Layer per LayerConfig from the context's config, setFrameRate
 * sets the ticker interval, and start/stop drive the drawable through PlaybackController. destroy
 * releases each layer's static elements and emitters, then clears the layers and stops the ticker,
 * after which the view cannot be reused.
 */
package com.alimm.anim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alimm.anim.model.AnimationConfig;
import com.alimm.anim.model.LayerConfig;

import unnamed.Emitter;
import unnamed.FrameTicker;
import unnamed.Layer;
import unnamed.LayerAnimationDrawable;
import unnamed.Logger;
import unnamed.PlaybackController;
import unnamed.StaticElement;

public class ParticleAnimatableView extends ImageView implements PlaybackController {
    private static final String TAG = ParticleAnimatableView.class.getSimpleName();

    /**
     * Created in every constructor before init, which installs it as the image drawable.
     */
    private final LayerAnimationDrawable mAnimatableDrawable;

    public ParticleAnimatableView(Context context) {
        super(context);
        mAnimatableDrawable = new LayerAnimationDrawable();
        init(null);
    }

    public ParticleAnimatableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimatableDrawable = new LayerAnimationDrawable();
        init(attrs);
    }

    public ParticleAnimatableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAnimatableDrawable = new LayerAnimationDrawable();
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // Forces a hardware layer so the drawable is rendered on the GPU.
        enableOrDisableHardwareLayer();
        setImageDrawable(mAnimatableDrawable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the drawable when the view leaves the window, so removing the view from its parent
        // also halts drawing.
        mAnimatableDrawable.stop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Must be called after the context's config is loaded; with a null config the layer list is
     * simply left empty. Calling it after destroy fails because the layer list is then null.
     */
    public void setAnimationContext(@NonNull AnimationContext animationContext) {
        LayerAnimationDrawable drawable = this.mAnimatableDrawable;
        drawable.animationContext = animationContext;
        drawable.layers.clear();
        AnimationConfig animationConfig = drawable.animationContext.getAnimationConfig();
        if (animationConfig != null) {
            // One layer per configured layer.
            for (LayerConfig config : animationConfig.getLayerList()) {
                Layer layer = new Layer(drawable.animationContext, config);
                drawable.layers.add(layer);
            }
        }
    }

    public void setFrameRate(int frameRate) {
        FrameTicker ticker = mAnimatableDrawable.ticker;
        // Integer division gives the tick interval, for example 1000 / 60 = 16 ms and 1000 / 30 =
        // 33 ms.
        long interval = 1000 / frameRate;
        Logger.info(FrameTicker.TAG, "setRefreshTimeInterval: interval = " + interval);
        ticker.frameIntervalMillis = interval;
    }

    @Override
    public void start() {
        mAnimatableDrawable.start();
    }

    @Override
    public void stop() {
        mAnimatableDrawable.stop();
    }

    @Override
    public void destroy() {
        LayerAnimationDrawable drawable = this.mAnimatableDrawable;
        // Marks the drawable destroyed before its layers are dropped.
        drawable.destroyed = true;
        for (Layer layer : drawable.layers) {
            if (layer.staticElements != null) {
                for (Object element : layer.staticElements) {
                    StaticElement.release();
                }
            }
            if (layer.emitters != null) {
                for (Object emitter : layer.emitters) {
                    Emitter.recycle();
                }
            }
        }
        drawable.layers.clear();
        // Setting the list to null means neither setAnimationContext nor a second destroy can use
        // this drawable again.
        drawable.layers = null;
        drawable.ticker.stop();
        // Removes the drawable's update listener so a stopped ticker keeps no link to it.
        drawable.ticker.removeListener(drawable.updateListener);
    }

    private void enableOrDisableHardwareLayer() {
        if (LAYER_TYPE_HARDWARE != getLayerType()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }
}
