package com.youku.aliplayercommon.exception;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

/**
 * Base of the player SDK's exceptions: an error code of a module, an extra code and more info.
 * Each subclass is told the module and code of every exception made, to report it.
 */
public abstract class BaseException extends Exception {
    private final ExceptionErrorCode errorCode;
    private final int subErrorCode;
    private final String errorInfo;

    public BaseException(ExceptionErrorCode code, int exErrorCode, String moreInfo) {
        this(null, code, exErrorCode, moreInfo);
    }

    public BaseException(ExceptionErrorCode code, String moreInfo) {
        this(null, code, 0, moreInfo);
    }

    public BaseException(Throwable cause, ExceptionErrorCode code, String moreInfo) {
        this(cause, code, 0, moreInfo);
    }

    public BaseException(BaseException exception, ExceptionErrorCode code, String moreInfo) {
        this((Throwable) exception, code, 0, moreInfo);
    }

    private BaseException(Throwable cause, ExceptionErrorCode code, int exErrorCode, String moreInfo) {
        super(code.getMessage() + " (" + exErrorCode + ")" + (moreInfo != null ? ": " + moreInfo : ""), cause);
        this.errorCode = code;
        this.subErrorCode = exErrorCode;
        this.errorInfo = moreInfo;
        uploadExceptionEvent(code, code.getErrorCode());
    }

    public ExceptionErrorCode getExceptionErrorCode() {
        return errorCode;
    }

    public int getErrorCode() {
        return errorCode.getErrorCode();
    }

    /**
     * The failing module's own code, 0 when it gave none.
     */
    public int getSubErrorCode() {
        return subErrorCode;
    }

    /**
     * The detail the thrower gave, or null.
     */
    public String getErrorInfo() {
        return errorInfo;
    }

    protected abstract void uploadExceptionEvent(ModuleTypeAble moduleinfo, int errorCode);
}
