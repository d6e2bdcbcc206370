/*
 * Turns a timestamp in seconds into a Chinese chat label by comparing it with the current date. A
 * time from today gives only the time, and yesterday in the same month gives "昨天". Any other day
 * this year gives month and day, and an earlier or later year adds the year. The detail variant
 * keeps hours and minutes on every label, while the list variant drops them except for today. Both
 * variants use the default time zone and locale through Calendar and SimpleDateFormat.
 */
package com.solbeto.sunshine.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天中的时间显示规则
 */
public class ChatDateUtil {
    /**
     * 聊天中的时间显示规则
     *
     * @param timeStamp 时间戳（秒）
     */
    public static String getChatDetailRuleTime(long timeStamp) {
        // The input is in seconds, so it is multiplied by 1000 because Calendar and Date work in
        // milliseconds.
        long times_msec = timeStamp * 1000;
        Calendar calendar_today = Calendar.getInstance();
        Calendar calendar_other = Calendar.getInstance();
        calendar_other.setTimeInMillis(times_msec);
        String date_temp = "";
        String time_format = "M月d日 HH:mm";
        String time_year_format = "yyyy年M月d日 HH:mm";

        // Year is compared first and month second, so only dates in the current month reach the
        // day-difference switch.
        if (calendar_today.get(Calendar.YEAR) == calendar_other
                .get(Calendar.YEAR)) {
            // 与今天在同一年
            if (calendar_today.get(Calendar.MONTH) == calendar_other
                    .get(Calendar.MONTH)) {
                // 与今天在同一月(今天,昨天,其他日期)
                int dayDiff = calendar_today.get(Calendar.DAY_OF_MONTH)
                        - calendar_other.get(Calendar.DAY_OF_MONTH);
                // dayDiff is a plain difference of day-of-month. If today is the 1st, the last day
                // of the previous month fails the month check and shows a date, not "昨天". A future
                // time in this month gives a negative value and falls to default.
                switch (dayDiff) {
                    case 0:
                        // 今天
                        date_temp = getHourAndMin(times_msec);
                        break;
                    case 1:
                        // 昨天
                        date_temp = "昨天" + getHourAndMin(times_msec);
                        break;
                    default:
                        // 某天
                        date_temp = getTime(times_msec, time_format);
                        break;
                }
            } else {
                // 不在同一月
                date_temp = getTime(times_msec, time_format);
            }
        } else {
            // 不在同一年
            date_temp = getYearTime(times_msec, time_year_format);
        }
        return date_temp;

    }

    public static String getHourAndMin(long time) {
        // A new SimpleDateFormat is built on each call, so none is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    public static String getTime(long time, String timeFormat) {
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        return format.format(new Date(time));
    }

    public static String getYearTime(long time, String yearTimeFromat) {
        SimpleDateFormat format = new SimpleDateFormat(yearTimeFromat);
        return format.format(new Date(time));
    }

    /**
     * 获取聊天list 列表的显示规则
     *
     * @param timeStamp 时间戳（秒）
     */
    public static String getChatListlRuleTime(long timeStamp) {
        // The list rules match the detail rules, but the formats drop the time: yesterday is just
        // "昨天", and only today shows HH:mm.
        long times_msec = timeStamp * 1000;
        Calendar calendar_today = Calendar.getInstance();
        Calendar calendar_other = Calendar.getInstance();
        calendar_other.setTimeInMillis(times_msec);
        String date_temp = "";
        String time_format = "M月d日";
        String time_year_format = "yyyy年M月d日";

        if (calendar_today.get(Calendar.YEAR) == calendar_other
                .get(Calendar.YEAR)) {
            // 与今天在同一年
            if (calendar_today.get(Calendar.MONTH) == calendar_other
                    .get(Calendar.MONTH)) {
                // 与今天在同一月(今天,昨天,其他日期)
                int dayDiff = calendar_today.get(Calendar.DAY_OF_MONTH)
                        - calendar_other.get(Calendar.DAY_OF_MONTH);
                switch (dayDiff) {
                    case 0:
                        // 今天
                        date_temp = getHourAndMin(times_msec);
                        break;
                    case 1:
                        // 昨天
                        date_temp = "昨天";
                        break;
                    default:
                        // 某天
                        date_temp = getTime(times_msec, time_format);
                        break;
                }
            } else {
                // 不在同一月
                date_temp = getTime(times_msec, time_format);
            }
        } else {
            // 不在同一年
            date_temp = getYearTime(times_msec, time_year_format);
        }
        return date_temp;

    }
}
