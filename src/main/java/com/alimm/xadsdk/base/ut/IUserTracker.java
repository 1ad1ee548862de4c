package com.alimm.xadsdk.base.ut;

import java.util.Map;

/**
 * Where the SDK sends its user-tracking events.
 */
public interface IUserTracker {
    void track(String page, int event, String arg1, String arg2, String arg3, Map<String, String> args);
}
