/*
 * Issues one GET request off the main thread through ServerConnection. It then hands the raw
 * response string, or null if the request threw, to a ScheduleAuditsListener on the main thread.
 */
package com.app.workpulse.audit.audit_list.scheduled.handlers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.workpulse.audit.util.ServerConnection;

public class GetScheduleAuditsHandler extends AsyncTask<String,Void,String>{
    private String LOG_TAG = GetScheduleAuditsHandler.class.getSimpleName();

    private Context mContext;
    private ScheduleAuditsListener mScheduleAuditsListener;

    public GetScheduleAuditsHandler(Context context,ScheduleAuditsListener scheduleAuditsListener){
        mContext = context;
        mScheduleAuditsListener = scheduleAuditsListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Callers must pass two arguments, the request URL first and the last sequence number
        // second; with fewer, an ArrayIndexOutOfBoundsException is thrown.
        String auditUrl = strings[0];
        String lastSeqNo = strings[1];
        String response = null;

        Log.d(LOG_TAG,"RequestUrl : "+auditUrl);

        // Any exception leaves response null, so the listener must accept a null response as the
        // failure signal.
        try {
            response = new ServerConnection(mContext).makeGetRequestWithoutRequestBody(auditUrl,lastSeqNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String changeAuditResponse) {
        super.onPostExecute(changeAuditResponse);

        mScheduleAuditsListener.onScheduleAuditsReceived(changeAuditResponse);
    }

    public interface ScheduleAuditsListener{
        void onScheduleAuditsReceived(String auditsResponseList);
    }
}
