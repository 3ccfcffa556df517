/*
 * Shows a page in a WebView, using the URL and title passed as extras. The URL extra is read three
 * ways. A valid URL gets the employee id appended. Text containing "helplink=" becomes a help page
 * address on the configured API base. Anything else is rendered as HTML. Pages load only when the
 * network is available, and requests to the API host carry the auth token. Back steps through
 * WebView history, then returns RESULT_OK only if some page finished loading.
 */
package com.app.workpulse.audit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.constant.HelpSectionId;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.NetworkDetector;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

    private String LOG_TAG = WebViewActivity.class.getCanonicalName();

    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_TITLE = "TITLE";

    private WebView mWebView;
    private TextView mTvNoHelp;
    private String mUrlToLoad;
    private CustomProgress customProgress;
    private String mHeaderTitle;
    /**
     * Set by onPageFinished and read by onBackPressed to choose the activity result.
     */
    private boolean mIsUrlLoaded;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_web_view);

        // Order matters: extras are read before initViews sets the title, and initViews finds
        // mWebView before initWebView configures it.
        getIntentData();
        initViews();
        setViewListeners();
        initWebView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUrlToLoad = bundle.getString(EXTRA_URL);
            mHeaderTitle = bundle.getString(EXTRA_TITLE);
        }
    }

    private void initViews() {
        mTvNoHelp = (TextView) findViewById(R.id.tv_no_help);
        mWebView = (WebView) findViewById(R.id.webView);
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setText(mHeaderTitle);
    }

    private void setViewListeners() {
        findViewById(R.id.btn_header_back).setOnClickListener(view -> onBackPressed());
    }

    private void initWebView() {
        mWebView.setWebViewClient(new AuditWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        if (mUrlToLoad != null && mUrlToLoad.length() > 0) {

            if (URLUtil.isValidUrl(mUrlToLoad)) {
                mUrlToLoad = mUrlToLoad + "?empid=" + new UserPreference(this).getEmpId();
                loadUrl(mUrlToLoad);
            } else if (mUrlToLoad.contains("helplink=")){
                // Markup tags are removed before splitting, so "<p>helplink=12</p>" gives "12"
                // after the "=". With nothing after "=", the stripped text itself is passed to
                // loadUrl.
                mUrlToLoad = mUrlToLoad.replaceAll("<[^>]+>", "");
                String[] helpLink = mUrlToLoad.split("=");
                if(helpLink.length>1) {
                    mUrlToLoad = new APIPreference(this).getWebViewAPIUrl() + HelpSectionId.endPoint + helpLink[1];
                }
                loadUrl(mUrlToLoad);
            } else {
                // Shown as inline HTML with an empty base URL; no progress dialog is opened on
                // this path.
                mWebView.loadDataWithBaseURL("", mUrlToLoad, "text/html; charset=UTF-8", null, "");
            }
        } else {
            // A missing or empty extra shows the no-help text in place of the WebView.
            showNoHelpAvailable();
        }
    }

    private void loadUrl(String urlToLoad) {

        // When offline, nothing loads and no progress or message is shown.
        if (new NetworkDetector().isConnectingToInternet()) {
            Log.d(LOG_TAG, "Loading: " + urlToLoad);
            customProgress = CustomProgress.show(this, "", false, true, null);
            Map<String, String> extraHeaders = new HashMap<>();
            // The Authorization header is added only when the target matches the configured API
            // address; the version header goes on every request.
            if (isApiServerUrl(urlToLoad)) {
                String authToken = new UserPreference(this).getAuthToken();
                extraHeaders.put("Authorization", authToken);
            }
            extraHeaders.put("x-wp-version", "2.0");
            mWebView.loadUrl(urlToLoad, extraHeaders);
        }
    }

    private boolean isApiServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri api = Uri.parse(new APIPreference(this).getWebViewAPIUrl());
        return api.getHost() != null && api.getHost().equalsIgnoreCase(target.getHost())
                && api.getScheme() != null && api.getScheme().equalsIgnoreCase(target.getScheme())
                && api.getPort() == target.getPort();
    }

    private void showNoHelpAvailable() {
        mTvNoHelp.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    /**
     * A client to know about WebView navigation
     */
    private class AuditWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // customProgress stays null when no page went through loadUrl, such as inline HTML.
            if(customProgress != null) {
                customProgress.dismiss(WebViewActivity.this);
            }
            mIsUrlLoaded = true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link goes through loadUrl, so the network check and headers apply; returning
            // true stops the WebView loading the link by itself.
            loadUrl(url);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Pages inside the WebView are left one by one before the activity finishes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setResult(mIsUrlLoaded ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
