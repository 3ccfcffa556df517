/*
 * Fetches one employee's profile image URL off the main thread and then displays it.
 * doInBackground posts {"empIds":[id]} to the given URL and returns the raw reply, or null on any
 * exception. onPostExecute runs on the main thread and reads imageUrl from the first array
 * element. It updates the shared ProfileUtil.loginUserProfileImage cache only for the signed-in
 * user, then sets the view.
 */
package com.app.workpulse.audit.profile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.app.workpulse.audit.util.ServerConnection;
import com.app.workpulse.audit.views.CircularImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageTask extends AsyncTask<String, String, String> {
    private Context context;
    private String apiUrl;
    private CircularImageView ivProfile;
    private String empId;
    private String name;

    public ProfileImageTask(Context context, String apiUrl, CircularImageView ivProfile, String empId, String name) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.ivProfile = ivProfile;
        this.empId = empId;
        this.name = name;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("empIds", new JSONArray().put(empId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response = new ServerConnection(context).makePostAuthRequest(apiUrl, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        boolean isError = false;
        boolean hasNoImage = false;
        String imageUrl = null;
        // A null reply from a failed request sets neither flag, so it does not count toward the
        // failure limit and a later call may request again.
        if (response != null) {
            try {
                // An empty array marks the user as having no image. A reply that is not an array,
                // or a first element without imageUrl, counts as an error and leaves the URL null.
                JSONArray jsonArray = new JSONArray(response);
                hasNoImage = jsonArray.length() == 0;
                if (jsonArray.length() > 0) {
                    JSONObject dataObj = jsonArray.getJSONObject(0);
                    imageUrl = dataObj.getString("imageUrl");
                }
            } catch (JSONException e) {
                isError = true;
                e.printStackTrace();
            }
        }

        if (ProfileUtil.loginUserProfileImage == null) {
            ProfileUtil.loginUserProfileImage = new ProfileImage();
        }

        if (ProfileUtil.loginUserProfileImage.isLoginUser(empId)) {
            ProfileUtil.loginUserProfileImage.setUrl(imageUrl);
            ProfileUtil.loginUserProfileImage.setNoImageSetByUser(hasNoImage);
            if (isError) {
                ProfileUtil.loginUserProfileImage.setErrorCount();
            }
        }

        // Skipped when the context is not an Activity or that Activity is destroyed, so a reply
        // that arrives after the screen closes leaves its view alone.
        if (ivProfile != null && context != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
            ivProfile.setUserImage(imageUrl, name);
        }
    }
}
