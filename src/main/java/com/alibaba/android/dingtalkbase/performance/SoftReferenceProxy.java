/*
 * Lazily produces values from a pluggable Creator. It caches the result behind a soft reference
 * only for calls on the main looper thread, and any other thread gets a freshly built value on
 * each call. setCreator must run before get, or get returns null.
 */
package com.alibaba.android.dingtalkbase.performance;

import android.os.Looper;

import java.lang.ref.SoftReference;

public class SoftReferenceProxy<T> {
    private SoftReference<T> mReference = null;
    private Creator<T> mCreator = null;

    public void setCreator(Creator creator) {
        mCreator = creator;
    }

    /**
     * In Main Thread, use SoftReference to Instance; Out Of Main Thread, not use SoftReference
     *
     * @return target instance
     */
    public T get() {
        T ret = null;

        // mReference is read and written only in this branch, so only the main thread touches it
        // and it needs no lock.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mReference != null) {
                ret = mReference.get();
            }

            if (ret == null) {
                ret = create();
                if (ret != null) {
                    mReference = new SoftReference<>(ret);
                }
            }
        } else {
            ret = create();
        }

        return ret;
    }

    private T create() {
        T ret = null;

        if (mCreator != null) {
            ret = mCreator.create();
        }

        return ret;
    }

    public interface Creator<T> {
        T create();
    }
}
