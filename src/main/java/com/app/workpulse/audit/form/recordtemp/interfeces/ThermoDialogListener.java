/*
 * Callback that hands back a recorded temperature string together with the source of the reading.
 */
package com.app.workpulse.audit.form.recordtemp.interfeces;

import com.app.workpulse.audit.form.recordtemp.enums.ReadingType;

public interface ThermoDialogListener {
    public void onRecordTemp(String temperature, ReadingType readingType);
}
