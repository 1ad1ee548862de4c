/*
 * Renders video through a GL texture view with a fixed set of display effects. Each time the
 * surface texture is created, it builds the effects, registers them with the parent view, then
 * notifies the optional listener. When the surface is destroyed, it deinitializes them and
 * notifies the listener again. Applying an effect first writes larger output size limits into
 * system properties on two device families, and deinitialization writes smaller ones back, so the
 * two calls bracket effect use.
 */
package com.youku.aliplayercore.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.youku.aliplayercore.media.effects.CubicEffect;
import com.youku.aliplayercore.media.effects.CubicEffectV2;
import com.youku.aliplayercore.media.effects.Effect;
import com.youku.aliplayercore.media.effects.LR2DEffect;
import com.youku.aliplayercore.media.effects.LR3DEffect;
import com.youku.aliplayercore.media.effects.NoEffect;
import com.youku.aliplayercore.media.effects.PanoEffect;
import com.youku.aliplayercore.media.effects.TB2DEffect;
import com.youku.aliplayercore.media.effects.TB3DEffect;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercore.utils.ApcUtils;

import java.util.ArrayList;
import java.util.List;

public class GLVideoView extends GLTextureView {
    private static final String TAG = "Ap_Core_" + GLVideoView.class.getSimpleName();

    private Context mContext;
    private Uri mURI;
    private OnSurfaceListener mOnSurfaceListener;
    /**
     * Null until the first surface creation, then rebuilt with fresh effect objects on each
     * creation, so deinitEffects acts on the set from the latest surface.
     */
    private List<Effect> mDefaultEffects;
    /**
     * Kept so the flag can be applied whenever a holder exists; stayAwake writes it straight
     * through.
     */
    private boolean mStayAwake;

    public void setOnSurfaceListener(OnSurfaceListener listener) {
        LogUtils.d(TAG, "setOnSurfaceCreatedListener");
        this.mOnSurfaceListener = listener;
    }

    public GLVideoView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    //--------------------------------------------
    //UI relative code
    //-------------------------------------------

    /**
     * Sets video path.
     *
     * @param path the path of the video.
     */
    public void setVideoPath(String path) {
        LogUtils.d(TAG, "setVideoPath");
        // Delegates to setVideoURI, so both entry points share the same store and relayout.
        setVideoURI(Uri.parse(path));
    }

    /**
     * Sets video URI.
     *
     * @param uri the URI of the video.
     */
    public void setVideoURI(Uri uri) {
        LogUtils.d(TAG, "setVideoURI");

        mURI = uri;

        // Layout is requested and the view redrawn after the URI is stored; nothing here opens or
        // plays it.
        requestLayout();
        invalidate();
    }

    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        LogUtils.d(TAG, "onSurfaceTextureCreated.");
        // Effects are registered before the listener is told, so a listener that starts playback
        // or applies an effect finds them in place.
        initEffects();

        if (mOnSurfaceListener != null) {
            mOnSurfaceListener.onSurfaceCreated(surfaceTexture);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.d(TAG, "GLVideoView surfacedestroyed.");
        // The parent's teardown runs first, then the effects are released and the size limits
        // lowered, and only then is the listener notified.
        super.surfaceDestroyed(holder);
        deinitEffects();

        if (mOnSurfaceListener != null) {
            mOnSurfaceListener.onSurfaceDestroyed(holder);
        }
    }

    /**
     * Controls whether the screen is kept on while this view's surface is shown.
     *
     * @param flag - Set to true to keep the screen on.
     */
    public void stayAwake(boolean flag) {
        mStayAwake = flag;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        // Without a holder the flag is only stored in mStayAwake.
        if (getHolder() != null) {
            getHolder().setKeepScreenOn(mStayAwake);
        }
    }

    //--------------------------------------------
    //Effects
    //-------------------------------------------

    /**
     * Init effects after the surface created.
     */
    private void initEffects() {
        // The insertion order fixes the order handed to addEffects, with NoEffect first and
        // CubicEffectV2 eighth.
        mDefaultEffects = new ArrayList<Effect>();
        mDefaultEffects.add(new NoEffect());
        mDefaultEffects.add(new LR3DEffect());
        mDefaultEffects.add(new LR2DEffect());
        mDefaultEffects.add(new TB3DEffect());
        mDefaultEffects.add(new TB2DEffect());
        mDefaultEffects.add(new PanoEffect());
        mDefaultEffects.add(new CubicEffect());
        mDefaultEffects.add(new CubicEffectV2());

        LogUtils.d(TAG, "initInterEffect, size = " + mDefaultEffects.size());
        addEffects(mDefaultEffects.toArray(new Effect[mDefaultEffects.size()]));
    }

    /**
     * Deinits the default effects and restores the OSD size limits.
     */
    public void deinitEffects() {
        LogUtils.d(TAG, "deinitEffects");

        try {
            if (null != mDefaultEffects) {
                // Iterates an array copy of the list, and null entries are skipped.
                Effect[] effects = mDefaultEffects.toArray(new Effect[mDefaultEffects.size()]);
                for (Effect effect : effects) {
                    if (effect != null) {
                        effect.deinit();
                    }
                }
            }

            // Runs only after every effect's deinit returns; if one throws, the catch below skips
            // this and the size limits stay raised.
            EndOpenGLRender();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and logged rather than rethrown, so surfaceDestroyed still
            // goes on to notify the listener.
            LogUtils.d(TAG, "deinitEffects before initEffect!");
        }
    }

    /**
     * Raises the OSD size limits, then applies the effect after the next frame.
     *
     * @param index the index of the effect.
     * @param type  the type passed on with the effect.
     */
    @Override
    public void applyEffectAfterNextFrame(int index, int type) {
        // The limits are raised before the parent schedules the effect, so they are in place when
        // it is applied on the next frame.
        BeginOpenGLRender();
        LogUtils.d(TAG, "applyEffectAfterNextFrame, index = " + index + ", type = " + type);

        super.applyEffectAfterNextFrame(index, type);
    }

    /**
     * Raises the OMX OSD size limits to 4096x2048 on certain devices.
     */
    private void BeginOpenGLRender() {
        String deviceName = ApcUtils.getStringSystemProperties("ro.product.device");
        // The two checks are independent; a device matching both gets the same 4096x2048 values
        // written twice.
        if (deviceName.equals("MagicBox_M16S")) {
            ApcUtils.setStringSystemProperties("media.omx.osd_maxwidth", "4096");
            ApcUtils.setStringSystemProperties("media.omx.osd_maxheight", "2048");
        }

        String buildProduct = ApcUtils.getStringSystemProperties("ro.build.product");
        LogUtils.d(TAG, "BeginOpenGLRender, deviceName2: " + buildProduct);
        if (buildProduct.equals("AmlogicGX")) {
            LogUtils.d(TAG, "BeginOpenGLRender, change osd size to 4096x2048.");
            ApcUtils.setStringSystemProperties("media.omx.osd_maxwidth", "4096");
            ApcUtils.setStringSystemProperties("media.omx.osd_maxheight", "2048");
        }
    }

    /**
     * Resets the OMX OSD size limits on certain devices.
     */
    private void EndOpenGLRender() {
        String deviceName = ApcUtils.getStringSystemProperties("ro.product.device");
        if (deviceName.equals("MagicBox_M16S")) {
            // The restored heights differ: 1080 for this device name, 1088 for the AmlogicGX build
            // product below.
            ApcUtils.setStringSystemProperties("media.omx.osd_maxwidth", "1920");
            ApcUtils.setStringSystemProperties("media.omx.osd_maxheight", "1080");
        }
        String buildProduct = ApcUtils.getStringSystemProperties("ro.build.product");
        LogUtils.d(TAG, "EndOpenGLRender, deviceName2: " + buildProduct);
        if (buildProduct.equals("AmlogicGX")) {
            LogUtils.d(TAG, "EndOpenGLRender, reset osd size to 1920x1088.");
            ApcUtils.setStringSystemProperties("media.omx.osd_maxwidth", "1920");
            ApcUtils.setStringSystemProperties("media.omx.osd_maxheight", "1088");
        }
    }

    /**
     * Creation passes the SurfaceTexture and destruction the SurfaceHolder; each callback runs
     * after this view's own effect setup or teardown.
     */
    public interface OnSurfaceListener {
        void onSurfaceCreated(SurfaceTexture surface);

        void onSurfaceDestroyed(SurfaceHolder holder);
    }
}
