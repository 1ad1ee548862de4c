package com.alibaba.dingtalk.doclens;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;

import java.util.Locale;

import unnamed.ToastUtil;
import unnamed.UiHandler;

/**
*scanner回调
*/
public final class DocLensLib$2 implements Callback {
        /**
         * Callback that runs quad detection once its step succeeds.
         */
        final DocLensLib lib;
        final float[] quad;
        final byte[] data;
        final int width;
        final int height;
        final Callback callback;


        public DocLensLib$2(final DocLensLib dl, final float[] quad, final byte[] data, final int width, final int height, final Callback callback) {
            this.lib = dl;
            this.quad = quad;
            this.data = data;
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        /**
         * Progress and exceptions are reposted unchanged to the UI handler, and dropped when
         * callback is null.
         */
        @Override public void onProgress(final Object object, final int progress) {
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onProgress(object, progress);
                    }
                });
            }
        }

        /**
         * Detection runs on a new thread. The native call is made only with an 8-float quad,
         * non-null data and nonzero sizes; otherwise ret is -1. The quad array is passed as
         * outQuad and onSuccess carries null, so the caller's own array is where a result is read.
         */
        @Override public void onSuccess(Object result) {
            ToastUtil.newThread("DocLensLib", 1, Priority.IMMEDIATE).start(new Runnable() {
                @Override public void run() {
                    int ret;
                    if (quad != null && quad.length == 8 && data != null && width != 0 && height != 0) {
                        ret = lib.detectDocQuadUnChecked(quad, data, width, height);
                    } else {
                        ret = -1;
                    }

                    if (callback != null) {
                        final int finalRet = ret;
                        UiHandler.getInstance().post(new Runnable() {
                            @Override public void run() {
                                // Only 0 is success; any other code, including -1 from the checks
                                // above, becomes "-1" with the code in the message.
                                if (finalRet == 0) {
                                    callback.onSuccess(null);
                                } else {
                                    callback.onException("-1", String.format(Locale.getDefault(), "fail to detect quad %d ", finalRet));
                                }

                            }
                        });
                    }

                }
            });
        }

        @Override public void onException(final String errorCode, final String reason) {
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onException(errorCode, reason);
                    }
                });
            }
        }
    }
