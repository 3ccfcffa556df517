/*
 * Source of a temperature reading; isRecordedByDevice is true only for THERMOWORK and false for
 * MANUAL.
 */
package com.app.workpulse.audit.form.recordtemp.enums;

public enum ReadingType {

    MANUAL, THERMOWORK;

    public boolean isRecordedByDevice() {
        switch (this) {
            case THERMOWORK:
                return true;
        }
        return false;
    }

}
