package com.app.workpulse.audit.form.recordtemp.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts a reading with an optional leading minus and at most the given digits before and after
 * the dot. Of a change that would break this, only the part that still fits is taken: the keypad
 * replaces the whole text (setText), so "1234" + "5" keeps "1234".
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeDot, int digitsAfterDot) {
        pattern = Pattern.compile("-?[0-9]{0," + digitsBeforeDot + "}(\\.[0-9]{0," + digitsAfterDot + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = end; i >= start; i--) {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, i) + dest.subSequence(dend, dest.length());
            if (pattern.matcher(result).matches()) {
                return i == end ? null : source.subSequence(start, i);
            }
        }
        return dest.subSequence(dstart, dend);
    }
}
