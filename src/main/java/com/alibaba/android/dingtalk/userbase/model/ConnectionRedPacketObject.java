/*
 * Decides whether a red-packet banner should be visible at this moment, and records the day a user
 * clicks it. isShow requires all six strings to be non-empty. The current moment must fall inside
 * a whole-day date range and inside a daily clock-time window. The packet must not be closed, and
 * clickDate must differ from today's date. setClickDate writes today's date into clickDate in the
 * same "yyyy-MM-dd" default-locale form that isShow compares against, so a click hides the banner
 * until the next calendar day.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ConnectionRedPacketObject implements Serializable {
    /**
     * Serialized instances are tied to this fixed value; changing it makes copies already
     * serialized fail to deserialize.
     */
    private static final long serialVersionUID = 8404687062782671147L;

    public String url;         // 红包图片的链接
    public String mediaId;     // 图片的ID
    public String startDate;   // 红包显示开始日期
    public String endDate;     // 红包显示结束日期
    public String startTime;   // 红包显示开始时间
    public String endTime;     // 红包显示结束时间
    /**
     * Only ever written by setClickDate as "yyyy-MM-dd". isShow compares it as text with today's
     * date, so a value in any other format never matches.
     */
    public String clickDate;   // 用户最后一次点击时间
    public boolean isClosed;        // 用户是否关闭

    /**
     * Returns true only when every condition holds. A missing field, or a date or time that fails
     * to parse, yields false instead of an exception.
     */
    public boolean isShow() {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        // Both patterns use the device's default locale. dateFormat also produces the string
        // compared with clickDate, so its pattern has to stay the same as the one in setClickDate.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());    // 日期
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());         // 时间

        try {
            // The start date is pinned to 00:00:00 so the whole first day is inside the range.
            Date startDay = dateFormat.parse(startDate);    // 显示开始日期
            Calendar startDayCale = Calendar.getInstance();
            startDayCale.setTime(startDay);
            startDayCale.set(Calendar.HOUR_OF_DAY, 0);
            startDayCale.set(Calendar.MINUTE, 0);
            startDayCale.set(Calendar.SECOND, 0);
            startDay = startDayCale.getTime();

            // The end date is pushed to 23:59:59 so the last day counts too; for example, 22:00 on
            // the end day still passes this bound.
            Date endDay = dateFormat.parse(endDate);    // 显示结束日期
            Calendar endDayCale = Calendar.getInstance();
            endDayCale.setTime(endDay);
            endDayCale.set(Calendar.HOUR_OF_DAY, 23);
            endDayCale.set(Calendar.MINUTE, 59);
            endDayCale.set(Calendar.SECOND, 59);
            endDay = endDayCale.getTime();

            // Read once and used for every comparison and for today's date string, so all checks
            // see the same instant.
            Date currentDay = new Date(System.currentTimeMillis());
            Calendar currentCale = Calendar.getInstance();
            currentCale.setTime(currentDay);

            // The parsed "HH:mm" value gets today's year, month and day, which turns it into a
            // moment today. For example, "09:00" becomes 09:00 today with zero seconds.
            Date startTimePoint = timeFormat.parse(startTime);  // 显示开始时间
            Calendar startPointCale = Calendar.getInstance();
            startPointCale.setTime(startTimePoint);
            startPointCale.set(Calendar.YEAR, currentCale.get(Calendar.YEAR));
            startPointCale.set(Calendar.MONTH, currentCale.get(Calendar.MONTH));
            startPointCale.set(Calendar.DAY_OF_MONTH, currentCale.get(Calendar.DAY_OF_MONTH));
            startTimePoint = startPointCale.getTime();

            // endTime is moved onto today in the same way. With "09:00" and "18:00", a check at
            // 12:30 passes and one at 18:05 fails.
            Date endTimePoint = timeFormat.parse(endTime);    // 显示结束时间
            Calendar endPointCale = Calendar.getInstance();
            endPointCale.setTime(endTimePoint);
            endPointCale.set(Calendar.YEAR, currentCale.get(Calendar.YEAR));
            endPointCale.set(Calendar.MONTH, currentCale.get(Calendar.MONTH));
            endPointCale.set(Calendar.DAY_OF_MONTH, currentCale.get(Calendar.DAY_OF_MONTH));
            endTimePoint = endPointCale.getTime();

            // The date range and the daily window are tested separately, so the current moment has
            // to satisfy both, plus the closed flag and the once-per-day click rule.
            return !isClosed
                    && currentDay.compareTo(startDay) >= 0
                    && currentDay.compareTo(endDay) <= 0
                    && currentDay.compareTo(startTimePoint) >= 0
                    && currentDay.compareTo(endTimePoint) <= 0
                    && !TextUtils.equals(clickDate, dateFormat.format(currentDay));
        } catch (ParseException e) {
            // A parse failure is printed and treated as not showable.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when clickDate changed. It returns false when clickDate already held today's
     * date, so a second click on the same day is reported as no change.
     */
    public boolean setClickDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date currentDay = new Date(System.currentTimeMillis());
        String currentDate = dateFormat.format(currentDay);

        if (TextUtils.equals(currentDate, clickDate)) {
            return false;
        } else {
            clickDate = currentDate;
            return true;
        }
    }
}
