/*
 * A date-range filter screen: a radio group of preset ranges plus a custom option that reveals
 * start and end date pickers. onCreateView builds the calendars, binds views and listeners, then
 * restores the option already held by the FilterSelectionListener. When the isMobile resource is
 * true, a choice is only committed when Done is tapped. Otherwise each radio change or picked date
 * is pushed to the listener at once. mCalFrom and mCalTo are shared by the radio listener, the
 * pickers and their bounds, and setFilterSelectionListener must run before the view is created
 * because onCreateView reads the listener through onOptionSelected.
 */
package com.app.workpulse.audit.filters.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.dialog_fragment.DatePickerDialogFragment;
import com.app.workpulse.audit.filters.defined_data_types.DateRangeDataType;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.interfaces.FilterSelectionListener;
import com.app.workpulse.audit.util.DateService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FilterDateRangeFragment extends Fragment {

    /**
     * Tag taken from the class name, used only by the orientation log in onConfigurationChanged.
     */
    private final String LOG_TAG = FilterDateRangeFragment.class.getName();
    //Layouts
    private LinearLayout mLayDateSelection, mLayStartDate, mLayEndDate;
    private ImageButton mBtnHeaderBack;
    private Toolbar mFilterHeader;
    //Textviews
    private TextView mTvClear, mTvDoneSelection, mTvFilterTitle, mTvFromDate, mTvToDate;
    //Radiogroup
    private RadioGroup mRgDate;
    //Calendar
    private Calendar mCalFrom, mCalTo, mCalToday;
    //Filter Listener
    private FilterSelectionListener mFilterSelectionListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_TAG, "Orientation Changed.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_date_range, container, false);

        //Init Calendars
        mCalFrom = Calendar.getInstance();
        // mCalFrom and mCalTo both start at the current moment, so a fresh custom range covers a
        // single day.
        mCalTo = Calendar.getInstance();
        mCalToday = Calendar.getInstance();
        // mCalToday copies mCalTo's instant and is the cap for getMaxEndDate;
        // resetCustomSelectedDates never replaces it, so it keeps the time the view was created.
        mCalToday.setTime(mCalTo.getTime());

        //init view and set listeners
        initViews(rootView);
        // Listeners are attached before onOptionSelected, so the check() call there fires
        // DateRangeSelectionListener and shows the custom panel and its dates if the restored
        // option is custom.
        setViewsListeners();
        onOptionSelected();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {

        //Initialize views
        mBtnHeaderBack = (ImageButton) rootView.findViewById(R.id.btn_header_back);
        mTvFilterTitle = (TextView) rootView.findViewById(R.id.tv_filter_title);
        mTvClear = (TextView) rootView.findViewById(R.id.tv_clear);
        mLayDateSelection = (LinearLayout) rootView.findViewById(R.id.lay_date_selection);
        mLayStartDate = (LinearLayout) rootView.findViewById(R.id.lay_start_date);
        mLayEndDate = (LinearLayout) rootView.findViewById(R.id.lay_end_date);
        //Date range options
        mRgDate = (RadioGroup) rootView.findViewById(R.id.rg_date);
        //From date and to date texts
        mTvFromDate = (TextView) rootView.findViewById(R.id.tv_from_date);
        mTvToDate = (TextView) rootView.findViewById(R.id.tv_to_date);
        //Done button
        mTvDoneSelection = (TextView) rootView.findViewById(R.id.tv_done_selection);
        //Filter header
        mFilterHeader = (Toolbar) rootView.findViewById(R.id.filter_list_header);

        // Back and Done are made visible only when isMobile is true; otherwise they keep the
        // visibility the layout gives them.
        if (getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mBtnHeaderBack.setVisibility(View.VISIBLE);
            mTvDoneSelection.setVisibility(View.VISIBLE);
        }
    }

    private void setViewsListeners() {
        mBtnHeaderBack.setOnClickListener(new ViewClickListener());
        mTvClear.setOnClickListener(new ViewClickListener());
        mTvDoneSelection.setOnClickListener(new ViewClickListener());
        mLayStartDate.setOnClickListener(new ViewClickListener());
        mLayEndDate.setOnClickListener(new ViewClickListener());
        mRgDate.setOnCheckedChangeListener(new DateRangeSelectionListener());
    }

    private void setTitle() {
        // The title depends on the listener's module filter, so this throws if no listener has
        // been set.
        String title = getString(FilterOptionDataType.OPTION_TYPE_DATE.getTitle(mFilterSelectionListener.getModuleFilter()));
        mTvFilterTitle.setText(title);

        mTvClear.setText(getResources().getString(R.string.txt_clear));
    }

    public void setFilterSelectionListener(FilterSelectionListener listener) {
        this.mFilterSelectionListener = listener;
    }

   /**
    * Re-checks the radio button whose id the committed DateRangeDataType stores; with nothing
    * committed, the group is left as it is.
    */
   public void onOptionSelected() {
        setTitle();
        if (mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_DATE) != null) {
            int id = ((DateRangeDataType) mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_DATE)).getCheckedBtnId();
            mRgDate.check(id);
        }
    }



    /**
     * Replaces the custom start and end with new calendars at the current time, dropping any
     * picked dates; mCalToday is not touched.
     */
    private void resetCustomSelectedDates() {
        mCalFrom = Calendar.getInstance();
        mCalTo = Calendar.getInstance();
    }

    /**
     * clearCheck fires the radio listener with -1, which hides the custom panel; no button is
     * checked then, so nothing is pushed from there. On mobile the clear is committed later, when
     * Done finds no checked button.
     */
    public void resetDateFilter() {
        resetCustomSelectedDates();
        mRgDate.clearCheck();
        if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mFilterSelectionListener.clearFilter(FilterOptionDataType.OPTION_TYPE_DATE);
        }
    }

    /**
     * The same DateService pattern is used for display text, for the strings stored in CUSTOM and
     * for parsing in getCalFromDate, so all three stay compatible.
     */
    private String getDateInFormat(Calendar calendar) {
        String dateFormat = DateService.getCDFDateFormat();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        return sdf.format(calendar.getTime());
    }

    /**
     * On a ParseException the trace is printed and the current time is returned, so an unreadable
     * stored date makes the picker open at today.
     */
    private Calendar getCalFromDate(String strDate) {
        String dateFormat = DateService.getCDFDateFormat();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        Date date = null;
        try {
            date = sdf.parse(strDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * Earliest start allowed: the end date moved by getMinCustomStartDate days. With an offset of
     * -30 the start can be at most 30 days before the end.
     */
    private long getMinStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCalTo.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, DateRangeDataType.getMinCustomStartDate());

        return calendar.getTimeInMillis();
    }

    /**
     * Latest end allowed: the start plus the absolute offset, capped at today. With an offset of
     * -30 and a start 10 days ago, start+30 falls 20 days ahead, which is after mCalToday, so the
     * current time is used instead.
     */
    private long getMaxEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCalFrom.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, Math.abs(DateRangeDataType.getMinCustomStartDate()));

        //End date can never be later than today
        if (calendar.getTime().after(mCalToday.getTime())) {
            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Reports whether the on-screen choice differs from the committed one. It is true for a
     * different type, for custom with a missing stored date, for custom whose stored dates differ
     * (ignoring case) from the shown text, or when nothing is checked but something is committed.
     * isApplied is never changed, so every other case returns false.
     */
    public boolean isFilterApplied() {
        RadioButton btnSelected = (RadioButton) mRgDate.findViewById(mRgDate.getCheckedRadioButtonId());
        boolean isApplied = false;
        DateRangeDataType dateRangeDataType = (DateRangeDataType) mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_DATE);

        if (btnSelected != null) {
            DateRangeDataType currentDateRangeDataType =  DateRangeDataType.getDateRangeType(btnSelected.getId());
            if (dateRangeDataType != currentDateRangeDataType) {
                return true;
            }
            if (currentDateRangeDataType == DateRangeDataType.CUSTOM) {
                if (dateRangeDataType == DateRangeDataType.CUSTOM) {
                    String[] dates = {dateRangeDataType.getStartDate(), dateRangeDataType.getEndDate()};
                    if (dates[0] == null || dates[1] == null) {
                        return true;
                    }
                    if (!dates[0].equalsIgnoreCase(mTvFromDate.getText().toString()) ||
                            !dates[1].equalsIgnoreCase(mTvToDate.getText().toString())) {
                        return true;
                    }
                }
            }
        } else if (dateRangeDataType != null){
            return true;
        }

        return isApplied;
    }

    /**
     * Only hands the back action to the listener; nothing is committed here.
     */
    public void validateChanges() {
        mFilterSelectionListener.onBackButtonPressed();
    }

    /**
     * One handler for back, clear, done and both date rows, dispatched on view id; each row gets
     * its own instance.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_header_back: {
                    validateChanges();
                    break;
                }
                case R.id.tv_clear: {
                    resetDateFilter();
                    break;
                }
                case R.id.tv_done_selection: {
                    // Done commits the checked option. For custom, the range is read from the two
                    // text views, not the calendars.
                    RadioButton btnSelected = (RadioButton) mRgDate.findViewById(mRgDate.getCheckedRadioButtonId());
                    if (btnSelected != null) {
                        if (btnSelected.getId() == R.id.rb_custom_date) {
                            //sets custom date Range
                                DateRangeDataType.CUSTOM.setCustomDateRange(mTvFromDate.getText().toString(), mTvToDate.getText().toString());
                                mFilterSelectionListener.onItemSelected(DateRangeDataType.CUSTOM);
                        } else {
                            mFilterSelectionListener.onItemSelected(DateRangeDataType.getDateRangeType(btnSelected.getId()));
                        }
                    } else {
                        mFilterSelectionListener.clearFilter(FilterOptionDataType.OPTION_TYPE_DATE);
                    }
                    // Done always ends with the back action, whether a range was set or the filter
                    // cleared.
                    mFilterSelectionListener.onBackButtonPressed();
                    break;
                }
                case R.id.lay_start_date: {
                    // The start picker opens at mCalFrom's date.
                    DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Only year, month and day are set; the time of day kept from
                            // mCalFrom's creation stays and is part of the millisecond bounds
                            // given to the other picker.
                            mCalFrom.set(Calendar.YEAR, year);
                            mCalFrom.set(Calendar.MONTH, monthOfYear);
                            mCalFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            mTvFromDate.setText(getDateInFormat(mCalFrom));
                            // On non-mobile layouts each picked date immediately updates the
                            // shared CUSTOM instance and is pushed to the listener.
                            if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
                                DateRangeDataType.CUSTOM.setCustomDateRange(mTvFromDate.getText().toString(), mTvToDate.getText().toString());
                                mFilterSelectionListener.onItemSelected(DateRangeDataType.CUSTOM);
                            }
                        }
                    }, mCalFrom.get(Calendar.YEAR), mCalFrom.get(Calendar.MONTH), mCalFrom.get(Calendar.DAY_OF_MONTH));

                    // The start is bounded below by getMinStartDate and above by the current end,
                    // so it can never pass the end date.
                    datePickerDialogFragment.getDatePicker().setMinDate(getMinStartDate());
                    datePickerDialogFragment.getDatePicker().setMaxDate(mCalTo.getTimeInMillis());
                    datePickerDialogFragment.show();
                    break;
                }
                case R.id.lay_end_date: {
                    DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            mCalTo.set(Calendar.YEAR, year);
                            mCalTo.set(Calendar.MONTH, monthOfYear);
                            mCalTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            mTvToDate.setText(getDateInFormat(mCalTo));
                            if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
                                DateRangeDataType.CUSTOM.setCustomDateRange(mTvFromDate.getText().toString(), mTvToDate.getText().toString());
                                mFilterSelectionListener.onItemSelected(DateRangeDataType.CUSTOM);
                            }
                        }
                    }, mCalTo.get(Calendar.YEAR), mCalTo.get(Calendar.MONTH), mCalTo.get(Calendar.DAY_OF_MONTH));
                    // The end is bounded below by the start and above by getMaxEndDate, which
                    // never exceeds today.
                    datePickerDialogFragment.getDatePicker().setMinDate(mCalFrom.getTimeInMillis());
                    datePickerDialogFragment.getDatePicker().setMaxDate(getMaxEndDate());
                    datePickerDialogFragment.show();
                    break;
                }
            }
        }
    }

    /**
     * Reacts to every change of the checked radio, including the -1 that clearCheck sends.
     */
    private class DateRangeSelectionListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any non-custom option resets the custom dates, so a later switch back to custom
            // starts from today unless a custom range was committed.
            if (checkedId != R.id.rb_custom_date) {
                resetCustomSelectedDates();
                // The panel fades out over 600 ms and is set to GONE only when the animation ends,
                // so it still takes space during the fade.
                mLayDateSelection.animate().translationY(0).alpha(0).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mLayDateSelection.setVisibility(View.GONE);
                    }
                });
                // The button is looked up again from the group; after clearCheck it is null, so
                // nothing is pushed.
                RadioButton btnSelected = (RadioButton) mRgDate.findViewById(mRgDate.getCheckedRadioButtonId());
                if (btnSelected != null && !getActivity().getResources().getBoolean(R.bool.isMobile)) {
                    mFilterSelectionListener.onItemSelected(DateRangeDataType.getDateRangeType(btnSelected.getId()));
                }
            } else {
                // The panel must be visible at alpha 0 before fading in. setListener(null) removes
                // the hide listener left by an earlier fade-out, which would otherwise set GONE at
                // the end of this fade-in.
                mLayDateSelection.setVisibility(View.VISIBLE);
                mLayDateSelection.setAlpha(0);
                mLayDateSelection.animate().translationY(0).alpha(1).setDuration(600).setListener(null);
                // A committed CUSTOM range with both dates restores the text and, by parsing, the
                // calendars. Any other case shows the current calendar values.
                DateRangeDataType dateRangeDataType = (DateRangeDataType) mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_DATE);
                if (dateRangeDataType == DateRangeDataType.CUSTOM) {
                    if (dateRangeDataType != null && dateRangeDataType.getStartDate() != null && dateRangeDataType.getEndDate() != null) {
                        mTvFromDate.setText(dateRangeDataType.getStartDate());
                        mTvToDate.setText(dateRangeDataType.getEndDate());
                        mCalFrom = getCalFromDate(dateRangeDataType.getStartDate());
                        mCalTo = getCalFromDate(dateRangeDataType.getEndDate());
                    } else {
                        mTvFromDate.setText(getDateInFormat(mCalFrom));
                        mTvToDate.setText(getDateInFormat(mCalTo));
                    }
                } else {
                    mTvFromDate.setText(getDateInFormat(mCalFrom));
                    mTvToDate.setText(getDateInFormat(mCalTo));
                }
                // On non-mobile layouts, choosing custom at once stores the shown range in CUSTOM
                // and pushes it, even before any date is picked.
                if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
                    DateRangeDataType.CUSTOM.setCustomDateRange(mTvFromDate.getText().toString(), mTvToDate.getText().toString());
                    mFilterSelectionListener.onItemSelected(DateRangeDataType.CUSTOM);
                }
            }

        }
    }

}
