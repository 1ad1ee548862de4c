package com.alibaba.doraemon.impl.eventbus;

import java.lang.reflect.Method;

/**
 * A callback call held back while its page is stopped, to be made when it resumes.
 */
class Action {
    final Method mMethod;
    final Object[] mArgs;

    Action(Method method, Object[] args) {
        mMethod = method;
        mArgs = args;
    }
}
