/*
 * Enumerates the player-core module types for the shared ModuleType interface, each carrying a
 * fixed numeric id from 10 to 14 and reporting its constant name as its type string.
 */
package com.youku.aliplayercore.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum ApcModuleType implements ModuleType {
    ModuleType_Ali_Player(10),
    ModuleType_Android_Player(11),
    ModuleType_Config_Manager(12),
    ModuleType_Ali_Player_Core_Api(13),
    ModuleType_Android_Player_Api(14),
    ;

    private int moduleId;

    ApcModuleType(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public final int getModuleId() {
        return this.moduleId;
    }

    @Override
    public final String getTypeStr() {
        return this.toString();
    }
}
