/*
 * Exception type for the configuration component, built from an error code, a native error number
 * and a detail text. Its upload hook renders its own stack trace to text and sends it as an error
 * event named "ConfigManager_Exception" for the given module.
 */
package com.youku.aliplayercore.config.exception;

import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.ApcUtHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @ClsName: ConfigManagerException
 * @Description: 配置组件异常。
 */
public class ConfigManagerException extends BaseException {

    public ConfigManagerException(
            ExceptionErrorCode errorCode, int errorNo, String errorDetailDescription) {
        super(errorCode, errorNo, errorDetailDescription);
    }

    @Override
    protected void uploadExceptionEvent(ModuleTypeAble moduleType, int errorCode) {
        // The trace is printed into an in-memory writer so it can be attached as a plain string to
        // the event's info map.
        StringWriter errorStackTrace = new StringWriter();
        printStackTrace(new PrintWriter(errorStackTrace));
        EventInfoMap info = ApcUtHelper.getEventInfoMap();
        info.put("configManagerException", "StackTrace: " + errorStackTrace.toString());
        ApcUtHelper.sendErrorEvent(moduleType,
                "ConfigManager_Exception", errorCode, info);
    }

    /**
     * 错误码。
     */
    public enum ErrorCode implements ExceptionErrorCode {
        /**
         * 内部错误
         */
        AliPlayerCore_Ability_Internal_Error(-1);

        private int errorCode;

        ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public final String getMessage() {
            // For example the only constant yields "AliPlayerCore_Ability_Internal_Error in "
            // followed by the config-manager module's type string.
            return toString() + " in " + getModuleType().getTypeStr();
        }

        @Override
        public final int getErrorCode() {
            return this.errorCode;
        }

        @Override
        public final ModuleType getModuleType() {
            // Every constant reports the config-manager module type, whatever its numeric code.
            return ApcModuleType.ModuleType_Config_Manager;
        }
    }
}
