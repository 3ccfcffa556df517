/*
 * Shows one filter screen where the user picks a duration comparison type from a spinner and types
 * a number of minutes, both kept in one FilterAuditDurationDetails object. The
 * FilterSelectionListener provides the starting selection and the title, and it is notified of
 * each spinner change and each text edit, so it has to be set before onCreateView runs. The text
 * watcher is attached in setViewsListeners before inflateDurationTypes fills the field, so
 * restoring the saved minutes also counts as an edit and is reported.
 */
package com.app.workpulse.audit.filters.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.defined_data_types.AuditDurationSelectionType;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.interfaces.FilterSelectionListener;
import com.app.workpulse.audit.filters.models.FilterAuditDurationDetails;

import java.util.ArrayList;

public class FilterAuditDurationFragment extends Fragment {


    private ImageButton mBtnHeaderBack;
    private TextView mTvDoneSelection, mTvFilterTitle, mTvClear;
    private AppCompatSpinner mSpinnerDuration;
    private EditText mEtDurationMins;

    private FilterAuditDurationDetails mFilterAuditDurationDetails;

    private FilterSelectionListener mFilterSelectionListener;


    private final String LOG_TAG = FilterAuditDurationFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_audit_duration, container, false);

        // May return null when no duration filter exists yet; inflateDurationTypes then creates a
        // default object.
        mFilterAuditDurationDetails = (FilterAuditDurationDetails) mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_DURATION);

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
        mSpinnerDuration = (AppCompatSpinner) view.findViewById(R.id.spinner_duration);
        mEtDurationMins = (EditText) view.findViewById(R.id.et_duration_minutes);

        if (getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mBtnHeaderBack.setVisibility(View.VISIBLE);
            mTvDoneSelection.setVisibility(View.VISIBLE);
        }
    }


    private void setViewsListeners() {
        mBtnHeaderBack.setOnClickListener(new ViewClickListener());
        mTvClear.setOnClickListener(new ViewClickListener());
        mTvDoneSelection.setOnClickListener(new ViewClickListener());

        // Runs on every edit, including programmatic setText calls. It stores the raw text as
        // given, so the details hold the field's string rather than a parsed number.
        mEtDurationMins.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // A leading zero is not accepted as the first digit
                if (s.toString().length() == 1 && s.toString().startsWith("0")) {
                    // Clearing the Editable runs this watcher again with empty text. That nested
                    // call stores the empty string and notifies the listener, and this outer call
                    // then stops. So typing 0 first leaves the field empty, while 10 is kept.
                    s.clear();
                    return;
                }

                mFilterAuditDurationDetails.setDurationInMinutes(s.toString());
                mFilterSelectionListener.onItemSelected(mFilterAuditDurationDetails);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }


    public void setFilterSelectionListener(FilterSelectionListener filterSelectionListener) {
        mFilterSelectionListener = filterSelectionListener;
    }


    private void setTitle() {
        String title = getString(FilterOptionDataType.OPTION_TYPE_DURATION.getTitle(mFilterSelectionListener.getModuleFilter()));
        mTvFilterTitle.setText(title);
        mTvClear.setText(getResources().getString(R.string.txt_clear));
    }


    public void inflateDurationTypes() {
        if (null == mFilterAuditDurationDetails)
            mFilterAuditDurationDetails = new FilterAuditDurationDetails();

        // Because the watcher is already registered, this setText triggers afterTextChanged, which
        // writes the same value back and calls onItemSelected.
        mEtDurationMins.setText(mFilterAuditDurationDetails.getDurationInMinutes());

        final ArrayList<String> arrayAdapterItems = new ArrayList<>();
        ArrayAdapter<String> mStringArrayAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrayAdapterItems);
        mStringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerDuration.setAdapter(mStringArrayAdapter);

        mSpinnerDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions follow the values() order used by the loop below; for example,
                // position 0 is the first AuditDurationSelectionType constant.
                mFilterAuditDurationDetails.setAuditDurationSelectionType(AuditDurationSelectionType.values()[position]);
                mFilterSelectionListener.onItemSelected(mFilterAuditDurationDetails);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        for (AuditDurationSelectionType type : AuditDurationSelectionType.values()) {
            arrayAdapterItems.add(type.getTitle());
        }

        // The list was filled after setAdapter, so the adapter must be notified before
        // setSelection can reach the restored ordinal.
        mStringArrayAdapter.notifyDataSetChanged();

        mSpinnerDuration.setSelection(mFilterAuditDurationDetails.getAuditDurationSelectionType().ordinal());

    }


    /**
     * The text is not cleared here first. Instead, inflateDurationTypes writes the new default
     * object's minutes into the field, which also reports them through the watcher. The
     * clearFilter call happens only on non-mobile layouts.
     */
    public void resetFilter() {
        mFilterAuditDurationDetails = null;
        inflateDurationTypes();
        if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mFilterSelectionListener.clearFilter(FilterOptionDataType.OPTION_TYPE_DURATION);
        }
    }


    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_header_back:
                    mFilterSelectionListener.onBackButtonPressed();
                    break;
                // Reports the current details once more before going back, so the listener sees
                // the last typed minutes even without further edits.
                case R.id.tv_done_selection:
                    mFilterSelectionListener.onItemSelected(mFilterAuditDurationDetails);
                    mFilterSelectionListener.onBackButtonPressed();
                    break;

                case R.id.tv_clear:
                    resetFilter();
                    break;
            }
        }
    }
}
