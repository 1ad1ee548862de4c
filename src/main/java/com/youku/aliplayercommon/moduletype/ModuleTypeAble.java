package com.youku.aliplayercommon.moduletype;

/**
 * Something that tells which module of the player SDK it belongs to.
 */
public interface ModuleTypeAble {
    ModuleType getModuleType();
}
