/*
 * Formats timestamps for display: times from today become a fixed prefix plus HH:mm, and all
 * others a full day/month/year and time, both in the device's default time zone. The private
 * helpers compare two instants by calendar day, ignoring time of day.
 */
package com.velrerio.keps.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConvert {

    /**
     * HH is the 24-hour field, so 14:05 formats as 14:05.
     */
    private static String dateFormat = "dd/MM/yyyy HH:mm";
    private static String hourFormat = "HH:mm";

    public static String getDate(long milliSeconds)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        String s;
        // isToday compares calendar days, so timestamps from 00:10 and from 23:50 today both take
        // this branch; 09:30 today yields the prefix followed by 09:30.
        if(DateUtils.isToday(milliSeconds)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(hourFormat);
            s = "bugün " + simpleDateFormat.format(calendar.getTime());
        }
        else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            s = simpleDateFormat.format(calendar.getTime());
        }

        return s;
    }

    private static boolean isBeforeToday(Long ms) {
        Date date = new Date(ms);
        Date today = new Date(System.currentTimeMillis());
        return isBeforeDay(date, today);
    }

    private static boolean  isBeforeDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isBeforeDay(cal1, cal2);
    }

    /**
     * Compares era, then year, then day of year; 23:00 and 01:00 of the same day match on all
     * three, so the result is false.
     */
    private static boolean isBeforeDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        if (cal1.get(Calendar.ERA) < cal2.get(Calendar.ERA)) return true;
        if (cal1.get(Calendar.ERA) > cal2.get(Calendar.ERA)) return false;
        if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) return true;
        if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) return false;
        return cal1.get(Calendar.DAY_OF_YEAR) < cal2.get(Calendar.DAY_OF_YEAR);
    }
}
