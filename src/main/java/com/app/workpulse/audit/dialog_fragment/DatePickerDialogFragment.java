/*
 * A DatePickerDialog subclass whose constructors and overrides only call the framework versions,
 * so it behaves like a plain DatePickerDialog.
 */
package com.app.workpulse.audit.dialog_fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialogFragment extends DatePickerDialog {
    /**
     * As in DatePickerDialog, month is zero-based, so January is 0.
     */
    public DatePickerDialogFragment(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    /**
     * themeResId picks the dialog's style instead of the default theme.
     */
    public DatePickerDialogFragment(Context context, int themeResId, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setOnDateSetListener(OnDateSetListener listener) {
        super.setOnDateSetListener(listener);
    }
}
