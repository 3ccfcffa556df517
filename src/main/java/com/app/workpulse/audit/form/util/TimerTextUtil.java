/*
 * Formats a numeric seconds string as zero-padded hours, minutes and seconds; for example "3725.9"
 * truncates to 3725, giving "01:02:05".
 */
package com.app.workpulse.audit.form.util;

import java.util.Locale;

public class TimerTextUtil {
    public String getFormattedText(String inputSeconds) {
        long seconds = (long)Double.parseDouble(inputSeconds);
        long hr = seconds / 3600;
        long min = (seconds % 3600) / 60;
        long sec = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hr, min, sec);
    }
}
