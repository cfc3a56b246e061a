package com.garravex.nft_client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times are millisecond timestamps, as the server sends them. */
public class DateTimeUtil {
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    public static String getDateToString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }

    /** How long ago the time was, e.g. "刚刚", "5分钟前", "3天前"; older than a year gives the date. */
    public static String convertTimeToFormat(long milliseconds) {
        long diff = System.currentTimeMillis() - milliseconds;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        } else if (diff < 365 * DAY) {
            return diff / (30 * DAY) + "个月前";
        }
        return getDateToString(milliseconds, "yyyy-MM-dd");
    }

    /** Time left until the given end time, e.g. "1天2小时3分"; "已结束" once it has passed. */
    public static String dateDiff(long endMilliseconds) {
        long diff = endMilliseconds - System.currentTimeMillis();
        if (diff <= 0) {
            return "已结束";
        }
        return diff / DAY + "天" + diff % DAY / HOUR + "小时" + diff % HOUR / MINUTE + "分";
    }
}
