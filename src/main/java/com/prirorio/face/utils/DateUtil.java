package com.prirorio.face.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts: the server's "yyyy-MM-dd HH:mm:ss" shown as a day, and today's date as a folder name.
 */
public class DateUtil {

    /**
     * "2017-03-05 12:00:00" gives "2017年03月05日"; a text that is no such date is returned as is.
     */
    public static String strToOther(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Today as "yyyyMMdd".
     */
    public static String dateToString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
