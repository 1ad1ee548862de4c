/*
 * Defines a checked exception that carries a numeric code, an extra integer, a message and a
 * reason string, with an optional cause. Callers build instances through the static
 * createErrorDetail factories, and each factory forwards to the matching protected constructor.
 * Fields a constructor does not set keep their initial values: extra stays EXTRA_DEFAULT, and the
 * message and reason stay NULL. Getters and setters then read or overwrite those fields after
 * construction.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.media.MediaType;

/**
 * 视频播放错误详细
 */

public class ErrorDetail extends Exception {
    protected static final String NULL = "";
    /**
     * Value of extra when a constructor is not given one. The field initializer also applies it,
     * so constructors that skip extra still report this value.
     */
    protected static final int EXTRA_DEFAULT = -1;

    private static final long serialVersionUID = 896028334449209295L;

    protected int code;
    protected int extra = EXTRA_DEFAULT;
    protected String errorMessage = NULL;

    // 错误原因码，可更精确的描述出错误原因
    protected String errorReason = NULL;

    protected ErrorDetail() {
    }

    protected ErrorDetail(int code) {
        this(code, EXTRA_DEFAULT, NULL);
    }


    protected ErrorDetail(int code, int extra) {
        this(code, extra, NULL);
    }

    protected ErrorDetail(int code, String errorMessage) {
        this(code, EXTRA_DEFAULT, errorMessage);
    }

    /**
     * The text is not passed to Exception, so the superclass getMessage() stays null for instances
     * built here; only getErrorMessage() returns the text.
     */
    protected ErrorDetail(int code, int extra, String errorMessage) {
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
    }

    protected ErrorDetail(int code, int extra, String errorMessage, Throwable throwable) {
        super(throwable);
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
    }

    protected ErrorDetail(int code, int extra, String errorMessage, Throwable throwable, String errorReason) {
        super(throwable);
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
        this.errorReason = errorReason;
    }

    /**
     * extra is not assigned here, so it keeps EXTRA_DEFAULT from the field initializer.
     */
    protected ErrorDetail(int code, String errorMessage, Throwable throwable) {
        super(throwable);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    /**
     * Only the cause is set. Exception(Throwable) makes getMessage() the cause's toString(), or
     * null for a null cause, while errorMessage remains NULL.
     */
    protected ErrorDetail(Throwable cause) {
        super(cause);
    }

    protected ErrorDetail(String message) {
        super(message);
        this.errorMessage = message;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getExtra() {
        return this.extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public String getErrorMessage() {
        // Falls back to Exception.getMessage() only when errorMessage is null, which happens when
        // null is passed to a constructor or to setErrorMessage. The NULL default is a non-null
        // literal, so it does not trigger the fallback.
        return null != errorMessage ? errorMessage : super.getMessage();
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorReason() {
        // Never returns null: a null reason set through a constructor or setErrorReason is
        // reported as NULL.
        return (null != errorReason) ? errorReason : NULL;
    }

    public void setErrorReason(String reason) {
        errorReason = reason;
    }

    /**
     * Each factory keeps the argument order of the constructor it calls. For example,
     * createErrorDetail(type, 5, 2) yields code 5, extra 2 and errorMessage NULL.
     */
    public static ErrorDetail createErrorDetail(MediaType type, int code) {
        return new ErrorDetail(code);
    }

    public static ErrorDetail createErrorDetail(MediaType type, int code, int extra) {
        return new ErrorDetail(code, extra);
    }

    public static ErrorDetail createErrorDetail(MediaType type) {
        return new ErrorDetail();
    }

    public static ErrorDetail createErrorDetail(MediaType type, int code, String errorMessage) {
        return new ErrorDetail(code, errorMessage);
    }

    public static ErrorDetail createErrorDetail(MediaType type, int code, int extra, String errorMessage) {
        return new ErrorDetail(code, extra, errorMessage);
    }

    public static ErrorDetail createErrorDetail(MediaType type, int code, int extra, String errorMessage, Throwable throwable) {
        return new ErrorDetail(code, extra, errorMessage, throwable);
    }

    public static ErrorDetail createErrorDetail(MediaType type, int code, int extra, String errorMessage, Throwable throwable, String errorReason) {
        return new ErrorDetail(code, extra, errorMessage, throwable, errorReason);
    }
}
