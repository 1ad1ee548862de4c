package com.youku.aliplayercommon.exception;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

/**
 * An error code of one module, with its message.
 */
public interface ExceptionErrorCode extends ModuleTypeAble {
    String getMessage();

    int getErrorCode();
}
