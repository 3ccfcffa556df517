package com.app.workpulse.audit.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts an edit only when the whole text stays a number with at most the given digits before
 * and after the decimal point; e.g. (8, 4) lets "12345678.1234" through but not a ninth digit.
 */
public class NumberInputFilter implements InputFilter {

    private final Pattern mPattern;

    public NumberInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        mPattern = Pattern.compile("\\d{0," + digitsBeforeDecimal + "}(\\.\\d{0," + digitsAfterDecimal + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // null keeps the edit as typed, "" drops it
        return mPattern.matcher(result).matches() ? null : "";
    }
}
