package com.youku.aliplayercommon.ut;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.model.EventInfoMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the player SDK's stats events (errors, and timed events from begin to end) to the
 * analytics tracker, under the SDK's page, tagged with the module that sends them.
 */
public class UtHelperProxy {
    private static final String PAGE = "AliPlayer_SDK";
    private static final UtHelperProxy INSTANCE = new UtHelperProxy();
    private final Map<String, Long> beginTimes = new ConcurrentHashMap<>();

    public static UtHelperProxy getInstance() {
        return INSTANCE;
    }

    public static EventInfoMap getEventInfoMap() {
        return new EventInfoMap();
    }

    public void sendErrorEvent(ModuleTypeAble module, String name, int errorCode, EventInfoMap info) {
        info.put("module", module.getModuleType().getTypeStr());
        info.put("errorCode", String.valueOf(errorCode));
        send(name, 0, info);
    }

    public void sendEventBegin(String key) {
        beginTimes.put(key, System.currentTimeMillis());
    }

    /**
     * Sends the event with the time since its begin (0 when it had none).
     */
    public void sendEventEnd(ModuleTypeAble module, String key, EventInfoMap info) {
        Long begin = beginTimes.remove(key);
        info.put("module", module.getModuleType().getTypeStr());
        send(key, begin != null ? System.currentTimeMillis() - begin : 0, info);
    }

    private static void send(String name, long duration, EventInfoMap info) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(name);
        builder.setEventPage(PAGE);
        builder.setDurationOnEvent(duration);
        builder.setProperties(info.getMap());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
