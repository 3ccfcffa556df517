/*
 * Shows a keypad dialog for one numeric reading and hands the result to a NumberDialogCallBack.
 * Each key edits one EditText through setText, so the decimal-digit filter screens every edit.
 * Done normalises the text with getFormattedAnswer and reports it as a MANUAL reading, and the
 * device icon closes the keypad and asks the caller to record by device instead. The class keeps
 * no fields, so one instance can open any number of dialogs.
 */
package com.app.workpulse.audit.form.recordtemp;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.form.recordtemp.enums.ReadingType;
import com.app.workpulse.audit.form.recordtemp.filter.DecimalDigitsInputFilter;
import com.app.workpulse.audit.form.recordtemp.preference.ThermoLibPreference;
import com.app.workpulse.audit.managers.AuditAppManager;

public class NumberDialog {

    public NumberDialog() {

    }

    /**
     * Shows a keypad for one reading. Close leaves the stored reading as it was, and Done returns
     * the edited one.
     */
    public Dialog openNoDialog(final String reading, String headerTitle, final NumberDialogCallBack callBack) {
        Dialog dialog = new Dialog(AuditAppManager.getActivityInstance(), R.style.ThemeDialogCustom);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_number);

        final EditText reading1 = dialog.findViewById(R.id.et_reading_first);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        final TextView header = dialog.findViewById(R.id.tv_header_title);
        TextView done_button = dialog.findViewById(R.id.done);
        header.setText(headerTitle);
        iv_close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        ImageView recordByDevice = dialog.findViewById(R.id.recordByDevice);
        recordByDevice.setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog is dismissed first, then the caller is told to switch to device
            // recording, with false passed as showProgress.
            callBack.onRecordByDeviceClick(false);
        });

        // Limits typing to the integer and decimal digits of the number format; keypad buttons use
        // setText, which also goes through the filter.
        reading1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Constant.DIGIT_BEFORE_DOT, Constant.DIGIT_AFTER_DOT)});
        ThermoLibPreference thermoLibPreference = new ThermoLibPreference(AuditAppManager.getActivityInstance());
        // The device icon shows only when the stored ThermaLib setting is above zero.
        recordByDevice.setVisibility(thermoLibPreference.getThermaLibSettings() > 0 ? View.VISIBLE : View.GONE);
        reading1.setText(reading);

        ((TextView) dialog.findViewById(R.id.col0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reading1.getText().toString() != null) {

                    // A zero is appended unless the field is exactly "0": "" becomes "0", "12"
                    // becomes "120", and "0" stays "0", so "00" cannot be typed.
                    if (!"0".equalsIgnoreCase(reading1.getText().toString()))
                        reading1.setText(reading1.getText().toString() + "0");
                } else {

                    reading1.setText("0");
                }

            }
        });
        ((TextView) dialog.findViewById(R.id.col1)).setOnClickListener(v -> {
            // getUpdatedString appends the digit, so "3.2" with 5 gives "3.25", and the digit keys
            // below work the same way.
            reading1.setText(getUpdatedString(reading1.getText().toString(), "1"));
        });
        ((TextView) dialog.findViewById(R.id.col2)).setOnClickListener(v -> {
            reading1.setText(getUpdatedString(reading1.getText().toString(), "2"));
        });
        ((TextView) dialog.findViewById(R.id.col3)).setOnClickListener(v -> {
            reading1.setText(getUpdatedString(reading1.getText().toString(), "3"));
        });
        ((TextView) dialog.findViewById(R.id.col4)).setOnClickListener(v -> {
            reading1.setText(getUpdatedString(reading1.getText().toString(), "4"));
        });
        ((TextView) dialog.findViewById(R.id.col5)).setOnClickListener(v -> {
            reading1.setText(getUpdatedString(reading1.getText().toString(), "5"));
        });
        ((TextView) dialog.findViewById(R.id.col6)).setOnClickListener(v -> {
            reading1.setText(getUpdatedString(reading1.getText().toString(), "6"));
        });
        ((TextView) dialog.findViewById(R.id.col7)).setOnClickListener(v -> {
            reading1.setText(getUpdatedString(reading1.getText().toString(), "7"));
        });
        ((TextView) dialog.findViewById(R.id.col8)).setOnClickListener(v -> {
            reading1.setText(getUpdatedString(reading1.getText().toString(), "8"));
        });
        ((TextView) dialog.findViewById(R.id.col9)).setOnClickListener(v -> {
            reading1.setText(getUpdatedString(reading1.getText().toString(), "9"));
        });
        ((TextView) dialog.findViewById(R.id.dot)).setOnClickListener(v -> {
            // An empty field becomes "0." and a lone "-" becomes "-0.", so a digit always comes
            // before the dot. Otherwise "." is appended, and the filter decides whether it is
            // kept.
            if (reading1.getText().toString().length() > 0) {
                if (reading1.getText().toString().length() == 1 && reading1.getText().toString().equalsIgnoreCase("-")) {
                    reading1.setText(reading1.getText().toString() + "0.");
                } else {
                    reading1.setText(reading1.getText().toString() + ".");
                }
            } else
                reading1.setText("0.");
        });

        ((LinearLayout) dialog.findViewById(R.id.cross)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reading1.setText("");
            }
        });

        ((LinearLayout) dialog.findViewById(R.id.back)).setOnClickListener(v -> {
            // Backspace drops the last character, so "12.5" becomes "12.", and an empty field is
            // left as it is.
            if (reading1.getText().toString().length() > 0)
                reading1.setText(reading1.getText().toString().substring(0, reading1.getText().toString().length() - 1) + "");
        });

        ((TextView) dialog.findViewById(R.id.minus)).setOnClickListener(v -> {
            // The minus key works only on an empty field, so a sign can only be typed at the
            // start.
            if (reading1.getText().toString().isEmpty())
                reading1.setText("-");
        });

        done_button.setOnClickListener(v -> {
            // An empty field or a lone "-" reports ""; anything else goes through
            // getFormattedAnswer, so "-0." is reported as "0". The callback runs before the dialog
            // closes.
            callBack.onSingleReadingDone(reading1.getText().toString().length() > 0 && !reading1.getText().toString().equals("-") ? getFormattedAnswer(reading1.getText().toString()) : "", ReadingType.MANUAL);
            dialog.dismiss();
        });

        // Turning cancel off after setCanceledOnTouchOutside(true) stops both the back key and
        // outside taps from closing the dialog, which leaves close, device and Done as the ways
        // out.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Returns the reading with the key appended; for an empty reading that is the key alone, so ""
     * and "7" give "7".
     */
    private String getUpdatedString(String reading, String concatString) {
        String content = "";
        if (reading.length() > 0)
            content = reading + concatString;
        else
            content = concatString;

        return content;
    }

    /**
     * onRecordByDeviceClick receives a showProgress flag, which this dialog always passes as
     * false.
     */
    public interface NumberDialogCallBack {

        void onSingleReadingDone(String temp, ReadingType type);

        void onRecordByDeviceClick(boolean showProgress);
    }

    /**
     * Normalises a typed reading: a trailing dot is dropped ("12." becomes "12"), a leading dot
     * gets a zero (".5" becomes "0.5"), and a value equal to zero loses its minus ("-0.0" becomes
     * "0.0"). Text that still fails Double.parseDouble throws NumberFormatException to the caller.
     */
    public String getFormattedAnswer(String result) {
        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        if (result.startsWith(".")) {
            result = "0" + result;
        }
        if (Double.parseDouble(result) == 0)
            result = result.replace("-", "");
        return result;
    }
}
