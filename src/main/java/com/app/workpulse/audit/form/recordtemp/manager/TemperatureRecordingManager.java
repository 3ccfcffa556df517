/*
 * Chooses how a temperature answer is captured and passes the result to the caller's
 * TemperatureRecordListener. recordTemp reads a saved setting and opens either a number entry
 * dialog or the device scanning flow through ScanHelper, and the number dialog can also switch
 * over to the device flow. Both paths wrap the caller's listener, so the reported ReadingType
 * reflects the path taken and the unitType passed in is handed back unchanged.
 */
package com.app.workpulse.audit.form.recordtemp.manager;

import com.app.workpulse.audit.form.recordtemp.NumberDialog;
import com.app.workpulse.audit.form.recordtemp.ScanHelper;
import com.app.workpulse.audit.form.recordtemp.enums.ReadingType;
import com.app.workpulse.audit.form.recordtemp.enums.UnitType;
import com.app.workpulse.audit.form.recordtemp.interfeces.ThermoDialogListener;
import com.app.workpulse.audit.form.recordtemp.preference.ThermoLibPreference;
import com.app.workpulse.audit.managers.AuditAppManager;

public class TemperatureRecordingManager {

    /**
     * @param temperatureRecordListener To get temperature values.
     * @param answer                    Answer value if you want to show previous value.
     * @param questionName              Question name
     * @param unitType                  It can be °C or °F
     */

    public void recordTemp(TemperatureRecordListener temperatureRecordListener, final String answer, final String questionName, final UnitType unitType) {
        ReadingType readingType;
        ThermoLibPreference thermoLibPreference = new ThermoLibPreference(AuditAppManager.getInstance());
        int thermoLibSettings = thermoLibPreference.getThermaLibSettings();
        // Any setting above zero selects a device reading, and zero or below means manual entry: 1
        // opens ScanHelper, 0 opens the number dialog.
        if (thermoLibSettings > 0) {
            readingType = ReadingType.THERMOWORK;
        } else {
            readingType = ReadingType.MANUAL;
        }
        switch (readingType) {
            case MANUAL:
                openNoDialog(answer, questionName, unitType, temperatureRecordListener);
                break;
            case THERMOWORK:
                openThermoWork(answer, questionName, unitType, temperatureRecordListener);
                break;
        }
    }

    public void openThermoWork(final String answer, final String questionName, final UnitType unitType, final TemperatureRecordListener temperatureRecordListener) {
        new ScanHelper().recordTemp(answer, questionName, unitType, temperatureRecordListener, new ThermoDialogListener() {
            @Override
            public void onRecordTemp(String temperature, ReadingType readingType) {
                // The readingType reported by the dialog is ignored and replaced with THERMOWORK.
                temperatureRecordListener.onRecordTemp(temperature, ReadingType.THERMOWORK, unitType);
            }
        });

    }

    public void openNoDialog(final String answer, final String questionName, final UnitType unitType, final TemperatureRecordListener temperatureRecordListener) {
        new NumberDialog().openNoDialog(answer, questionName, new NumberDialog.NumberDialogCallBack() {
            @Override
            public void onSingleReadingDone(String value, ReadingType readingType) {
                // Forces MANUAL whatever readingType the dialog reports, and adds the caller's
                // unitType because the dialog does not supply one.
                temperatureRecordListener.onRecordTemp(value, ReadingType.MANUAL, unitType);
            }

            @Override
            public void onRecordByDeviceClick(boolean b) {
                // Switching to a device reading reuses the same answer, question and listener, so
                // the device result reaches the original caller; the boolean argument is not used.
                openThermoWork(answer, questionName, unitType, temperatureRecordListener);
            }
        });
    }
}
