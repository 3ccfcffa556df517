/*
 * Shows one temperature reading dialog held in a static field, so ScanHelper's device callbacks
 * can find it and write live readings into its answer view. openThermoTempDialog fills in the
 * question title and unit, shows the existing answer, and wires the record and close buttons.
 * Recording hands the shown text to the listener, and both buttons close the dialog through
 * dismiss, which clears the field.
 */
package com.app.workpulse.audit.form.recordtemp;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.recordtemp.enums.ReadingType;
import com.app.workpulse.audit.form.recordtemp.enums.UnitType;
import com.app.workpulse.audit.form.recordtemp.interfeces.ThermoDialogListener;
import com.app.workpulse.audit.managers.AuditAppManager;

public class ThermoWorkDialog {
    /**
     * Null when no dialog is open; callers of getTempRecordDialog check for null before using its
     * views.
     */
    public static Dialog tempRecordDialog;
    public static Dialog openThermoTempDialog(String existingAnswer, String
            questionName, UnitType unitType, String deviceName, ThermoDialogListener LISTENER) {
        // An existing dialog is reused, but setContentView below rebuilds its views, so the texts
        // and click handlers are set again on each call.
        if (tempRecordDialog == null) {
            tempRecordDialog = new Dialog(AuditAppManager.getActivityInstance(), R.style.ThemeDialogCustom);
        }

        tempRecordDialog.setCanceledOnTouchOutside(false);
        tempRecordDialog.setContentView(R.layout.dialog_temp_record_by_device);
        TextView title = tempRecordDialog.findViewById(R.id.questionTitle);
        title.setText(questionName);
        ImageView iv_close = tempRecordDialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing records nothing, so the stored value stays as it was.
                ThermoWorkDialog.dismiss();
            }
        });
        TextView thermoAnswerTV = tempRecordDialog.findViewById(R.id.thermoAnswer);
        TextView thermoUnitTV = tempRecordDialog.findViewById(R.id.thermoUnit);

        thermoUnitTV.setText(unitType.getReadingTypeText());
        TextView record = tempRecordDialog.findViewById(R.id.record);

        // Records whatever the answer view shows: the existing answer, or the latest device
        // reading written by ScanHelper.
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LISTENER != null) {
                    LISTENER.onRecordTemp(thermoAnswerTV.getText().toString(), ReadingType.THERMOWORK);
                }
                ThermoWorkDialog.dismiss();
            }
        });
        updateAnswerUsingDevice(thermoAnswerTV, thermoUnitTV, existingAnswer, unitType.getReadingTypeText());
        // With the outside-touch setting above, back presses and outside taps can't close it; only
        // the two buttons or a dismiss call do.
        tempRecordDialog.setCancelable(false);
        tempRecordDialog.show();
        return tempRecordDialog;
    }

    /**
     * Leaves both views unchanged when the answer is null, empty or the text "null" in any case.
     * Otherwise the unit gets a leading space, so "F" shows as " F".
     */
    public static void updateAnswerUsingDevice(TextView thermoAnswerTV, TextView thermoUnitTV, String answerText, String readingType) {
        if (answerText != null && !"null".equalsIgnoreCase(answerText) && answerText.length() > 0) {
            thermoAnswerTV.setText(answerText);
            thermoUnitTV.setText(" " + readingType);
        }
    }

    public static Dialog getTempRecordDialog(){
        return tempRecordDialog;
    }

    /**
     * Clears the static reference so the next open creates a new Dialog. Closing with the record
     * or close buttons also clears the reference.
     */
    public static void dismiss(){
        if (tempRecordDialog != null) {
            tempRecordDialog.dismiss();
            tempRecordDialog=null;
        }
    }
}
