package com.alibaba.dingtalk.doclens;

import com.alibaba.wukong.Callback;

/**
*doc info 为空时回调异常
*/
public final class DocLensLib$4 implements Runnable {
        final DocLensLib lib;
        final Callback callback;

        public DocLensLib$4(final DocLensLib dl, final Callback callback) {
            this.lib = dl;
            this.callback = callback;
        }

        /**
         * Runs on whatever thread executes it and does not check for null, so callback must be
         * non-null.
         */
        @Override public void run() {
            this.callback.onException("-1", "doc info param is null");
        }
    }
