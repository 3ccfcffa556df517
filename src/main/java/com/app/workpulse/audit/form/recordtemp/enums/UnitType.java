/*
 * Maps temperature units to their display symbols and back, and parsing falls back to FAHRENHEIT
 * for null or any unrecognised text.
 */
package com.app.workpulse.audit.form.recordtemp.enums;

public enum UnitType {
    FAHRENHEIT, CELSIUS;

    public String getReadingTypeText() {
        switch (this) {
            case FAHRENHEIT:
                return "°F";
            case CELSIUS:
                return "°C";
            default:
                return "";
        }
    }

    /**
     * Exact, case-sensitive match on the symbols that getReadingTypeText returns, so "°C" gives
     * CELSIUS while "C" or "" gives FAHRENHEIT.
     */
    public static UnitType getUnitType(String value) {
        if (value == null) {
            return FAHRENHEIT;
        }
        switch (value) {
            case "°F":
                return FAHRENHEIT;
            case "°C":
                return CELSIUS;
        }
        return FAHRENHEIT;
    }


}
