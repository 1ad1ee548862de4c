/*
 * Defines the player-core exception and two enums of error codes it is raised with. Each code
 * holds a fixed integer and builds its message from its constant name plus the type string of the
 * module it belongs to. Core API codes use the 1000 to 1300 range and Android player codes start
 * at 2000. The exception hands its code and info to its base class.
 */
package com.youku.aliplayercore.exception;

import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.moduletype.ApcModuleType;

public class AliPlayerCoreException extends BaseException {

	public AliPlayerCoreException(ExceptionErrorCode errorCode, String errorInfo) {
		super(errorCode, errorInfo);
	}

	@Override
	protected void
    uploadExceptionEvent(ModuleTypeAble moduleTypeAble, int errorCode) {

	}

	public enum AliPlayerCoreErrorCode implements ExceptionErrorCode {

		/**
		 * Codes are grouped by hundreds per operation: 10xx preload, 11xx setDataSource, 12xx
		 * resume and 13xx parcel lookup.
		 */
		AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error(
				1000), AliPlayerCore_PreLoadDateSource_Uri_Has_Hold_Error(1001), AliPlayerCore_SetDataSource_Header_Format_Error(
				1100), AliPlayerCore_SetDataSource_Uri_Has_Hold_Error(1101), AliPlayerCore_Resume_State_Error(
				1200), AliPlayerCore_GetParcelParameter_Get_Parcel_Is_Null(
				1300);

		private int errorCode;

		AliPlayerCoreErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		@Override
		public final String getMessage() {
			// Enums do not override toString here, so for code 1200 the message is the constant
			// name, then " in ", then the core API module's type string.
			return this.toString() + " in " + this.getModuleType().getTypeStr();
		}

		@Override
		public final int getErrorCode() {
			return this.errorCode;
		}

		@Override
		public final ModuleType getModuleType() {
			return ApcModuleType.ModuleType_Ali_Player_Core_Api;
		}
	}

	public enum AndroidPlayerErrorCode implements ExceptionErrorCode {

		/**
		 * Starting at 2000 keeps these codes apart from the core API codes above.
		 */
		AndroidPlayer_SetDataSource_Header_Format_Error(
				2000), AndroidPlayer_UnSupport_Operation(2001);

		private int errorCode;

		AndroidPlayerErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		@Override
		public final String getMessage() {
			return this.toString() + " in " + this.getModuleType().getTypeStr();
		}

		@Override
		public final int getErrorCode() {
			return this.errorCode;
		}

		@Override
		public final ModuleType getModuleType() {
			return ApcModuleType.ModuleType_Android_Player_Api;
		}
	}
}
