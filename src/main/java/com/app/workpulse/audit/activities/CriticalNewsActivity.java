/*
 * Shows one critical news item as an authenticated web page and records it as read once the user
 * confirms with the Got It view. The page URL is the web view API base plus news/content/ and the
 * id from the extras. Every navigation inside the page is routed back through showHtmlData, so
 * same-origin requests get the auth headers. Got It is enabled when the user scrolls to within 10
 * pixels of the bottom, or ten seconds after the page becomes visible if the content already fits.
 * Tapping it runs ReadCriticalNewsHandler, which ends the activity either on HTTP 200 or after an
 * error dialog.
 */
package com.app.workpulse.audit.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.BaseActivity;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.AnalyticsUtil;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.ServerConnection;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CriticalNewsActivity extends BaseActivity {

    private final String LOG_TAG = getClass().getName();
    public static final String EXTRA_CRITICAL_NEWS_ID = "CRITICAL_NEWS_ID";
    /**
     * Delay in milliseconds (10 s) before gotItBtnRunnable checks whether the page fits without
     * scrolling.
     */
    private final long TIME_GOT_IT_ENABLE = 10000;
    /**
     * Stays 0 when the activity is started without extras.
     */
    private int mCriticalNewsId;
    private CustomProgress customProgress;
    private WebView mWebView;
    private TextView mTvGotIt;
    /**
     * Main-thread handler that holds the pending gotItBtnRunnable posts; the scroll listener and
     * onDestroy remove them.
     */
    private Handler mTenSecHandler;
    /**
     * Set only by the WebViewClient error callbacks; until one fires, onBackPressed ignores back
     * once web history is exhausted.
     */
    private boolean mIsBackBtnEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_critical_news);
        mTenSecHandler = new Handler();
        setOrientation();
        // getIntentData must run before initWebView, which builds the URL from mCriticalNewsId,
        // and initViews must run before the listener and WebView setup that use the views.
        getIntentData();
        initViews();
        setViewListeners();
        initWebView();
    }

    private void setOrientation() {
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCriticalNewsId = bundle.getInt(EXTRA_CRITICAL_NEWS_ID);
        }
    }

    private void initViews() {
        mTvGotIt = findViewById(R.id.tv_got_it);
        mWebView = findViewById(R.id.webView);
    }

    private void setViewListeners() {
        mTvGotIt.setOnClickListener(v -> new ReadCriticalNewsHandler().execute());
    }

    private void initWebView() {
        mWebView.setWebViewClient(new CriticalNewsWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setOnScrollChangeListener(new WebViewScrollListener());
        APIPreference mAPIPreference = new APIPreference(this);
        // The base is used as a prefix as is, with no slash added: for id 42 the URL is the base
        // followed by news/content/42.
        showHtmlData(mAPIPreference.getWebViewAPIUrl() + String.format("news/content/%s", mCriticalNewsId));
    }

    private void showHtmlData(String url) {
        // Check if Internet present
        NetworkDetector mNetworkDetector = new NetworkDetector();
        // Without a connection nothing is loaded and no progress dialog is shown.
        if (mNetworkDetector.isConnectingToInternet()) {
            Log.d(LOG_TAG, "Loading: " + url);
            // Stored in the shared customProgress field and dismissed in onPageCommitVisible;
            // ReadCriticalNewsHandler later overwrites the same field.
            customProgress = CustomProgress.show(this, "", false, true, null);
            // Headers are attached only for URLs on the API's own origin, so links leading
            // elsewhere are loaded without the token.
            if (isWebViewApiUrl(url)) {
                UserPreference mUserPreference = new UserPreference(this);
                String mAuthToken = mUserPreference.getAuthToken();
                Map<String, String> mHeaders = new HashMap<>();
                mHeaders.put("Authorization", mAuthToken);
                mHeaders.put("x-wp-version", "2.0");
                mWebView.loadUrl(url, mHeaders);
            } else {
                mWebView.loadUrl(url);
            }
        }
    }

    private boolean isWebViewApiUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(new APIPreference(this).getWebViewAPIUrl());
        // Host and scheme are compared case-insensitively and ports exactly; Uri.getPort returns
        // -1 when no port is written, so a URL with an explicit :443 does not match a base that
        // omits it.
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }

    /**
     * Runs ten seconds after a page commits. A cutoff of zero or less means the content is no
     * taller than the view (allowing 10 px), so there is nothing to scroll and Got It is enabled
     * at once.
     */
    private Runnable gotItBtnRunnable = () -> {
        int scaledPageCutoff = getPageCutoff();
        if (scaledPageCutoff <= 0)
            enableGotItBtn();
    };


    private class CriticalNewsWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mIsBackBtnEnabled = true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            mIsBackBtnEnabled = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            mIsBackBtnEnabled = true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        /**
         * Returning true cancels the WebView's own navigation and reloads the URL through
         * showHtmlData, so the origin check and headers apply to each link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showHtmlData(url);
            return true;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (customProgress != null) {
                customProgress.dismiss(CriticalNewsActivity.this);
            }
            // Each committed page posts another delayed check; removeCallbacks in the scroll
            // listener or onDestroy clears every queued one.
            mTenSecHandler.postDelayed(gotItBtnRunnable, TIME_GOT_IT_ENABLE);
        }
    }

    private class WebViewScrollListener implements View.OnScrollChangeListener {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // scrollY 0 is skipped so that resting at the top never counts as reaching the end,
            // even when the cutoff is negative.
            if (scrollY != 0) {
                int pageCutOff = getPageCutoff();
                // Reaching the cutoff enables the button directly, so the pending timed check is
                // no longer needed.
                if (scrollY >= pageCutOff) {
                    mTenSecHandler.removeCallbacks(gotItBtnRunnable);
                    enableGotItBtn();
                }
            }
        }
    }

    private void enableGotItBtn() {
        mTvGotIt.setEnabled(true);
        mTvGotIt.setAlpha(1.0f);
    }

    /**
     * getContentHeight is scaled by screen density to compare with view pixels. Example: content
     * height 800 at density 2.0 gives 1600; with a view height of 1000 the cutoff is 1600 - 1000 -
     * 10 = 590, so scrolling to 590 px counts as reaching the end.
     */
    private int getPageCutoff() {
        float density = getResources().getDisplayMetrics().density;
        int webViewContentHeight = Math.round(mWebView.getContentHeight() * density);
        int WebViewHeight = mWebView.getHeight();
        int scaledPageCutoff = webViewContentHeight - WebViewHeight - 10;
        return scaledPageCutoff;
    }

    @Override
    public void onBackPressed() {
        // Web history is walked back first; the activity closes only after a load error has set
        // mIsBackBtnEnabled, otherwise back does nothing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mIsBackBtnEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the callback keeps a queued check from touching the views after destruction.
        mTenSecHandler.removeCallbacks(gotItBtnRunnable);
        super.onDestroy();
    }

    private class ReadCriticalNewsHandler extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces whatever dialog customProgress held; it is shown on the main thread before
            // the request starts.
            customProgress = CustomProgress.show(CriticalNewsActivity.this, "", false, true, null);
        }

        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;
            NetworkDetector mNetworkDetector = new NetworkDetector();
            if (mNetworkDetector.isConnectingToInternet()) {
                // The analytics event is sent only when a connection is present, just before the
                // request.
                AnalyticsUtil.viewCriticalNewEvent(CriticalNewsActivity.this, AnalyticsUtil.CRITICAL_NEWS,
                        String.valueOf(mCriticalNewsId));
                ServerConnection mServerConnection = new ServerConnection(CriticalNewsActivity.this);
                APIPreference mAPIPreference = new APIPreference(CriticalNewsActivity.this);
                String apiUrl = mAPIPreference.getAPIUrl();
                UserPreference mUserPreference = new UserPreference(CriticalNewsActivity.this);
                String empId = mUserPreference.getEmpId();
                // empId is inserted as text and the news id as an integer, giving for example
                // ...readNotifications?empId=E1&communicationid=42.
                apiUrl = apiUrl + String.format("api/communication/readNotifications?empId=%s&communicationid=%d", empId, mCriticalNewsId);
                // Without a connection responseString stays null, and onPostExecute then falls
                // back to the generic error unless the status check passes.
                responseString = mServerConnection.makeDeleteAuthRequest(apiUrl);
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (customProgress != null && customProgress.isShowing())
                customProgress.dismiss();
            // Success is decided from the shared Constant.STATUS_CODE value, not from the response
            // body; the body is read only for an error message.
            if (Constant.STATUS_CODE == HttpURLConnection.HTTP_OK) {
                finish();
            } else {
                String errMessage = getString(R.string.err_something_wrong);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A body with a message field replaces the generic text; non-JSON input or
                        // a missing field keeps err_something_wrong.
                        errMessage = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both outcomes end the activity: directly on 200, or when this dialog's listener
                // runs.
                DailogService.showAlertDialogWithListener(CriticalNewsActivity.this, getString(R.string.err),
                        errMessage, () -> finish());
            }
        }
    }
}
