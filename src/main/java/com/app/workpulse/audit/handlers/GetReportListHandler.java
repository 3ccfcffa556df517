/*
 * Makes a GET request on a background thread and returns the raw response text to a listener, with
 * no progress dialog. execute must be given the request URL and then a location id.
 */
package com.app.workpulse.audit.handlers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.workpulse.audit.util.ServerConnection;

public class GetReportListHandler extends AsyncTask<String,Void,String> {
    private String LOG_TAG=GetReportListHandler.class.getSimpleName();

    private Context mContext;
   private GetAuditReportListListner mGetAuditReportListListner;

    public interface GetAuditReportListListner{
        void onAuditReportListReceived(String response);
    }
    public GetReportListHandler(Context context,GetAuditReportListListner getAuditReportListListner){
        this.mContext=context;
        this.mGetAuditReportListListner=getAuditReportListListner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        // Both params entries are read before the try block, so calling execute with fewer than
        // two arguments throws there.
        String requestUrl=params[0];
        String locationId=params[1];
        String response = null;
        Log.d(LOG_TAG, "RequestUrl : " + requestUrl);
        try {
            ServerConnection serverConnection = new ServerConnection(mContext);
            response = serverConnection.makeGetRequestWithoutRequestBody(requestUrl, locationId);
        }catch (Exception e){
            // On an exception, response stays null and the listener receives null.
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener is called without a null check, so it must be non-null.
        mGetAuditReportListListner.onAuditReportListReceived(result);
    }
}
