package com.alibaba.android.dingtalkbase.interfaces;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the implementation of a module interface: the class named after the interface with
 * "Impl" appended, made once; null when the module is not present.
 */
public class InterfaceFactory {

    private static final InterfaceFactory sInstance = new InterfaceFactory();

    private final Map<Class<?>, BaseInterface> mInterfaces = new HashMap<Class<?>, BaseInterface>();

    public static InterfaceFactory getInstance() {
        return sInstance;
    }

    public synchronized BaseInterface getInterface(Class<? extends BaseInterface> clazz) {
        BaseInterface impl = mInterfaces.get(clazz);
        if (impl == null) {
            try {
                impl = (BaseInterface) Class.forName(clazz.getName() + "Impl").newInstance();
                mInterfaces.put(clazz, impl);
            } catch (Exception e) {
                return null;
            }
        }
        return impl;
    }
}
