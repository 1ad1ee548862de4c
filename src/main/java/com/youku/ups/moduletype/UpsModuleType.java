/*
 * Single-constant enum giving the UPS module id 20 under ModuleType; getTypeStr returns the
 * constant's name, ModuleType_Ups.
 */
package com.youku.ups.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum UpsModuleType implements ModuleType {
    ModuleType_Ups(20);

    private int mId;

    UpsModuleType(int id) {
        this.mId = id;
    }

    @Override
    public final int getModuleId() {
        return mId;
    }

    @Override
    public final String getTypeStr() {
        return this.toString();
    }
}
