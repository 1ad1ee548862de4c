package com.youku.aliplayercore.media.effects;

import android.view.MotionEvent;

import com.youku.aliplayercore.media.gles.Texture;

import java.util.List;

/**
 * Interface to be implemented by objects intending to provide a video effect. Each Effect
 * instance applies a single video effect or none at all.
 */
public interface Effect {

    /**
     * Prepares and initializes the effect. This method is called right before the first call to apply.
     * It is not called again until and only if the effect has been disabled and enabled again or if a
     * video effect has been set again
     *
     * @param width 渲染屏宽
     * @param height 渲染屏高
     * @param videoWidth 视频原始宽
     * @param videoHeight 视频原始高
     */
    void init(int width, int height,int videoWidth,int videoHeight);

    /**
     * Disables the effect and releases its resources. This method is called when a video effect
     * is being disabled (including when it is replaced with a different effect).
     */
    void deinit();

    /**
     * Enables an effect. This method is called when a video effect is being enabled.
     */
    void enable();

    /**
     * Disables an effect. This method is called when a video effect is being paused. Any active
     * resource should be released temporarily (e.g., hardware resources like GPS or sensors that
     * could be used by background applications) or permanently depending on how the effect
     * implements the pause. This method is called when the parent activity is paused.
     */
    void disable();

    /**
     * Applies the effect: updates the state of the effect and draws the current frame in the current
     * frame buffer.
     *
     * @param source the source texture containing the video frame data
     */
    void apply(Texture source);

    /**
     * Updates the dimensions of the viewport (i.e., the view of this effect).
     *
     * @param width the new width
     * @param height the new height
     */
    void updateViewport(int width, int height);

    /**
     * Returns a unique name for this effect.
     *
     * @return name of the effect
     */
    String getName();

    /**
     * Set the surface resolution
     *
     * @param width Must be in pixels.
     * @param height Must be in pixels.
     */
    void setSurfaceResolution(int width, int height);

    /**
     * Set view direction.
     *
     * @param h horizontal angle in degrees
     * @param v vertical angle in degrees
     */
    void setViewDirection(double h, double v);
    /**
     * Set the near clipping distance of the projection.
     *
     * @param h the near distance
     */
    void setProjectionNear(float h);

    /**
     * Returns whether the view direction is at its reset angle.
     */
    boolean isAngleReset();

    /**
     * Set video type.
     *
     * @param type the video type
     */
    void setVideoType(int type);

    /**
     * Set the video resolution
     *
     * @param width Must be in pixels.
     * @param height Must be in pixels.
     */
    void setVideoResolution(int width, int height);

    /**
     * Handle a MotionEvent to the effect.
     *
     * @param event the touch event
     * @return True if the event was successfully handled.
     */
    boolean handleTouchEvent(MotionEvent event);

    /**
     * Returns whether the effect has any tweakable parameters.
     * @return True if this effect has parameters.
     */
    boolean hasParameters();

    /**
     * Returns the list of parameters for this effect.
     * @return A {@link java.util.List} of parameters for this effect.
     */
    List<Parameter> getParameters();

    /**
     * Adds a parameter to the list of parameters for the effect.
     */
    void addParameter(Parameter param);

    /**
     * Callback for observers of effect changes.
     */
    public interface Listener {
        /**
         * Receives the effect that changed.
         */
        public void onEffectChanged(com.youku.aliplayercore.media.effects.Effect effect);
    }

    /**
     * Sets the observer that is told about effect changes.
     */
    void setListener(com.youku.aliplayercore.media.effects.Effect.Listener l);

    /**
     * True once init has completed. In CubicEffectV2, setInitialized is the last step of init, so
     * this stays false if init throws before the end. Code that calls setVideoType or
     * setViewDirection should first make sure this is true, since those methods depend on state
     * that init creates.
     */
    boolean isInitialized();

    /**
     * Set the fov angle 100/120/140/160/170.
     *
     * @param fov the field of view in degrees
     */
    public void setFovAngle(int fov);

}
