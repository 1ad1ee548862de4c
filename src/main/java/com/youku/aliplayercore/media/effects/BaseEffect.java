/*
 * Holds what every effect shares (name, parameters, listener, the initialized flag) and answers
 * the optional calls with no-ops. Only subclasses can set the flag, and nothing here clears it.
 * Adding a parameter tells the listener, if one is set.
 */
package com.youku.aliplayercore.media.effects;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what every effect shares (name, parameters, listener, the initialized flag) and gives the
 * optional calls a do-nothing default: an effect without a view direction, video type or touch
 * handling just ignores them.
 */
public abstract class BaseEffect implements Effect {
    private final String mName;
    /**
     * getParameters returns this list itself, so callers see and change the live list.
     */
    private final List<Parameter> mParameters = new ArrayList<Parameter>();
    private Listener mListener;
    private boolean mInitialized;

    protected BaseEffect(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    protected void setInitialized() {
        mInitialized = true;
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public void updateViewport(int width, int height) {
    }

    @Override
    public void setSurfaceResolution(int width, int height) {
    }

    @Override
    public void setViewDirection(double h, double v) {
    }

    @Override
    public void setProjectionNear(float near) {
    }

    /**
     * With no view direction kept, the angle is always reported as reset.
     */
    @Override
    public boolean isAngleReset() {
        return true;
    }

    @Override
    public void setVideoType(int type) {
    }

    @Override
    public void setVideoResolution(int width, int height) {
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean hasParameters() {
        return !mParameters.isEmpty();
    }

    @Override
    public List<Parameter> getParameters() {
        return mParameters;
    }

    @Override
    public void addParameter(Parameter param) {
        // The listener hears of the change after the parameter is in the list, so onEffectChanged
        // can already read it; with no listener the add is silent.
        mParameters.add(param);
        if (mListener != null) {
            mListener.onEffectChanged(this);
        }
    }

    @Override
    public void setListener(Listener l) {
        // Passing null turns notifications off.
        mListener = l;
    }

    @Override
    public void setFovAngle(int fov) {
    }
}
