/*
 * Module identifiers 21 to 24, each constant carrying a fixed numeric id.
 */
package com.youku.aliplayer.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum ApModuleType implements ModuleType {
	ModuleType_P2P(21),
	ModuleType_Ali_Player_Api(22),
	ModuleType_Merge_Url(23),
	ModuleType_Hard_Codec(24),
	;

	private int moduleId;

	private ApModuleType(int moduleId) {
		this.moduleId = moduleId;
	}
	
	@Override
	public final int getModuleId() {
		return moduleId;
	}

	@Override
	public final String getTypeStr() {
		// Enum toString gives the constant name, for example "ModuleType_P2P".
		return this.toString();
	}

}
