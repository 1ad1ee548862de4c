/*
 * Hands out Calendar instances through one lazily built SoftReferenceProxy whose creator makes a
 * default-locale Calendar. The proxy's per-thread caching then applies. On the main thread,
 * repeated calls can return the same instance.
 */
package com.alibaba.android.dingtalkbase.performance;

import java.util.Calendar;
import java.util.Locale;

public class CalendarProxy {
    private static volatile SoftReferenceProxy<Calendar> mCalendar = null;

    public static Calendar getCalendar() {
        makeSureSoftProxy();

        return mCalendar.get();
    }

    private static void makeSureSoftProxy() {
        // Double-checked locking. The volatile field lets later calls skip the lock. The second
        // check stops two racing threads from each publishing a proxy.
        if (mCalendar == null) {
            synchronized (CalendarProxy.class) {
                if (mCalendar == null) {
                    SoftReferenceProxy<Calendar> reference = new SoftReferenceProxy<>();
                    reference.setCreator(new SoftReferenceProxy.Creator<Calendar>() {
                        @Override
                        public final Calendar create() {
                            return Calendar.getInstance(Locale.getDefault());
                        }
                    });

                    mCalendar = reference;
                }
            }
        }
    }
}
