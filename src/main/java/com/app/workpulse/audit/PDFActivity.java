/*
 * Shows an audit's PDF report, downloaded fresh each time the screen opens, and lets the user
 * share it. onCreate reads the audit id, the name and the flags from the intent, then asks for
 * storage permission. Only when storagePermissionGranted runs is the local file path chosen, any
 * old copy deleted and GetPDFAsyncTask started. That task asks the API for the report's URL and
 * name, downloads the PDF into the shared file field, and back on the main thread renders it or
 * shows an error. The fromFcm flag, set when a notification opened the screen, makes back and up
 * restart MainActivity instead of just finishing.
 */
package com.app.workpulse.audit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.AnalyticsUtil;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.FolderUtil;
import com.app.workpulse.audit.util.IOUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.ServerConnection;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class PDFActivity extends AppPermissionManager {

    private PDFView pdfView;
    /**
     * Set by getIntentData. AUDIT_NAME defaults to "" when the extra is absent, as with the
     * notification intent, and it also names the local file.
     */
    private String AUDIT_ID;
    private String AUDIT_NAME;
    /**
     * Written by setUpPdfFile on the main thread and read by the task on a background thread. It
     * stays null if the report folder cannot be resolved.
     */
    private File file;
    /**
     * Filled from the report response in doInBackground and read in onPostExecute.
     */
    private String reportUrl, auditName;
    private boolean isValidationReport, fromFcm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_report);

        // getIntentData must run before requestForStoragePermission, because the permission
        // callback uses AUDIT_ID and AUDIT_NAME. The setTitle call inside it needs the toolbar
        // title view from setContentView.
        setOrientation();
        initViews();
        setViewsListeners();
        getIntentData();
        setUpActionBar();
        requestForStoragePermission();
    }

    private void setOrientation() {
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void initViews() {
        pdfView = findViewById(R.id.pdfView);
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            AUDIT_ID = extras.getString("extra_audit_id");
            AUDIT_NAME = extras.getString("extra_audit_name", "");
            fromFcm = extras.getBoolean("extra_from_fcm", false);
            isValidationReport = extras.getBoolean("extra_is_validation_report", false);
            setTitle(AUDIT_NAME);
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
    }

    @Override
    public void storagePermissionGranted() {
        AnalyticsUtil.addViewedReportEvent(this, AnalyticsUtil.EVENT_VIEWED_REPORT,
                AUDIT_NAME);
        setUpPdfFile();
    }

    private void setUpPdfFile() {
        if (IOUtil.isExternalStorageWritable()) {
            try {
                // Each "/" becomes " or " so the name cannot create a subfolder; "Site A/B" gives
                // "Site A or B.pdf". If there were no extras, AUDIT_NAME is null, replace throws
                // inside this try, and the storage toast is shown.
                file = new File(FolderUtil.getAppReportFolder(), AUDIT_NAME.replace("/", " or ") + ".pdf");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.STORAGE_UNAVAILABLE), Toast.LENGTH_LONG).show();
                return;
            }
            // If getAppReportFolder throws, the method returns above, so file is set here. Any old
            // copy is removed so that a failed download cannot show a stale report.
            if (file.exists()) {
                file.delete();
            }
            getPDF_URL(AUDIT_ID);
        } else {
            Toast.makeText(this, getString(R.string.STORAGE_UNAVAILABLE), Toast.LENGTH_LONG).show();
        }
    }

    private void setTitle(String title) {
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pdf_report_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A screen opened from a notification may have no app screen behind it, so up starts
            // MainActivity in a fresh task rather than only finishing.
            if (fromFcm) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else if (item.getItemId() == R.id.share) {
            // setUpPdfFile deletes any previous copy, so the file exists only after this screen's
            // download wrote it.
            if (file != null && file.exists()) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("application/pdf");

                Uri data;
                if (Build.VERSION.SDK_INT <= 23) {
                    data = Uri.fromFile(file);
                } else {
                    data = FileProvider.getUriForFile(
                            PDFActivity.this, "com.app.workpulse.audit.fileprovider", file);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                share.putExtra(Intent.EXTRA_STREAM, data);
                startActivity(Intent.createChooser(share, "Share via ... "));
            } else {
                DailogService.showDailog(this, "No Attachment", "No attachment found");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewPdf(Uri uri) {
        pdfView.fromUri(uri).defaultPage(0)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    /**
     * The Authorization value is the token type and the token joined by a space. Without a
     * connection a dialog is shown and the task never runs, so no progress indicator appears.
     */
    public void getPDF_URL(String auditId) {
        UserPreference userPreference = new UserPreference(this);
        String auth = userPreference.getTokenType() + " " + userPreference.getLoginAuth();

        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            new GetPDFAsyncTask(this, auth, auditId).execute("");
        } else {
            DailogService.showDailog(this, "Network Error!!",
                    "Internet Connection not available.");
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the up button: a screen opened from a notification goes back to a fresh
        // MainActivity task.
        if (fromFcm) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void setViewsListeners() {

    }

    /**
     * The Boolean result means "an error occurred", so true leads to the error dialog.
     */
    class GetPDFAsyncTask extends AsyncTask<Object, Object, Boolean> {

        private String TAG = "GetReportDataAsyncTask";
        private CustomProgress customProgress;
        private Context context;
        private String auth, auditId;

        public GetPDFAsyncTask(Context context, String auth, String auditId) {
            this.context = context;
            this.auth = auth;
            this.auditId = auditId;
            // Constructed on the main thread in getPDF_URL, so the progress indicator is up before
            // execute starts the background work.
            customProgress = CustomProgress.show(context, "", false, false, null);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean isErrorOccure = false;
            String response = null;
            try {
                ServerConnection serverConnection = new ServerConnection(context);
                // validationReport is appended as "true" or "false". For example, auditId 42 gives
                // "api/audit/report?auditId=42&validationReport=false".
                response = serverConnection.makeGetRequestWithoutRequestBody(
                        new APIPreference(PDFActivity.this).getAPIUrl() +
                                "api/audit/report?auditId=" + auditId +
                                "&validationReport=" + isValidationReport, auth);
                // Success is judged by Constant.STATUS_CODE being 200. A 200 with a null body
                // skips the download and becomes an error below.
                if (Constant.STATUS_CODE == HttpURLConnection.HTTP_OK) {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        reportUrl = jsonObject.getString("reportUrl");
                        // getString throws JSONException if either key is missing, and the catch
                        // turns that into an error.
                        auditName = jsonObject.getString("auditName");

                        // response now holds the download's result, so a null here also marks an
                        // error.
                        response = new ServerConnection(context).downloadPDFRequest(reportUrl, auth, file);
                    }
                } else {
                    isErrorOccure = true;
                }

                if (response == null) {
                    isErrorOccure = true;
                }
            } catch (Exception ex) {
                isErrorOccure = true;
                ex.printStackTrace();
            }
            return isErrorOccure;
        }

        @Override
        protected void onPostExecute(Boolean isErrorOccure) {
            super.onPostExecute(isErrorOccure);
            if (customProgress != null) {
                customProgress.dismiss(context);
            }
            // Runs before the error check; on failure auditName may still be null, so the title
            // from the intent is kept then.
            if (auditName != null) {
                setTitle(auditName);
            }
            if (!isErrorOccure) {
                // A render failure is reported as a missing PDF reader.
                if (file != null && file.exists()) {
                    try {
                        viewPdf(Uri.fromFile(file));
                    } catch (Exception e) {
                        Toast.makeText(PDFActivity.this,
                                getString(R.string.PDF_READER_NOT_AVAILABLE),
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            } else {
                DailogService.showDailog(PDFActivity.this, "Error!!",
                        "Something went wrong, please try again.");
            }
        }
    }
}
