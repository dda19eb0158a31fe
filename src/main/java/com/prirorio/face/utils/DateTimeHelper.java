package com.prirorio.face.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time-based names for saved heads and pictures.
 */
public class DateTimeHelper {

    private static long last;

    /**
     * A name from the current time to the millisecond (yyyyMMddHHmmssSSS), never the same twice in
     * one run.
     */
    public static synchronized String generateSequenceNo() {
        long now = System.currentTimeMillis();
        if (now <= last) {
            now = last + 1;
        }
        last = now;
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now));
    }
}
