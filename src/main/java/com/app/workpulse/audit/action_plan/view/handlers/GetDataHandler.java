/*
 * Runs one server request on a background thread and hands the body back on the main thread
 * through ApiCallback. setShowLoader must be called before execute, because onPreExecute reads the
 * flag to decide whether to show a progress dialog, which onPostExecute then dismisses.
 * doInBackground keeps the status code in a field, and onPostExecute copies it into the shared
 * Constant.STATUS_CODE just before calling onSuccess.
 */
package com.app.workpulse.audit.action_plan.view.handlers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.model.response.JsonResponse;
import com.app.workpulse.audit.util.ServerConnection;

public class GetDataHandler extends AsyncTask<String, Void, String> {
    private static final String LOG_TAG = GetDataHandler.class.getSimpleName();
    private Context mContext;
    private ApiCallback mApiCallback;
    private boolean mShowLoader;
    private CustomProgress customProgressBar;
    /**
     * Stays 0 when the request throws before a status is read, so callers then see status 0
     * together with a null response.
     */
    private int mStatusCode;

    public GetDataHandler(Context context, ApiCallback apiCallback) {
        mContext = context;
        mApiCallback = apiCallback;
    }

    public void setShowLoader(boolean showLoader) {
        mShowLoader = showLoader;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mShowLoader) {
            try {
                // If showing the dialog throws, customProgressBar stays null and onPostExecute
                // skips the dismiss.
                customProgressBar = CustomProgress.show(mContext, "", false, false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {

        // Only the first parameter is used, and it is read outside the try, so executing with no
        // arguments throws here instead of returning null.
        String url = params[0];
        Log.d(LOG_TAG, "URL : " + url);
        ServerConnection server = null;
        String response = null;
        try {
            server = new ServerConnection(mContext);
            JsonResponse jsonResponse = server.getHeaderRequest(url);
            mStatusCode = jsonResponse.getStatusCode();
            response = jsonResponse.getJsonString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (customProgressBar != null) {
            customProgressBar.dismiss(mContext);
        }
        // onSuccess is called even when the request failed, so callers must handle a null
        // response. They judge it by Constant.STATUS_CODE, which a request started meanwhile may
        // have reset, so this request's status is put back first.
        Constant.STATUS_CODE = mStatusCode;
        mApiCallback.onSuccess(response);
    }

    public interface ApiCallback {
        void onSuccess(String response);
    }
}
