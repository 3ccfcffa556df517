/*
 * Shows one filter screen where the user picks a completion-time comparison type from a spinner
 * and a time of day from a TimePickerDialog, both held in one FilterAuditCompletionTimeDetails
 * object. The FilterSelectionListener supplies the starting selection and the title, and receives
 * each change through onItemSelected, so setFilterSelectionListener must be called before
 * onCreateView runs. onCreateView binds views, wires clicks, sets the title and then fills the
 * spinner. Clear rebuilds the details object from scratch and, on non-mobile layouts, also asks
 * the listener to drop this filter.
 */
package com.app.workpulse.audit.filters.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.defined_data_types.AuditCompletionTimeSelectionType;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.interfaces.FilterSelectionListener;
import com.app.workpulse.audit.filters.models.FilterAuditCompletionTimeDetails;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.util.DateService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FilterAuditCompletionTimeFragment extends Fragment {

    private ImageButton mBtnHeaderBack;
    private TextView mTvDoneSelection, mTvFilterTitle, mTvClear, mTvCompletionTime;
    private AppCompatSpinner mSpinnerCompletionTime;

    /**
     * Working copy of this filter's state. It is taken from the listener in onCreateView, replaced
     * by a new default object when it is null or after a reset, and passed back to the listener by
     * the same reference on every change.
     */
    private FilterAuditCompletionTimeDetails mFilterAuditCompletionTimeDetails;

    private FilterSelectionListener mFilterSelectionListener;

    private TimePickerDialog mTimePickerDialog;


    private final String LOG_TAG = FilterAuditCompletionTimeFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_audit_completion_time, container, false);
        // Needs mFilterSelectionListener to be set already. The result may be null when nothing
        // has been chosen yet, which inflateDurationTypes handles by creating a default object.
        mFilterAuditCompletionTimeDetails = (FilterAuditCompletionTimeDetails) mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_COMPLETION_TIME);

        initViews(view);
        setViewsListeners();
        setTitle();
        inflateDurationTypes();

        return view;
    }


    private void initViews(View view) {
        mBtnHeaderBack = (ImageButton) view.findViewById(R.id.btn_header_back);
        mTvDoneSelection = (TextView) view.findViewById(R.id.tv_done_selection);
        mTvFilterTitle = (TextView) view.findViewById(R.id.tv_filter_title);
        mTvClear = (TextView) view.findViewById(R.id.tv_clear);
        mSpinnerCompletionTime = (AppCompatSpinner) view.findViewById(R.id.spinner_completion_time);
        mTvCompletionTime = (TextView) view.findViewById(R.id.tv_completion_time);


        // Back and Done are made visible only on layouts flagged as mobile; otherwise they keep
        // the visibility given in the layout.
        if (getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mBtnHeaderBack.setVisibility(View.VISIBLE);
            mTvDoneSelection.setVisibility(View.VISIBLE);
        }
    }


    private void setViewsListeners() {
        mBtnHeaderBack.setOnClickListener(new ViewClickListener());
        mTvClear.setOnClickListener(new ViewClickListener());
        mTvDoneSelection.setOnClickListener(new ViewClickListener());
        mTvCompletionTime.setOnClickListener(new ViewClickListener());
    }


    public void setFilterSelectionListener(FilterSelectionListener filterSelectionListener) {
        mFilterSelectionListener = filterSelectionListener;
    }


    private void setTitle() {
        String title = getString(FilterOptionDataType.OPTION_TYPE_COMPLETION_TIME.getTitle(mFilterSelectionListener.getModuleFilter()));
        mTvFilterTitle.setText(title);
        mTvClear.setText(getResources().getString(R.string.txt_clear));
    }


    /**
     * Restores the UI from the details object. It sets the time text, then builds a spinner whose
     * items are the enum titles in values() order, so spinner position i stands for
     * AuditCompletionTimeSelectionType.values()[i] in both directions.
     */
    public void inflateDurationTypes() {
        if (null == mFilterAuditCompletionTimeDetails)
            mFilterAuditCompletionTimeDetails = new FilterAuditCompletionTimeDetails();

        mTvCompletionTime.setText(getFormattedTime());

        final ArrayList<String> arrayAdapterItems = new ArrayList<>();
        ArrayAdapter<String> mStringArrayAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrayAdapterItems);
        mStringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCompletionTime.setAdapter(mStringArrayAdapter);

        mSpinnerCompletionTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Depends on the items having been added in values() order; for example, position
                // 2 maps to the third enum constant.
                mFilterAuditCompletionTimeDetails.setAuditCompletionTimeSelectionType(AuditCompletionTimeSelectionType.values()[position]);
                mFilterSelectionListener.onItemSelected(mFilterAuditCompletionTimeDetails);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        for (AuditCompletionTimeSelectionType type : AuditCompletionTimeSelectionType.values()) {
            arrayAdapterItems.add(type.getTitle());
        }

        // The items were added after the adapter was attached, so the spinner must be notified
        // before setSelection can pick a valid position.
        mStringArrayAdapter.notifyDataSetChanged();

        mSpinnerCompletionTime.setSelection(mFilterAuditCompletionTimeDetails.getAuditCompletionTimeSelectionType().ordinal());

    }


    /**
     * Clears the shown time and drops the current object, so inflateDurationTypes creates a fresh
     * default one. Only on non-mobile layouts does it also call clearFilter on the listener.
     */
    public void resetFilter() {
        mTvCompletionTime.setText(null);

        mFilterAuditCompletionTimeDetails = null;
        inflateDurationTypes();
        if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mFilterSelectionListener.clearFilter(FilterOptionDataType.OPTION_TYPE_COMPLETION_TIME);
        }
    }


    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_header_back:
                    mFilterSelectionListener.onBackButtonPressed();
                    break;
                // Done pushes the current details once more and then navigates back, so the
                // listener holds the final state before the screen is left.
                case R.id.tv_done_selection:
                    mFilterSelectionListener.onItemSelected(mFilterAuditCompletionTimeDetails);
                    mFilterSelectionListener.onBackButtonPressed();
                    break;

                case R.id.tv_clear:
                    resetFilter();
                    break;

                case R.id.tv_completion_time:
                    // Opens the picker at the stored time, or at the current time when none is set
                    // yet.
                    showTimePicker(mFilterAuditCompletionTimeDetails.getCompletionTime() != null ? mFilterAuditCompletionTimeDetails.getCompletionTime() : new Date());
                    break;

            }
        }
    }


    /**
     * The calendar starts from the given date, so onTimeSet keeps that date and its seconds and
     * milliseconds and replaces only the hour and minute. For example, a stored 09:15:30 picked as
     * 14:40 becomes 14:40:30 on the same day.
     */
    private void showTimePicker(Date time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        mTimePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                mFilterAuditCompletionTimeDetails.setCompletionTime(calendar.getTime());
                mTvCompletionTime.setText(getFormattedTime());

                mFilterSelectionListener.onItemSelected(mFilterAuditCompletionTimeDetails);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), !(AuditAppManager.getCDFFormat().isTwelveHourFormat()));
        mTimePickerDialog.show();
    }


    /**
     * Returns an empty string when no time has been chosen, so the text view shows blank instead
     * of a formatted value.
     */
    private String getFormattedTime() {
        if (mFilterAuditCompletionTimeDetails.getCompletionTime() != null)
            return DateService.getCurrentTimeString(mFilterAuditCompletionTimeDetails.getCompletionTime());
        else
            return "";
    }


}
