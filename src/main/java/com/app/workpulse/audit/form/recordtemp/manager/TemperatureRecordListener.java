package com.app.workpulse.audit.form.recordtemp.manager;

import com.app.workpulse.audit.form.recordtemp.enums.ReadingType;
import com.app.workpulse.audit.form.recordtemp.enums.UnitType;

/**
 * Receives the final recorded temperature from TemperatureRecordingManager, whether entered by
 * hand or read from a device.
 */
public interface TemperatureRecordListener {
    /**
     * This is a temperature recording listener
     * @param value It can be temperature value in °F or °C.
     * @param readingType Thermo work or manually entered.
     * @param unitType °F or °C unit type selected.
     */
    void onRecordTemp(String value, ReadingType readingType, UnitType unitType);
}
