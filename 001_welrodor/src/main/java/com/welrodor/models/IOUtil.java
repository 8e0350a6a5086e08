/*
 * Static helpers that format byte counts and ratios as short text using one shared "#.##"
 * DecimalFormat.
 */
package com.welrodor.models;

import java.text.DecimalFormat;

public final class IOUtil {

    private static final double KB = 1024.0;
    private static final double MB = 1024.0 * 1024.0;

    public static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("#.##");

    private IOUtil() {
    }

    /**
     * Uses 1024-based units: 1023 gives "1023 bytes", 1536 gives "1.5 KB", 1048576 gives "1 MB";
     * negative counts fall into the bytes branch.
     */
    public static String getFileSize(long s) {
        if (s < KB) {
            return s + " bytes";
        } else if (s < MB) {
            return PERCENT_FORMAT.format(s / KB) + " KB";
        } else {
            return PERCENT_FORMAT.format(s / MB) + " MB";
        }
    }

    /**
     * An endVal of zero makes an infinite or NaN ratio, which DecimalFormat prints as its infinity
     * or NaN symbol.
     */
    public static String calculatePercent(double currentVal, double endVal) {
        double perc = (currentVal / endVal) * 100;
        return PERCENT_FORMAT.format(perc);
    }
}
