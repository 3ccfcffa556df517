package com.app.workpulse.audit.util;

public class StringUtils {

    /**
     * Null-safe equality: two nulls are equal, a null and a text are not.
     */
    public static boolean compare(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }
}
