package com.quaviza.util;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * Excel number formats (as chart number formats carry them) applied to values; Apache POI's
 * DataFormatter does the formatting. Type 2 is a date or time format, type 1 any other format
 * code, and 0 means no format ("General" or none), which callers format themselves.
 */
public final class ValueFormatter {

    private final DataFormatter formatter = new DataFormatter();

    public static String normalizeFormat(String format) {
        return format.trim();
    }

    public int getFormatType(int formatIndex, String format) {
        if (format == null || format.length() == 0 || format.equalsIgnoreCase("General")) {
            return 0;
        }
        return DateUtil.isADateFormat(formatIndex, format) ? 2 : 1;
    }

    public String formatTypeOne(float value, int formatIndex, String format) {
        return this.formatter.formatRawCellContents(value, formatIndex, format);
    }

    /**
     * The value is an Excel date serial number; 43831 is 2020-01-01.
     */
    public String formatTypeTwo(float value, int formatIndex, String format) {
        return this.formatter.formatRawCellContents(value, formatIndex, format);
    }
}
