/*
 * Sends a GET request with ServerConnection.getHeaderRequest to the URL given at construction, off
 * the main thread, while a progress dialog is shown. The JsonResponse goes to a listener on the
 * main thread. Any exception is logged and replaced by a new empty JsonResponse.
 */
package com.app.workpulse.audit.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.model.response.JsonResponse;
import com.app.workpulse.audit.util.ServerConnection;

public class GetApiDataTask extends AsyncTask<String,Void,JsonResponse> {
    private Context mContext;
    private CustomProgress customProgress;
    ResponseListener responseListener;
    private String URL;
    private String TAG = getClass().getName();


    /**
     * Arguments passed to execute are not read; the URL comes only from here.
     */
    public GetApiDataTask(Context context, String URL, ResponseListener responseListener) {
        this.mContext = context;
        this.URL = URL;
        this.responseListener = responseListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        customProgress = CustomProgress.show(mContext, "", false, false, null);
    }

    @Override
    protected JsonResponse doInBackground(String... params) {
        try {
            ServerConnection serverConnection = new ServerConnection(mContext);
            return serverConnection.getHeaderRequest(URL);
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonResponse();
        }

    }

    @Override
    protected void onPostExecute(JsonResponse jsonResponse) {
        super.onPostExecute(jsonResponse);
        if (customProgress != null)
            customProgress.dismiss(mContext);
        // The listener is not null-checked, so it must be supplied.
        responseListener.onSuccess(jsonResponse);

    }

    public interface ResponseListener {
        void onSuccess(JsonResponse response);
    }
}
