/*
 * Normalizes a date to the start of its local day, so any two moments on the same calendar day
 * give equal timestamps.
 */
package com.melnotra.feiyi.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * @return date 当天零点（本地时区 00:00:00.000）的毫秒时间戳，同一天内的任意时刻得到同一个值
     */
    public static long getDayTimestamp(Date date) {
        // Calendar.getInstance uses the default time zone, so the same Date can map to a different
        // day start if the device zone changes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
