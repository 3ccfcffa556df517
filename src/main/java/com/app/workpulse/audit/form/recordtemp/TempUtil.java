/*
 * Converts a Celsius reading to Fahrenheit; for example, 25 gives 25 × 9 / 5 + 32 = 77.
 */
package com.app.workpulse.audit.form.recordtemp;

public class TempUtil {

    public static float convertCelsiusToFahrenheit(float celsiusTemp){
        return celsiusTemp * 9.0f / 5.0f + 32;
    }
}
