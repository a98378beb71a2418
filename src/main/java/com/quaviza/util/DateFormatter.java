/*
 * Formats the current date and time with a pattern looked up by id in one of two tables, choosing
 * the locale from a language tag.
 */
package com.quaviza.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class DateFormatter {
    private static HashMap defaultPatterns = new DefaultDatePatterns();
    private static HashMap chinesePatterns = new ChineseDatePatterns();

    /**
     * An empty id returns null. An empty language uses the default locale. "zh-CN", in any case,
     * selects simplified Chinese, and any other tag selects US.
     */
    public static String format(String formatId, String lang) {
        Locale locale;

        if (TextUtils.isEmpty(formatId)) {
            return null;
        } else if (TextUtils.isEmpty(lang)) {
            locale = Locale.getDefault();
        } else {
            locale = lang.equalsIgnoreCase("zh-CN")
                ? Locale.SIMPLIFIED_CHINESE
                : Locale.US;
        }
        SimpleDateFormat dateFormat;
        // For Chinese, the Chinese table is tried first. If it has no entry for the id, the
        // default table's pattern is used with the US locale.
        if (locale == Locale.SIMPLIFIED_CHINESE) {
            String pattern = (String) chinesePatterns.get(formatId);
            if (TextUtils.isEmpty(pattern)) {
                pattern = (String) defaultPatterns.get(formatId);
                dateFormat = new SimpleDateFormat(pattern, Locale.US);
            } else {
                dateFormat = new SimpleDateFormat(pattern, locale);
            }
        } else {
            String pattern = (String) defaultPatterns.get(formatId);
            dateFormat = new SimpleDateFormat(pattern, locale);
        }
        // Each call builds a new SimpleDateFormat and formats the time of the call.
        return dateFormat.format(new Date());
    }
}
