/*
 * Formats durations as clock text and converts between date-picker values, yyyy-MM-dd strings and
 * Calendar.
 */
package com.melnotra.feiyi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期与时长的格式化
 */
public class DateUtils {

    /** 生日等日期的显示与提交格式 */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 时长（毫秒）格式化为 mm:ss，满一小时为 HH:mm:ss，例如 65000 → 01:05
     */
    public static String formatDurationTime(long duration) {
        // Negative durations count as 0, and leftover milliseconds are dropped. For example,
        // 3,725,999 ms becomes 3725 s, which formats as 01:02:05.
        long totalSeconds = Math.max(0, duration) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device language.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * DatePicker 回调的年月日转 yyyy-MM-dd
     *
     * @param monthOfYear 月份，从 0 开始（与 Calendar.MONTH 相同）
     */
    public static String getStringDate(int year, int monthOfYear, int dayOfMonth) {
        // The picker month is 0-based, so month 0 prints as 01 and month 11 as 12.
        return String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
    }

    /**
     * 解析 yyyy-MM-dd 开头的日期（其后的时间部分被忽略）；无法解析时返回当前日期
     */
    public static Calendar stringToCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        // A null input returns the current date and time, the same as an unparseable one.
        if (date == null) return calendar;
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // Strict parsing rejects values such as month 13 or day 32 instead of rolling them into
        // the next month or year. parse(String) reads only the leading date, so trailing time text
        // is accepted.
        format.setLenient(false);
        try {
            // On success the time of day is reset to midnight in the default time zone. On failure
            // the calendar keeps the current time.
            calendar.setTime(format.parse(date.trim()));
        } catch (ParseException e) {
            MLog.e("DateUtils", "unparseable date: " + date);
        }
        return calendar;
    }
}
