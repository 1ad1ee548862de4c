/*
 * Defines the exception type thrown by the player API and the enum of error codes it carries. Each
 * constructor passes its code, extra text and optional cause or wrapped exception straight to
 * BaseException. Each enum constant pairs a fixed integer with the player API module type, and
 * builds its message from the constant's name plus that module's type string.
 */
package com.youku.aliplayer.exception;

import com.youku.aliplayer.moduletype.ApModuleType;
import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

public class AliPlayerException extends BaseException {

    /**
     * ex_errorCode is a second integer, kept separate from the code's own number, for callers that
     * have a lower-level error value to attach.
     */
    public AliPlayerException(ExceptionErrorCode code, int ex_errorCode, String moreinfo) {
        super(code, ex_errorCode, moreinfo);
    }

    public AliPlayerException(ExceptionErrorCode code,
                                 String moreinfo) {
        super(code, moreinfo);
    }

    public AliPlayerException(Throwable cause, ExceptionErrorCode code,
                                 String moreinfo) {
        super(cause, code, moreinfo);
    }

    public AliPlayerException(BaseException exception, ExceptionErrorCode code,
                                 String moreinfo) {
        super(exception, code, moreinfo);
    }

    @Override
    protected void uploadExceptionEvent(ModuleTypeAble moduleinfo, int errorCode) {

    }

    /**
     * Numbers are grouped by area: 1000 to 1008 for player state and setup, 1100 for UPS, 1200 for
     * P2P, 1300 for merge URL and 1400 for ability parameters.
     */
    public enum ErrorCode implements ExceptionErrorCode {
        AliPlayer_PreLoadDateSource_State_Error(1000),
        AliPlayer_SetDataSource_State_Error(1001),
        AliPlayer_UnSupport_Operation_Error(1002),
        AliPlayer_Resume_State_Error(1003),
        AliPlayer_Get_Parcel_Parameter_Error(1004),
        AliPlayer_Load_Library_Error(1005),
        AliPlayer_Set_Parameter_Error(1006),
        AliPlayer_ChangeDateSource_State_Error(1007),
        AliPlayer_SetDataSource_Error(1008),

        AliPlayerUps_Param_Error(1100),
        AliPlayerP2p_Param_Error(1200),

        AliPlayerMergeUrl_Param_Error(1300),
        AliPlayerAbility_Param_Error(1400),
        /**
         * The only negative code, so it sits outside every numbered group above.
         */
        AliPlayerAbility_Internal_Error(-1),
        ;

        private int errorCode;

        private ErrorCode(int code) {
            errorCode = code;
        }

        @Override
        public final String getMessage() {
            return toString() + " in " + getModuleType().getTypeStr();
        }

        @Override
        public final int getErrorCode() {
            return errorCode;
        }

        @Override
        public final ModuleType getModuleType() {
            return ApModuleType.ModuleType_Ali_Player_Api;
        }

    }
}
