/*
 * Lets the user name a new audit and pick a location for a given form, then opens the screen that
 * fills in that form. The form id and name come in as intent extras. The form's locations for the
 * current employee are loaded in the background, and the first one is preselected. Tapping start
 * builds the launch intent and keeps it in mStartAuditIntent. If geofencing applies to the chosen
 * location, launching waits for one location fix inside the area; otherwise the form screen opens
 * at once and this screen finishes.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.workpulse.audit.audit_list.all.intents.StartAuditIntent;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.values.AuditFillMode;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.geo.GeofenceErrorMessages;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.KeyboardUtil;
import com.app.workpulse.audit.views.ListBottomDialogFragment;

import java.util.ArrayList;

public class SurveyActivity extends AppPermissionManager implements View.OnClickListener {
    private LinearLayout locationLayout;
    private TextView locationNameTextView, locationTitle;
    private EditText auditName;
    private Button startAuditButton;
    /**
     * fId and fName come from the extras. locationId and locationName are filled by the background
     * load or the picker; a null locationId makes the start button do nothing.
     */
    private String fId,locationId,locationName,fName;
    private ArrayList<Location> locationArrayList = new ArrayList<>();
    /**
     * Built on the start click and kept so LocationUpdateListener can launch the same intent after
     * the geofence check passes.
     */
    private StartAuditIntent mStartAuditIntent;
    private Location mSelectedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_survey);
        if(getResources().getBoolean(R.bool.isMobile))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fId = bundle.getString("extra_form_id");
            // The name falls back to "" when the bundle lacks the key, so the contains check in
            // onClick and the audit-name prefix get a string.
            fName = bundle.getString("extra_form_name", "");
        }
        setActionOnHeader();
        // Must follow setContentView, because init looks up views and starts the location load
        // that later writes to them.
        init();
    }

    private void setActionOnHeader() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setText(getResources().getString(R.string.SURVEY_HEADER_TITLE));
        findViewById(R.id.btn_header_back).setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(this);
            Intent intentDenied = new Intent();
            setResult(Activity.RESULT_OK, intentDenied);
            finish();
        });
    }

    private void init() {

        startAuditButton = findViewById(R.id.startAuditButton);
        startAuditButton.setOnClickListener(this);
        auditName = findViewById(R.id.auditName);
        locationTitle = findViewById(R.id.locationTitle);
        locationNameTextView = findViewById(R.id.locationName);
        locationLayout = findViewById(R.id.locationLayout);
        locationLayout.setOnClickListener(this);
        TextView expireIn = findViewById(R.id.expiryTitle);
        expireIn.setText("This Audit will expire in 30 days");
        // Runs last, since onPostExecute writes into the views found above.
        getLocations();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.startAuditButton) {
            // A name of only spaces counts as empty and shows the alert instead of starting.
            if (auditName.getText().toString().trim().isEmpty()) {
                DailogService.showDailog(this, "Alert!", "Audit name required.");
            } else if (locationId != null) {
                int formTypeId;
                // A substring match anywhere in the form name: "GSD Weekly" opens GSDFormActivity,
                // while "Weekly" opens FormActivity.
                if (fName.contains("GSD")) {
                    formTypeId = FormType.GSD.getValue();
                    mStartAuditIntent = new StartAuditIntent(this, GSDFormActivity.class);
                } else {
                    formTypeId = FormType.ADHOC.getValue();
                    mStartAuditIntent = new StartAuditIntent(this, FormActivity.class);
                }
                mStartAuditIntent.putExtra("extra_audit_submission_mode", AuditFillMode.NEW.getValue());
                mStartAuditIntent.putExtra("extra_form_type_id", formTypeId);
                // Concatenating with "" stores each extra as a String; a null value becomes the
                // text "null".
                mStartAuditIntent.putExtra("extra_form_id", "" + fId);
                mStartAuditIntent.putExtra("extra_location_id", "" + locationId);
                mStartAuditIntent.putExtra("extra_audit_name", "" + auditName.getText().toString());
                mStartAuditIntent.putExtra("extra_form_name", "" + fName);

                // All three must hold. The permission flag must be set, the location must have
                // geoEnable equal to 1, and both coordinates must be non-zero. For example,
                // geoEnable 1 with lat 12.9 and lng 0 launches directly without a location check.
                if (DatabaseManager.getInstance().getAppPermissions().isGeoFencePermission() && mSelectedLocation.getGeoEnable() == 1
                        && (mSelectedLocation.getLat() != 0.0) && (mSelectedLocation.getLng() != 0)) {
                    // Launching now waits for locationPermissionGranted or the GPS dialog result,
                    // which start LocationManager.
                    requestForLocationAccessPermission();
                } else {
                    startActivity(mStartAuditIntent);
                    // Finishing removes this screen, so going back from the form does not return
                    // here.
                    finish();
                }
            }
        } else if (view.getId() == R.id.locationLayout) {
            // With zero or one location the tap does nothing; with one, the layout is hidden
            // anyway.
            if (locationArrayList.size() > 1) {
                ListBottomDialogFragment listBottomDialogFragment = new ListBottomDialogFragment();
                listBottomDialogFragment.setDataAndListener("Select Location", new ArrayList<>(locationArrayList), (id, categories) -> {
                    Log.d("ITEM", "onItemClick: " + id);
                    // The picked item is read again from the database by its category id, so
                    // mSelectedLocation has the geofence flag and coordinates used above.
                    mSelectedLocation = DatabaseManager.getInstance().getLocationDetail(categories.getCategoryId());
                    locationNameTextView.setText(mSelectedLocation.getLocationAbbr());
                    locationId = mSelectedLocation.getId();
                    locationName = mSelectedLocation.getLocationAbbr();
                }
                );
                listBottomDialogFragment.show(getSupportFragmentManager(), ListBottomDialogFragment.class.getCanonicalName());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful GPS dialog restarts location tracking; a cancelled dialog leaves the
        // screen waiting for another start tap.
        if (requestCode == LocationManager.RC_GPS_DIALOG && resultCode == RESULT_OK) {
            //GPS Enable
            LocationManager.getInstance().initLocationManager(this, new LocationUpdateListener());
            LocationManager.getInstance().start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void locationPermissionGranted() {
        // Location permission is granted
        LocationManager.getInstance().initLocationManager(this, new LocationUpdateListener());
        LocationManager.getInstance().start();
    }

    /**
     * Passes LocationManager callbacks back to this activity, using mSelectedLocation and
     * mStartAuditIntent set during the start click.
     */
    private class LocationUpdateListener implements LocationManager.LocationCallback {
        @Override
        public void locationPermissionRequired() {
            requestForLocationAccessPermission();
        }

        @Override
        public void onLocationChanges(android.location.Location location) {
            fetchLocationAndValidate(location);
            // Tracking stops after the first fix, so a single reading decides whether the audit
            // starts.
            LocationManager.getInstance().stop();
        }

        private void fetchLocationAndValidate(android.location.Location location) {
            if (LocationManager.getInstance().inGeofenceArea(location, mSelectedLocation)) {
                startActivity(mStartAuditIntent);
                finish();
            } else {
                // Outside the area, an alert is shown and the screen stays open, so the user can
                // tap start again.
                GeofenceErrorMessages.showAlertForLocation(SurveyActivity.this, "");
            }
        }
    }

    /**
     * The query runs in doInBackground, off the main thread; onPostExecute runs on the main thread
     * and updates the fields and views.
     */
    private void getLocations() {
        new AsyncTask<Void, Void, ArrayList<Location>>() {

            @Override
            protected ArrayList<Location> doInBackground(Void... voids) {
                ArrayList<Location> loaded = new ArrayList<>();
                loaded.addAll(DatabaseManager.getInstance().getFormsLocations(fId, new UserPreference(SurveyActivity.this).getEmpId()));
                return loaded;
            }

            @Override
            protected void onPostExecute(ArrayList<Location> loaded) {
                locationArrayList.clear();
                locationArrayList.addAll(loaded);
                // One location is preselected and the picker is hidden. Several locations
                // preselect the first and keep the picker. None leaves locationId and locationName
                // null.
                if (locationArrayList.size() == 1) {
                    mSelectedLocation = locationArrayList.get(0);
                    locationId = locationArrayList.get(0).getId();
                    locationName = locationArrayList.get(0).getLocationAbbr();
                    locationLayout.setVisibility(View.GONE);
                    locationTitle.setVisibility(View.GONE);
                } else if (locationArrayList.size() > 0) {
                    mSelectedLocation = locationArrayList.get(0);
                    locationId = locationArrayList.get(0).getId();
                    locationName = locationArrayList.get(0).getLocationAbbr();
                }
                locationNameTextView.setText(locationName);
                // The audit name is prefilled only after loading, for example "Safety" becomes
                // "Safety_" followed by the formatted current date and time.
                auditName.setText(prepareAuditName(fName));
            }
        }.execute();
    }

    public String prepareAuditName(String surveyName) {
        String date = DateService.getCurrentDateString(DateService.getCDFDateTimeFormat());
        String auditName = surveyName + "_" + date;
        return auditName;
    }

    @Override
    protected void onDestroy() {
        // Stopping here keeps location callbacks from reaching a destroyed activity.
        LocationManager.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Gives the same empty RESULT_OK as the header back button.
        Intent intentDenied = new Intent();
        setResult(Activity.RESULT_OK, intentDenied);
        finish();
        super.onBackPressed();
    }
}
