package com.app.workpulse.audit.util;

import android.util.Patterns;

public class EmailUtil {

    /**
     * True when the text has the shape of an e-mail address; null gives false.
     */
    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
