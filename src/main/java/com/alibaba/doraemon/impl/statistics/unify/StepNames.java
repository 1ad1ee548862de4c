package com.alibaba.doraemon.impl.statistics.unify;

/**
 * Names of the full-flow statistics steps and errors.
 */
public class StepNames {

    /**
     * Errors found by the app itself, not reported by a server.
     */
    public enum CustomError {
        REQUEST_IS_NULL("-101", "request is null"),
        IO_EXCEPTION("-102", "io exception"),
        OOM("-103", "out of memory"),
        DECODE_FAILED("-104", "decode failed"),
        APP_DECODE_IS_NULL("-105", "decoded image is null"),
        FETCH_PHOTO_OBJECTS("-106", "fetch photo objects failed");

        private final String mErrorCode;
        private final String mErrorMsg;

        CustomError(String errorCode, String errorMsg) {
            mErrorCode = errorCode;
            mErrorMsg = errorMsg;
        }

        public String getErrorCode() {
            return mErrorCode;
        }

        public String getErrorMsg() {
            return mErrorMsg;
        }
    }
}
