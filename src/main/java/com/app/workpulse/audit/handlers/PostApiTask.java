/*
 * Posts a JSON body to the URL given at construction via ServerConnection.postBodyRequest on a
 * background thread, with a progress dialog open. The JsonResponse is passed to a listener on the
 * main thread. An exception is logged and replaced by a new empty JsonResponse.
 */
package com.app.workpulse.audit.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.model.response.JsonResponse;
import com.app.workpulse.audit.util.ServerConnection;

public class PostApiTask extends AsyncTask<String, Void, JsonResponse> {
    private Context context;
    private CustomProgress customProgress;
    private ResponseListener responseListener;
    private String URL;
    /**
     * The request body as an already-serialized JSON string; it is sent as given.
     */
    private String jsonObject;
    private String TAG = getClass().getName();

    public PostApiTask(Context context, String URL, String jsonObject,ResponseListener responseListener) {
        this.context = context;
        this.URL = URL;
        this.jsonObject = jsonObject;
        this.responseListener=responseListener;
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
            // Arguments passed to execute are ignored; both URL and body come from the
            // constructor.
            return serverConnection.postBodyRequest(URL, jsonObject);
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
        // The listener has no null check and must be supplied.
        responseListener.onSuccess(jsonResponse);

    }

    public interface ResponseListener {
        void onSuccess(JsonResponse response);

    }
}
