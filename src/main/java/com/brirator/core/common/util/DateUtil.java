package com.brirator.core.common.util;

import java.util.Calendar;

public class DateUtil {

    /**
     * 两个时间之间相隔的自然日数(本地时区)，同一天为0
     */
    public static int daysBetween(long fromMillis, long toMillis) {
        // Rounded, so a day made 23 or 25 hours long by daylight saving still counts as one.
        return Math.round((startOfDay(toMillis) - startOfDay(fromMillis)) / 86400000f);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
