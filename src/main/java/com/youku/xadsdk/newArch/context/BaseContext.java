/*
 * Base for contexts, holding the shared Behavior that each subclass reads ad data and parameters
 * from.
 */
package com.youku.xadsdk.newArch.context;

import android.support.annotation.NonNull;

import com.youku.xadsdk.newArch.state.IContext;

public abstract class BaseContext implements IContext {

    protected Behavior mBehavior;

    public BaseContext(@NonNull Behavior behavior) {
        mBehavior = behavior;
    }

}
