/*
 * Extends DimensionValueSet with an event id read from its inherited map, and creates instances
 * through the shared ObjectPool instead of constructors.
 */
package com.alibaba.appmonitor.model;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

import java.util.Map;

import unnamed.IntParser;
import unnamed.ObjectPool;

/**
 * <p>
 * A {@link DimensionValueSet} obtained from the object pool for a raw message.
 * </p>
 * 
 */
public class UTDimensionValueSet extends DimensionValueSet {

    /**
     * Returns 0 when the map is null, when the event-id key is absent, or when parsing throws
     * NumberFormatException. The int is boxed on return, so the result is never null.
     */
    public Integer getEventId() {
        int eventId = 0;
        if (this.map != null) {
            String eventIdStr = this.map.get(LogField.EVENTID.toString());
            if (eventIdStr != null) {
                try {
                    eventId = IntParser.parseIntOrZero(eventIdStr);
                } catch (NumberFormatException e) {
                }
            }
        }
        return eventId;
    }

    @Override
    public void fill(Object... objs) {
        super.fill(objs);
    }

    @Override
    public void clean() {
        super.clean();
    }

    /**
     * The raw message map is handed to obtain along with the class.
     */
    public static UTDimensionValueSet create(Map<String, String> rawMsg) {
        UTDimensionValueSet dimValue = ObjectPool.getInstance().obtain(UTDimensionValueSet.class, rawMsg);
        return dimValue;
    }

}
