package com.youku.aliplayercommon.moduletype;

/**
 * A module of the player SDK, by id and name.
 */
public interface ModuleType {
    int getModuleId();

    String getTypeStr();
}
