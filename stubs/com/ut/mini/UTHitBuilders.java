/*
 * Stand-in for the UT analytics SDK's hit builders: each builds the field map of one hit.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {

        protected final Map<String, String> mFields = new HashMap<String, String>();

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                mFields.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mFields);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {

        public UTCustomHitBuilder(String eventLabel) {
            mFields.put("EVENTID", "19999");
            mFields.put("ARG1", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            mFields.put("PAGE", page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            mFields.put("ARG3", String.valueOf(duration));
            return this;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {

        public UTControlHitBuilder(String controlName) {
            this(null, controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            mFields.put("EVENTID", "2101");
            if (pageName != null) {
                mFields.put("PAGE", pageName);
            }
            mFields.put("ARG1", controlName);
        }
    }
}
