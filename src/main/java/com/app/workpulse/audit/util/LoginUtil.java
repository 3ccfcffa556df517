/*
 * Builds the request bodies for the login flow. There is a form-encoded password grant for one
 * tenant and for three tenants, a device registration JSON string, and a token revocation form.
 * The shared client credentials are appended to each form. revokeAppToken posts a device id to a
 * revocation URL on a background AsyncTask, but only when a network is available.
 */
package com.app.workpulse.audit.util;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*login credential util*/
public class LoginUtil {

    /**
     * Client credentials, appended as-is to the login and logout form bodies.
     */
    static final String client_Id = "YOUR_CLIENT_ID";
    static final String client_secret = "YOUR_CLIENT_SECRET";
    public static final String support_client_secret = "YOUR_SUPPORT_CLIENT_SECRET";


    /**
     * URLEncoder produces form encoding, where a space becomes '+', so the replace turns that into
     * %20. A literal '+' is encoded to %2B first, so the replace leaves it alone: "a b+c" becomes
     * "a%20b%2Bc". UTF-8 is always supported, so the exception branch does not occur in practice.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a form-encoded password grant. The user name, password and tenant are URL encoded
     * before they are appended.
     */
    public static String getLoginRequest(String userName,String password,String tenant){
        StringBuilder builder =  new StringBuilder();
        builder.append("grant_type=password");
        builder.append("&username=");
        builder.append(encode(userName));
        builder.append("&password=");
        builder.append(encode(password));
        builder.append("&acr_values=tenant:");
        builder.append(encode(tenant));
        builder.append("&scope=workpulseApi");
        builder.append("&client_id=");
        builder.append(client_Id);
        builder.append("&client_secret=");
        builder.append(client_secret);
        builder.append("&response_type=token");

        return builder.toString();
    }

    /**
     * Admin login request
     * @param userName
     * @param password
     * @param tenant1
     * @param tenant2
     * @param tenant3
     * @return
     */
    public static String getAdminLoginRequest(String userName,String password,String tenant1,String tenant2,String tenant3){
        StringBuilder builder =  new StringBuilder();
        builder.append("grant_type=password");
        builder.append("&username=");
        builder.append(encode(userName));
        builder.append("&password=");
        builder.append(encode(password));
        builder.append("&acr_values=tenant:");
        builder.append(encode(tenant1));
        builder.append(",");
        builder.append(encode(tenant2));
        builder.append(",");
        builder.append(encode(tenant3));
        builder.append("&scope=workpulseApi");
        builder.append("&client_id=");
        builder.append(client_Id);
        builder.append("&client_secret=");
        builder.append(client_secret);
        builder.append("&response_type=token");

        return builder.toString();
    }

    /**
     * Returns the registration data as a JSON string. If a put fails, the partly filled object is
     * still returned as text.
     */
    public static String getDeviceRegistrationRequest(Context mcontext,String token){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("deviceName", DeviceUtil.getDeviceModelName());
            jsonObject.put("deviceID", DeviceUtil.getDeviceId(mcontext));
            jsonObject.put("token", token);
            jsonObject.put("deviceOS", "Android");
            // appVersion is a fixed literal, not read from the installed package.
            jsonObject.put("appVersion", "5.3.0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }


    /**
     * for logging out the application
     * @param token token id that was generate during login request
     * @return  the string for logout request
     */

    public static String getLogoutRequest(String token){
        StringBuilder blder = new StringBuilder();
        // The token is the first parameter in the form body.
        blder.append("token=" + token);
        blder.append("&token_type_hint=access_token");
        blder.append("&client_id=" + client_Id);
        blder.append("&client_secret=" + client_secret);
        return blder.toString();
    }

    /**
     * Inner class, not static, so instances are created through a LoginUtil object, as
     * revokeAppToken does.
     */
    class RevokeTokenAsyncTask extends AsyncTask<String, Void, String> {
        private String URL;
        private String token;
        private JSONObject jsonObject;
        Context context;
        public RevokeTokenAsyncTask(Context ctx,String urlIn,String tokenIn, JSONObject object){
            URL = urlIn;
            jsonObject = object;
            context=ctx;
            token=tokenIn;
        }

        @Override
        protected String doInBackground(String... params) {
            String rsltData = null;
            try {
                ServerConnection connection=new ServerConnection(context);
                rsltData= connection.makePostRequest(URL,token, jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return rsltData;
        }
    }

    /**
     * Revokes the token on the server for this device
     */
    public void revokeAppToken(Context mContext,String revokeTokenAPIURL,String token) {

        try {
            NetworkDetector networkDetector = new NetworkDetector();
            if (networkDetector.isConnectingToInternet()) {
                JSONObject json=new JSONObject();

                json.put("deviceID", DeviceUtil.getDeviceId(mContext));
                RevokeTokenAsyncTask revokeAccessTokenAsyncTask = new RevokeTokenAsyncTask(mContext,revokeTokenAPIURL,token,json);
                revokeAccessTokenAsyncTask.execute("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
