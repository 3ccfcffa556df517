/*
 * Lets the user edit a set of audit filters and returns them to the launching screen. The starting
 * values come from the launch intent extras. A list of filter options sits in the left container.
 * Each option opens a detail fragment, either in the right container when the layout has one or
 * stacked over the list. The fragments call back through FilterSelectionListener: onOptionSelected
 * records the current option in mSelectedOption and opens its detail view, onItemSelected stores
 * the picked value under that option and updates the list's label, and getCheckedFilterList and
 * getSelectedItem let fragments read the stored state back. applyFilter sends every value back
 * under the same extra keys as an OK result and finishes.
 */
package com.app.workpulse.audit.filters.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.defined_data_types.DateRangeDataType;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.defined_data_types.ModuleFilter;
import com.app.workpulse.audit.filters.fragments.FilterAuditCompletionTimeFragment;
import com.app.workpulse.audit.filters.fragments.FilterAuditDurationFragment;
import com.app.workpulse.audit.filters.fragments.FilterDateRangeFragment;
import com.app.workpulse.audit.filters.fragments.FilterDetailsListFragment;
import com.app.workpulse.audit.filters.fragments.FilterListFragment;
import com.app.workpulse.audit.filters.fragments.FilterLocationSelectionFragment;
import com.app.workpulse.audit.filters.intents.FilterIntent;
import com.app.workpulse.audit.filters.interfaces.FilterSelectionListener;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.app.workpulse.audit.filters.models.FilterAuditCompletionTimeDetails;
import com.app.workpulse.audit.filters.models.FilterAuditDurationDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the working filter values in plain fields for the life of the activity. Fragments never
 * store them; they read and write them only through the listener methods below.
 */
public class FilterActivity extends AppCompatActivity implements FilterSelectionListener {

    private final String LOG_TAG = FilterActivity.class.getSimpleName();

    private FragmentManager mFragmentManager;
    private FilterListFragment mFragmentFilterList;
    private FilterDateRangeFragment mFilterDateRangeFragment;
    private FilterLocationSelectionFragment mFragmentFilterLocationsList;
    private FilterDetailsListFragment mFragmentFilterDetailsList;
    private FilterAuditDurationFragment mFilterAuditDurationFragment;
    private FilterAuditCompletionTimeFragment mFilterAuditCompletionTimeFragment;

    /**
     * Read from the intent and only handed back to fragments through getModuleFilter; nothing here
     * changes it.
     */
    private ModuleFilter mModuleFilter;
    /**
     * Shared state for the listener callbacks. onOptionSelected sets it, and clearAllFilter resets
     * it to the default. onItemSelected and getCheckedFilterList use it to pick which field they
     * touch, so a fragment must report its option before sending items.
     */
    private FilterOptionDataType mSelectedOption = FilterOptionDataType.getDefault();

    /**
     * These two objects are null when that filter is unset; clearFilter and clearAllFilter set
     * them back to null.
     */
    private FilterAuditDurationDetails mFilterAuditDurationDetails;
    private FilterAuditCompletionTimeDetails mFilterAuditCompletionTimeDetails;
    private DateRangeDataType mDateRange;
    /**
     * Each array holds the ids chosen for one option, and null means nothing is chosen. An empty
     * array results when onItemSelected receives an empty list. The employee and created-by
     * options share mEmployeeIds.
     */
    private String[] mLocationIds;
    private String[] mEmployeeIds;
    private String[] mResEmployeeIds;
    private String[] mFormIds;
    private String[] mStatusIds;
    private String[] mAuditTypeIds;


    /**
     * The layout must be set before initRightFragment, because that method checks whether the
     * right container exists. initFilterData runs before either fragment is committed, so the
     * fields already hold the intent values once the fragments start querying this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        mFragmentManager = getSupportFragmentManager();
        initViews();
        setViewsListeners();
        initFilterData();
        initLeftFragment();
        initRightFragment();
    }

    private void initViews() {
        // The isMobile boolean resource picks the mode: phones are locked to portrait with sensor
        // flipping, and other devices to landscape.
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void setViewsListeners() {

    }

    private void initFilterData() {
        // getExtras() must be non-null, so the launching intent has to carry at least one extra. A
        // key that is absent reads as null, which the rest of the class treats as that filter
        // being unset. The same keys are written back in applyFilter.
        mModuleFilter = (ModuleFilter) getIntent().getExtras().getSerializable("extra_module_filter");
        mLocationIds = getIntent().getExtras().getStringArray("extra_location_ids");
        mEmployeeIds = getIntent().getExtras().getStringArray("extra_employee_ids");
        mResEmployeeIds = getIntent().getExtras().getStringArray("extra_res_employee_ids");
        mFormIds = getIntent().getExtras().getStringArray("extra_form_ids");
        mStatusIds = getIntent().getExtras().getStringArray("extra_app_status_ids");
        mAuditTypeIds = getIntent().getExtras().getStringArray("extra_audit_type_ids");
        mDateRange = (DateRangeDataType) getIntent().getExtras().getSerializable("extra_date_range");

        mFilterAuditDurationDetails = (FilterAuditDurationDetails) getIntent().getExtras().getSerializable("extra_audit_duration");
        mFilterAuditCompletionTimeDetails = (FilterAuditCompletionTimeDetails) getIntent().getExtras().getSerializable("extra_audit_completion_time");
    }

    /**
     * Gives each attached fragment this activity as its listener. The attaching instance itself
     * is used, so fragments re-attached on restore, before any field is set, are covered too.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof FilterListFragment) {
            ((FilterListFragment) fragment).setFilterSelectionListener(this);
        }
        if (fragment instanceof FilterDateRangeFragment) {
            ((FilterDateRangeFragment) fragment).setFilterSelectionListener(this);
        }
        if (fragment instanceof FilterLocationSelectionFragment) {
            ((FilterLocationSelectionFragment) fragment).setFilterSelectionListener(this);
        }
        if (fragment instanceof FilterDetailsListFragment) {
            ((FilterDetailsListFragment) fragment).setFilterSelectionListener(this);
        }
        if (fragment instanceof FilterAuditDurationFragment) {
            ((FilterAuditDurationFragment) fragment).setFilterSelectionListener(this);
        }
        if (fragment instanceof FilterAuditCompletionTimeFragment) {
            ((FilterAuditCompletionTimeFragment) fragment).setFilterSelectionListener(this);
        }
    }

    /**
     * The list fragment is tagged with its canonical class name, and onItemSelected finds it again
     * by that tag rather than trusting this field.
     */
    private void initLeftFragment() {
        mFragmentFilterList = new FilterListFragment();
        getFt().add(R.id.fragment_left_filter, mFragmentFilterList, FilterListFragment.class.getCanonicalName())
                .commit();
    }


    private void initRightFragment() {

        // The right container exists only in the two-pane layout. On a single-pane layout nothing
        // is shown here until the user picks an option. In two-pane mode the date range view is
        // the default detail pane, and clearSubCategoryForAll calls this method again to restore
        // it.
        if (findViewById(R.id.fragment_right_filter) != null) {
            mFilterDateRangeFragment = new FilterDateRangeFragment();
            mFilterDateRangeFragment.setFilterSelectionListener(this);
            getFt().add(R.id.fragment_right_filter, mFilterDateRangeFragment, FilterDateRangeFragment.class.getCanonicalName())
                    .addToBackStack(null)
                    .commit();
        }

    }

    /**
     * Fetches the manager lazily, so getFt works even if it is called before onCreate has stored
     * the field.
     */
    private FragmentManager getFm() {
        if (mFragmentManager != null)
            return mFragmentManager;
        mFragmentManager = getSupportFragmentManager();
        return mFragmentManager;
    }

    /**
     * Each call starts a new transaction. The four fade animations cover enter, exit, pop-enter
     * and pop-exit, so back navigation fades too.
     */
    private FragmentTransaction getFt() {
        return getFm().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * A new fragment is built on every open, so each view starts fresh and reloads its state
     * through getSelectedItem or getCheckedFilterList.
     */
    private void openDateRangeFragment() {

        mFilterDateRangeFragment = new FilterDateRangeFragment();
        mFilterDateRangeFragment.setFilterSelectionListener(this);

        // Two-pane mode replaces whatever detail view is in the right container. Single-pane mode
        // adds the view on top of the list in the left container, under a named back-stack entry,
        // so back returns to the list. All the open methods below follow this same pattern.
        if (findViewById(R.id.fragment_right_filter) != null) {
            getFt().replace(R.id.fragment_right_filter, mFilterDateRangeFragment, FilterDateRangeFragment.class.getCanonicalName())
                    .addToBackStack(null)
                    .commit();
        } else {
            getFt().add(R.id.fragment_left_filter, mFilterDateRangeFragment, FilterDateRangeFragment.class.getCanonicalName())
                    .addToBackStack(FilterDateRangeFragment.class.getCanonicalName())
                    .commit();
        }
    }

    private void openLocationSelectionFragment() {

        // Location choices get their own fragment type rather than the shared details list.
        // onBackPressed checks this field when deciding whether to validate.
        mFragmentFilterLocationsList = new FilterLocationSelectionFragment();
        mFragmentFilterLocationsList.setFilterSelectionListener(this);

        if (findViewById(R.id.fragment_right_filter) != null) {
            getFt().replace(R.id.fragment_right_filter, mFragmentFilterLocationsList, FilterLocationSelectionFragment.class.getCanonicalName())
                    .addToBackStack(null)
                    .commit();
        } else {
            getFt().add(R.id.fragment_left_filter, mFragmentFilterLocationsList, FilterLocationSelectionFragment.class.getCanonicalName())
                    .addToBackStack(FilterLocationSelectionFragment.class.getCanonicalName())
                    .commit();
        }
    }

    private void openFilterDetailsListFragment(FilterOptionDataType dataType) {

        // One fragment class serves the employee, responsible-employee, form, created-by, status
        // and audit-type options. The option travels in its arguments under "FILTER_OPTION".
        mFragmentFilterDetailsList = new FilterDetailsListFragment();
        mFragmentFilterDetailsList.setFilterSelectionListener(this);

        Bundle bundle = new Bundle();
        bundle.putSerializable("FILTER_OPTION", dataType);
        mFragmentFilterDetailsList.setArguments(bundle);

        if (findViewById(R.id.fragment_right_filter) != null) {
            getFt().replace(R.id.fragment_right_filter, mFragmentFilterDetailsList, FilterDetailsListFragment.class.getCanonicalName())
                    .addToBackStack(null)
                    .commit();
        } else {
            getFt().add(R.id.fragment_left_filter, mFragmentFilterDetailsList, FilterDetailsListFragment.class.getCanonicalName())
                    .addToBackStack(FilterDetailsListFragment.class.getCanonicalName())
                    .commit();
        }
    }

    private void openAuditDurationFilterFragment() {

        // The duration view follows the same two-pane or single-pane placement as the other open
        // methods.
        mFilterAuditDurationFragment = new FilterAuditDurationFragment();
        mFilterAuditDurationFragment.setFilterSelectionListener(this);

        if (findViewById(R.id.fragment_right_filter) != null) {
            getFt().replace(R.id.fragment_right_filter, mFilterAuditDurationFragment, FilterAuditDurationFragment.class.getCanonicalName())
                    .addToBackStack(null)
                    .commit();
        } else {
            getFt().add(R.id.fragment_left_filter, mFilterAuditDurationFragment, FilterAuditDurationFragment.class.getCanonicalName())
                    .addToBackStack(FilterAuditDurationFragment.class.getCanonicalName())
                    .commit();
        }
    }

    private void openAuditCompletionTimeFilterFragment() {

        // The completion-time view is placed the same way as the duration view.
        mFilterAuditCompletionTimeFragment = new FilterAuditCompletionTimeFragment();
        mFilterAuditCompletionTimeFragment.setFilterSelectionListener(this);

        if (findViewById(R.id.fragment_right_filter) != null) {
            getFt().replace(R.id.fragment_right_filter, mFilterAuditCompletionTimeFragment, FilterAuditCompletionTimeFragment.class.getCanonicalName())
                    .addToBackStack(null)
                    .commit();
        } else {
            getFt().add(R.id.fragment_left_filter, mFilterAuditCompletionTimeFragment, FilterAuditCompletionTimeFragment.class.getCanonicalName())
                    .addToBackStack(FilterAuditCompletionTimeFragment.class.getCanonicalName())
                    .commit();
        }
    }

    @Override
    public ModuleFilter getModuleFilter() {
        return mModuleFilter;
    }

    @Override
    public FilterOptionDataType getSelectedOption() {
        return mSelectedOption;
    }

    @Override
    public void clearFilter(FilterOptionDataType dataType) {
        // Only the field for the given option is nulled. Because created-by and employee share
        // mEmployeeIds, clearing either one clears both.
        switch (dataType) {

            case OPTION_TYPE_DATE:
                mDateRange = null;
                break;
            case OPTION_TYPE_RES_EMPLOYEE:
                mResEmployeeIds = null;
                break;
            case OPTION_TYPE_EMPLOYEE:
                mEmployeeIds = null;
                break;
            case OPTION_TYPE_LOCATION:
                mLocationIds = null;
                break;
            case OPTION_TYPE_FORM:
                mFormIds = null;
                break;
            case OPTION_TYPE_CREATED_BY:
                mEmployeeIds = null;
                break;
            case OPTION_TYPE_STATUS:
                mStatusIds = null;
                break;
            case OPTION_TYPE_DURATION:
                mFilterAuditDurationDetails = null;
                break;
            case OPTION_TYPE_COMPLETION_TIME:
                mFilterAuditCompletionTimeDetails = null;
                break;
            case OPTION_TYPE_AUDIT_TYPE:
                mAuditTypeIds = null;
                break;
        }

        // The label is blanked on the list fragment held in the field. Unlike onItemSelected, this
        // path does not look the fragment up by tag first.
        mFragmentFilterList.setSubCategory("");
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> void onItemSelected(T selectedItem) {

        // The list fragment is looked up by tag so the instance currently attached is updated,
        // even if the field refers to an older one. Nothing happens when no list fragment is
        // attached.
        mFragmentFilterList = (FilterListFragment) mFragmentManager.findFragmentByTag(FilterListFragment.class.getCanonicalName());

        if (mFragmentFilterList != null) {

            // The list starts empty so the label step below can read its size. The date, duration
            // and completion-time cases return early and set their own label.
            List<FilterSubCategories> categoriesList = new ArrayList<>();
            switch (mSelectedOption) {

                case OPTION_TYPE_DATE:
                    // A null date clears both the stored range and the label.
                    mDateRange = (DateRangeDataType) selectedItem;
                    mFragmentFilterList.setSubCategory(mDateRange != null ? mDateRange.getValue() : "");
                    return;
                case OPTION_TYPE_LOCATION:
                    // The cast assumes the detail fragment sends a List of FilterSubCategories.
                    // Only each item's id is kept, in list order. For example, locations with ids
                    // "L1", "L2" and "L3" become a three-element mLocationIds.
                    categoriesList = (List<FilterSubCategories>) selectedItem;
                    mLocationIds = new String[categoriesList.size()];
                    for (int i = 0; i < categoriesList.size(); i++) {
                        mLocationIds[i] = categoriesList.get(i).getCategoryId();
                    }
                    break;
                case OPTION_TYPE_RES_EMPLOYEE:
                    categoriesList = (List<FilterSubCategories>) selectedItem;
                    mResEmployeeIds = new String[categoriesList.size()];
                    for (int i = 0; i < categoriesList.size(); i++) {
                        mResEmployeeIds[i] = categoriesList.get(i).getCategoryId();
                    }
                    break;
                case OPTION_TYPE_EMPLOYEE:
                    categoriesList = (List<FilterSubCategories>) selectedItem;
                    mEmployeeIds = new String[categoriesList.size()];
                    for (int i = 0; i < categoriesList.size(); i++) {
                        mEmployeeIds[i] = categoriesList.get(i).getCategoryId();
                    }
                    break;
                case OPTION_TYPE_FORM:
                    categoriesList = (List<FilterSubCategories>) selectedItem;
                    mFormIds = new String[categoriesList.size()];
                    for (int i = 0; i < categoriesList.size(); i++) {
                        mFormIds[i] = categoriesList.get(i).getCategoryId();
                    }
                    break;
                case OPTION_TYPE_CREATED_BY:
                    categoriesList = (List<FilterSubCategories>) selectedItem;
                    // This writes the same array as the employee case above, so the two options
                    // share one selection.
                    mEmployeeIds = new String[categoriesList.size()];
                    for (int i = 0; i < categoriesList.size(); i++) {
                        mEmployeeIds[i] = categoriesList.get(i).getCategoryId();
                    }
                    break;
                case OPTION_TYPE_STATUS:
                    categoriesList = (List<FilterSubCategories>) selectedItem;
                    mStatusIds = new String[categoriesList.size()];
                    for (int i = 0; i < categoriesList.size(); i++) {
                        mStatusIds[i] = categoriesList.get(i).getCategoryId();
                    }
                    break;
                case OPTION_TYPE_DURATION:
                    // The details object is stored as given. Its getAppliedDuration text becomes
                    // the label, so a null item would fail here.
                    FilterAuditDurationDetails filterAuditDurationDetails = (FilterAuditDurationDetails) selectedItem;
                    mFilterAuditDurationDetails = filterAuditDurationDetails;
                    mFragmentFilterList.setSubCategory(filterAuditDurationDetails.getAppliedDuration());
                    return;
                case OPTION_TYPE_COMPLETION_TIME:
                    // As with duration, the object's own getAppliedCompletionTime text is used as
                    // the label.
                    FilterAuditCompletionTimeDetails filterAuditCompletionTimeDetails = (FilterAuditCompletionTimeDetails) selectedItem;
                    mFilterAuditCompletionTimeDetails = filterAuditCompletionTimeDetails;
                    mFragmentFilterList.setSubCategory(filterAuditCompletionTimeDetails.getAppliedCompletionTime());
                    return;
                case OPTION_TYPE_AUDIT_TYPE:
                    categoriesList = (List<FilterSubCategories>) selectedItem;
                    mAuditTypeIds = new String[categoriesList.size()];
                    for (int i = 0; i < categoriesList.size(); i++) {
                        mAuditTypeIds[i] = categoriesList.get(i).getCategoryId();
                    }
                    break;
            }

            // For multi-selection options the label is the count, and for others it is the first
            // item's name. For example, three chosen forms give "3", a single status gives that
            // status's name, and an empty list gives "".
            if (mSelectedOption.getListType() == FilterOptionDataType.ListType.MULTI_SELECTION) {
                mFragmentFilterList.setSubCategory(categoriesList.size() > 0 ? String.valueOf(categoriesList.size()) : "");
            } else {
                mFragmentFilterList.setSubCategory(categoriesList.size() > 0 ? String.valueOf(categoriesList.get(0).getCategoryName()) : "");
            }
        }
    }

    @Override
    public void onOptionSelected(FilterOptionDataType optionType) {
        // The option is stored before the fragment opens, so that fragment's later calls to
        // getSelectedOption, getCheckedFilterList and onItemSelected apply to it.
        this.mSelectedOption = optionType;

        // The location option has its own fragment. The date, duration and completion-time options
        // have their own fragments as well. All the other options share the details list, which
        // receives the option type.
        switch (optionType) {

            case OPTION_TYPE_DATE:
                openDateRangeFragment();
                break;
            case OPTION_TYPE_RES_EMPLOYEE:
                openFilterDetailsListFragment(optionType);
                break;
            case OPTION_TYPE_EMPLOYEE:
                openFilterDetailsListFragment(optionType);
                break;
            case OPTION_TYPE_LOCATION:
                openLocationSelectionFragment();
                break;
            case OPTION_TYPE_FORM:
                openFilterDetailsListFragment(optionType);
                break;
            case OPTION_TYPE_CREATED_BY:
                openFilterDetailsListFragment(optionType);
                break;
            case OPTION_TYPE_DURATION:
                openAuditDurationFilterFragment();
                break;
            case OPTION_TYPE_COMPLETION_TIME:
                openAuditCompletionTimeFilterFragment();
                break;
            case OPTION_TYPE_STATUS:
                openFilterDetailsListFragment(optionType);
                break;
            case OPTION_TYPE_AUDIT_TYPE:
                openFilterDetailsListFragment(optionType);
                break;
        }
    }

    /**
     * Every item is first marked unchecked, then marked checked if its id matches any stored id
     * for the current option, ignoring case. The passed list is changed in place and returned. For
     * example, with stored ids ["A1"] and items "a1" and "b2", only "a1" ends checked. Each item
     * scans the whole id array, so the cost is items times ids.
     */
    @Override
    public List<? extends FilterSubCategories> getCheckedFilterList(List<? extends FilterSubCategories> unCheckedList) {

        for (int i = 0; i < unCheckedList.size(); i++) {
            unCheckedList.get(i).setChecked(false);
        }

        // When the stored array is null, every item stays unchecked, which is how "no filter"
        // shows in the list.
        switch (mSelectedOption) {

            case OPTION_TYPE_CREATED_BY:
                if (mEmployeeIds != null) {
                    for (int i = 0; i < unCheckedList.size(); i++) {
                        for (int j = 0; j < mEmployeeIds.length; j++) {
                            if (unCheckedList.get(i).getCategoryId().equalsIgnoreCase(mEmployeeIds[j])) {
                                unCheckedList.get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                break;
            case OPTION_TYPE_EMPLOYEE:
                if (mEmployeeIds != null) {
                    for (int i = 0; i < unCheckedList.size(); i++) {
                        for (int j = 0; j < mEmployeeIds.length; j++) {
                            if (unCheckedList.get(i).getCategoryId().equalsIgnoreCase(mEmployeeIds[j])) {
                                unCheckedList.get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                break;
            case OPTION_TYPE_RES_EMPLOYEE:
                if (mResEmployeeIds != null) {
                    for (int i = 0; i < unCheckedList.size(); i++) {
                        for (int j = 0; j < mResEmployeeIds.length; j++) {
                            if (unCheckedList.get(i).getCategoryId().equalsIgnoreCase(mResEmployeeIds[j])) {
                                unCheckedList.get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                break;
            case OPTION_TYPE_LOCATION:
                if (mLocationIds != null) {
                    for (int i = 0; i < unCheckedList.size(); i++) {
                        for (int j = 0; j < mLocationIds.length; j++) {
                            if (unCheckedList.get(i).getCategoryId().equalsIgnoreCase(mLocationIds[j])) {
                                unCheckedList.get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                break;
            case OPTION_TYPE_FORM:
                if (mFormIds != null) {
                    for (int i = 0; i < unCheckedList.size(); i++) {
                        for (int j = 0; j < mFormIds.length; j++) {
                            if (unCheckedList.get(i).getCategoryId().equalsIgnoreCase(mFormIds[j])) {
                                unCheckedList.get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                break;
            case OPTION_TYPE_STATUS:
                if (mStatusIds != null) {
                    for (int i = 0; i < unCheckedList.size(); i++) {
                        for (int j = 0; j < mStatusIds.length; j++) {
                            if (unCheckedList.get(i).getCategoryId().equalsIgnoreCase(mStatusIds[j])) {
                                unCheckedList.get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                break;
            case OPTION_TYPE_AUDIT_TYPE:
                if (mAuditTypeIds != null) {
                    for (int i = 0; i < unCheckedList.size(); i++) {
                        for (int j = 0; j < mAuditTypeIds.length; j++) {
                            if (unCheckedList.get(i).getCategoryId().equalsIgnoreCase(mAuditTypeIds[j])) {
                                unCheckedList.get(i).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                break;
            // These options hold no id list, so the items are returned all unchecked.
            case OPTION_TYPE_DATE:
                break;
            case OPTION_TYPE_DURATION:
                break;
            case OPTION_TYPE_COMPLETION_TIME:
                break;
        }

        return unCheckedList;
    }

    /**
     * The raw field for the option is returned without copying. The caller's T must match its
     * type: a String array for list options, DateRangeDataType for the date, and the details
     * objects for duration and completion time. The result is null when unset.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getSelectedItem(FilterOptionDataType dataType) {

        switch (dataType) {

            case OPTION_TYPE_STATUS:
                return (T) mStatusIds;
            case OPTION_TYPE_CREATED_BY:
                return (T) mEmployeeIds;
            case OPTION_TYPE_EMPLOYEE:
                return (T) mEmployeeIds;
            case OPTION_TYPE_FORM:
                return (T) mFormIds;
            case OPTION_TYPE_LOCATION:
                return (T) mLocationIds;
            case OPTION_TYPE_RES_EMPLOYEE:
                return (T) mResEmployeeIds;
            case OPTION_TYPE_DATE:
                return (T) mDateRange;
            case OPTION_TYPE_DURATION:
                return (T) mFilterAuditDurationDetails;
            case OPTION_TYPE_COMPLETION_TIME:
                return (T) mFilterAuditCompletionTimeDetails;
            case OPTION_TYPE_AUDIT_TYPE:
                return (T) mAuditTypeIds;
        }

        // This is reached only for an option constant that the switch does not list.
        return null;
    }

    @Override
    public void applyFilter() {

        // The keys match those read in initFilterData, so the caller can pass this result straight
        // back in on the next launch. Unset filters are written as null extras rather than left
        // out.
        FilterIntent filterIntent = new FilterIntent();

        filterIntent.putExtra("extra_date_range", mDateRange);
        filterIntent.putExtra("extra_location_ids", mLocationIds);
        filterIntent.putExtra("extra_employee_ids", mEmployeeIds);
        filterIntent.putExtra("extra_res_employee_ids", mResEmployeeIds);
        filterIntent.putExtra("extra_form_ids", mFormIds);
        filterIntent.putExtra("extra_app_status_ids", mStatusIds);
        filterIntent.putExtra("extra_audit_type_ids", mAuditTypeIds);
        filterIntent.putExtra("extra_audit_duration", mFilterAuditDurationDetails);
        filterIntent.putExtra("extra_audit_completion_time", mFilterAuditCompletionTimeDetails);

        // The result must be set before finish so the caller receives it with RESULT_OK.
        setResult(Activity.RESULT_OK, filterIntent);
        finish();
    }

    @Override
    public void clearAllFilter() {

        // All values are dropped and the current option returns to the default. Unlike
        // clearFilter, this also refreshes every label through clearSubCategoryForAll.
        mStatusIds = null;
        mDateRange = null;
        mLocationIds = null;
        mEmployeeIds = null;
        mResEmployeeIds = null;
        mFormIds = null;
        mAuditTypeIds = null;

        mFilterAuditDurationDetails = null;
        mFilterAuditCompletionTimeDetails = null;
        mSelectedOption = FilterOptionDataType.getDefault();

        clearSubCategoryForAll();
    }

    @Override
    public void clearSubCategoryForAll() {
        // The guard makes this do nothing before the list fragment exists. After clearing the
        // labels, initRightFragment adds a fresh date range view in two-pane mode. In single-pane
        // mode it adds nothing.
        if(mFragmentFilterList!=null){
            mFragmentFilterList.clearSubCategoryForAll();
            initRightFragment();
        }
    }

    @Override
    public void removeAllDetailsFragment() {
        // The instanceof check also rejects null, so each detail fragment is removed only if one
        // is attached under its tag, each in its own transaction. The fields are nulled so
        // onBackPressed no longer treats those views as open.
        if (mFragmentManager.findFragmentByTag(FilterDateRangeFragment.class.getCanonicalName()) instanceof FilterDateRangeFragment) {
            getFt().remove(mFragmentManager.findFragmentByTag(FilterDateRangeFragment.class.getCanonicalName())).commit();
            mFilterDateRangeFragment = null;
        }
        if (mFragmentManager.findFragmentByTag(FilterLocationSelectionFragment.class.getCanonicalName()) instanceof FilterLocationSelectionFragment) {
            getFt().remove(mFragmentManager.findFragmentByTag(FilterLocationSelectionFragment.class.getCanonicalName())).commit();
            mFragmentFilterLocationsList = null;
        }
        if (mFragmentManager.findFragmentByTag(FilterDetailsListFragment.class.getCanonicalName()) instanceof FilterDetailsListFragment) {
            getFt().remove(mFragmentManager.findFragmentByTag(FilterDetailsListFragment.class.getCanonicalName())).commit();
            mFragmentFilterDetailsList = null;
        }
        if (mFragmentManager.findFragmentByTag(FilterAuditDurationFragment.class.getCanonicalName()) instanceof FilterAuditDurationFragment) {
            getFt().remove(mFragmentManager.findFragmentByTag(FilterAuditDurationFragment.class.getCanonicalName())).commit();
            mFilterAuditDurationFragment = null;
        }
        if (mFragmentManager.findFragmentByTag(FilterAuditCompletionTimeFragment.class.getCanonicalName()) instanceof FilterAuditCompletionTimeFragment) {
            getFt().remove(mFragmentManager.findFragmentByTag(FilterAuditCompletionTimeFragment.class.getCanonicalName())).commit();
            mFilterAuditCompletionTimeFragment = null;
        }
    }

    @Override
    public void onBackButtonPressed() {
        // The details are removed first. The super call then skips this class's onBackPressed
        // override, so no validateChanges prompt runs.
        removeAllDetailsFragment();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // On phones, if the date, location or details-list view is visible, back calls its
        // validateChanges and leaves closing to that fragment. The duration and completion-time
        // views are not in this chain, and with neither of the three visible, back uses the
        // default handling.
        if (getResources().getBoolean(R.bool.isMobile)) {

            if (mFilterDateRangeFragment != null && mFilterDateRangeFragment.isVisible()) {
                mFilterDateRangeFragment.validateChanges();
            } else if (mFragmentFilterLocationsList != null && mFragmentFilterLocationsList.isVisible()) {
                mFragmentFilterLocationsList.validateChanges();
            } else if (mFragmentFilterDetailsList != null && mFragmentFilterDetailsList.isVisible()) {
                mFragmentFilterDetailsList.validateChanges();
            } else {

                if (mFragmentFilterList != null) {
                    super.onBackPressed();
                }
            }
        } else {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole fragment back
            // stack at once. With the stack empty, the default handling that follows closes the
            // activity.
            mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            super.onBackPressed();
        }
    }
}
