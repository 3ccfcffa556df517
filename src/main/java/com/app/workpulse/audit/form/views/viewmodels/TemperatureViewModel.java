/*
 * Connects a temperature question to the recording manager and the app's settings.
 * recordTemperature starts a reading seeded with the current answer text, the question name and
 * the unit. setReadingType records whether the value came from a device. drawableLeft and
 * getHintText supply the widget's icon and hint.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.recordtemp.enums.ReadingType;
import com.app.workpulse.audit.form.recordtemp.manager.TemperatureRecordListener;
import com.app.workpulse.audit.form.recordtemp.manager.TemperatureRecordingManager;
import com.app.workpulse.audit.form.recordtemp.preference.ThermoLibPreference;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.QuestionEntity;

public class TemperatureViewModel extends ViewGroupViewModel {

    public TemperatureViewModel(String auditId, QuestionEntity entity) {
        super(auditId, entity);
    }

    public void recordTemperature(TemperatureRecordListener recordCallback) {
        TemperatureRecordingManager manager = new TemperatureRecordingManager();
        // A new manager is created for each call, and the current answer's text is passed, or null
        // when the question is unanswered.
        manager.recordTemp(recordCallback, (getAnswer() == null ? null : getAnswer().getAnswer()),
                getQueEty().getQuestionName(), getQueEty().getUnitType());
    }

    public int drawableLeft() {
        boolean isPermission = DatabaseManager.getInstance().getAppPermissions().isIoTPermission();
        ThermoLibPreference libPreference = new ThermoLibPreference(AuditAppManager.getInstance());
        // The icon appears only when the IoT permission is granted and the stored ThermaLib
        // setting is greater than zero; otherwise 0 is returned, meaning no drawable.
        return (isPermission & libPreference.getThermaLibSettings() > 0) ?

                R.drawable.dr_widget_temp_drawable_selector : 0;
    }

    public void setReadingType(ReadingType readingType) {
        // The question's record must be non-null; only the device flag is copied from the reading
        // type.
        getQueEty().getQueRecord().setRecordByDevice(readingType.isRecordedByDevice());
    }

    public String getHintText() {
        // Appends the unit's reading-type text in parentheses after the localized record label.
        return AuditAppManager.getInstance().getResources().getString(R.string.label_record_temp) + " (" +
                getQueEty().getUnitType().getReadingTypeText() + ")";
    }
}
