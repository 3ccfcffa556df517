/*
 * Pairs a format pattern string with a flag for whether the twelve-hour clock is used. The fields
 * are package-private, so code in the same package can also read them directly.
 */
package com.app.workpulse.audit.model;

public class CDFormat {

    String format;
    boolean isTwelveHourFormat;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isTwelveHourFormat() {
        return isTwelveHourFormat;
    }

    public void setTwelveHourFormat(boolean twelveHourFormat) {
        isTwelveHourFormat = twelveHourFormat;
    }
}
