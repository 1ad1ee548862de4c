/*
 * Stand-in for the UT analytics SDK's raw hit builder: page, event id, three args and extras.
 */
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        if (page != null) {
            mFields.put("PAGE", page);
        }
        mFields.put("EVENTID", String.valueOf(eventId));
        if (arg1 != null) {
            mFields.put("ARG1", arg1);
        }
        if (arg2 != null) {
            mFields.put("ARG2", arg2);
        }
        if (arg3 != null) {
            mFields.put("ARG3", arg3);
        }
        setProperties(args);
    }
}
