/*
 * Sends a delete request to the URL given at construction, off the main thread, while a progress
 * dialog is shown, and hands the resulting JsonResponse to a listener. Any exception during the
 * request is logged and replaced by a new empty JsonResponse, so the listener gets an empty
 * response rather than the exception.
 */
package com.app.workpulse.audit.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.model.response.JsonResponse;
import com.app.workpulse.audit.util.ServerConnection;

public class DeleteApiTask extends AsyncTask<String,Void,JsonResponse> {
    private Context context;
    private CustomProgress customProgress;
    private ResponseListener responseListener;
    private String URL;
    private String TAG = getClass().getName();


    /**
     * The URL is fixed here; arguments passed to execute are ignored.
     */
    public DeleteApiTask(Context context, String URL, ResponseListener responseListener) {
        this.responseListener = responseListener;
        this.context = context;
        this.URL = URL;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        customProgress = CustomProgress.show(context, "", false, false, null);
    }

    @Override
    protected JsonResponse doInBackground(String... params) {
        try {
            ServerConnection serverConnection = new ServerConnection(context);
            return serverConnection.deleteHeaderRequest(URL);
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonResponse();
        }

    }

    @Override
    protected void onPostExecute(JsonResponse jsonResponse) {
        super.onPostExecute(jsonResponse);
        if (customProgress != null)
            customProgress.dismiss(context);
        // The listener is called without a null check, so it must be non-null when the task is
        // built.
        responseListener.onSuccess(jsonResponse);

    }

    public interface ResponseListener {
        void onSuccess(JsonResponse response);
    }
}
