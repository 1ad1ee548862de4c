/*
 * Forwards stats events to the UtHelperProxy instance; the calls that take no info map get one
 * from UtHelperProxy.getEventInfoMap() on every call.
 */
package com.youku.aliplayercore.ut;

import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtHelperProxy;
import com.youku.aliplayercommon.ut.model.EventInfoMap;
import com.youku.aliplayercore.moduletype.ApcModuleType;

/**
 * The player core's stats events, handed on to the SDK's UtHelperProxy.
 */
public class ApcUtHelper {

    public static EventInfoMap getEventInfoMap() {
        return UtHelperProxy.getEventInfoMap();
    }

    public static void sendErrorEvent(ModuleTypeAble module, String name, int errorCode, EventInfoMap info) {
        UtHelperProxy.getInstance().sendErrorEvent(module, name, errorCode, info);
    }

    public static void sendEvent(ModuleTypeAble module, String name) {
        // The event name goes out as the key of sendEventEnd, and no begin call is made here.
        UtHelperProxy.getInstance().sendEventEnd(module, name, getEventInfoMap());
    }

    /**
     * For a module known only by its id, before any player object exists.
     */
    public static void sendEvent(int moduleId, String name) {
        // Every module type whose id matches sends its own event through a one-off ModuleTypeAble
        // wrapper, so an unknown id sends nothing.
        for (final ApcModuleType type : ApcModuleType.values()) {
            if (type.getModuleId() == moduleId) {
                sendEvent(new ModuleTypeAble() {
                    @Override
                    public ModuleType getModuleType() {
                        return type;
                    }
                }, name);
            }
        }
    }

    /**
     * Begin takes only the key; the module and the info map go with the end call.
     */
    public static void sendEventBegin(String key) {
        UtHelperProxy.getInstance().sendEventBegin(key);
    }

    public static void sendEventEnd(ModuleTypeAble module, String key) {
        sendEventEnd(module, key, getEventInfoMap());
    }

    public static void sendEventEnd(ModuleTypeAble module, String key, EventInfoMap info) {
        UtHelperProxy.getInstance().sendEventEnd(module, key, info);
    }
}
