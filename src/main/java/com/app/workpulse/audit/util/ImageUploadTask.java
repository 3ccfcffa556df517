/*
 * Uploads an audit's media attachments as one multipart request, saves the upload ids returned by
 * the server, and reports the result to the host. doInBackground only builds and enqueues the
 * Retrofit call, so the result arrives later in the enqueue callbacks. onPostExecute reports only
 * the paths where nothing was sent. The host Context must implement ImageUploadInterface and
 * receives imageUploadTaskCompleted with the submitAudit flag and a list of ImageUrl records,
 * which is empty on failure. A blocking progress view is shown only when submitAudit is true and
 * is dismissed on whichever path reports.
 */
package com.app.workpulse.audit.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.services.ImageUploadInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ImageUploadTask extends AsyncTask<String, String, String> {
    private Context context;
    private ImageUploadInterface imageUploadInterface;
    private boolean submitAudit;
    private CustomProgress customProgress;
    private List<MediaAttachment> mediaAttachments;
    private String TAG = getClass().getName();

    public ImageUploadTask(Context context, List<MediaAttachment> mediaAttachments, boolean submitAudit) {
        // The cast throws ClassCastException at construction if the context does not implement
        // ImageUploadInterface.
        this.imageUploadInterface = (ImageUploadInterface) context;
        this.submitAudit=submitAudit;
        this.context = context;
        this.mediaAttachments=mediaAttachments;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress view is created on the UI thread before the background work starts. Its
        // last two arguments make it non-cancelable.
        if (submitAudit) {
            customProgress = CustomProgress.show(context, "", false, false, null);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // With no connection or no attachments, no request is sent and onPostExecute reports
            // completion with an empty list.
            if (new NetworkDetector().isConnectingToInternet()) {
                if (mediaAttachments != null && mediaAttachments.size() > 0) {
                    saveProfileAccount(context);
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps plain text as a form-data part.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    /**
     * The MIME type is taken from the attachment. An unparseable type gives a part with no content
     * type.
     */
    private MultipartBody.Part prepareFilePart(String name, File file, String mediaType) {
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse(mediaType), file);

        // part uses the given name as field name, followed by the file name
        return MultipartBody.Part.createFormData(name, file.getName(), requestFile);
    }

    private void saveProfileAccount(final Context context) {
        // create multipart request body containing file
        List<MultipartBody.Part> part = new ArrayList<MultipartBody.Part>();
         // Each attachment whose file exists at its media URL becomes one part named by its image
         // id. Missing files are skipped, and if none exist the request is still sent with no
         // parts.
         for (int i = 0; i < mediaAttachments.size(); i++) {
              File file = new File(mediaAttachments.get(i).getMediaUrl());
              if (file.exists()) {
                    part.add(prepareFilePart( mediaAttachments.get(i).getImageId(), file, mediaAttachments.get(i).getMediaType()));
              }
        }



        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Read timeout of 10 seconds and connect timeout of 5 seconds. A timeout ends up in
        // onFailure.
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.connectTimeout(5, TimeUnit.SECONDS);

        // Shares the app-wide cookie manager, so this request carries the same cookies as other
        // network calls.
        httpClient.cookieJar(new JavaNetCookieJar(AuditAppManager.getCookieManager()));

        // The interceptor reads the preferences on each request, building Authorization as
        // "<tokenType> <loginAuth>" from the values stored at that moment.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            UserPreference userPreference = new UserPreference(context);
            String authToken = userPreference.getTokenType() + " " + userPreference.getLoginAuth();

            Request request = original.newBuilder().header("Authorization",
                    authToken).header("x-wp-version", "2.0")
                    .header("x-wp-appversion", "5.3.0").method(original.method(),
                            original.body())
                    .build();

            return chain.proceed(request);
        });

        OkHttpClient client = httpClient.build();
        httpClient.addInterceptor(logging);
        // finally, execute the request
        APIPreference apiPreference = new APIPreference(context);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(apiPreference.getAPIUrl())
                .client(client).build();
        RetrofitInterface service = retrofit.create(RetrofitInterface.class);

        // The call is stored in a shared static field, so code outside this task can reach it
        // while it is in flight.
        Constant.retrofitRequest = service.uploadMultipleFilesDynamic(part);
        Constant.retrofitRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ArrayList<ImageUrl> imageUrls = new ArrayList<ImageUrl> ();
                if (response.isSuccessful()) {

                    try {
                        // The body can be read only once, so it is kept as a string for both
                        // logging and parsing.
                        String outResponse = response.body().string();
                        Log.d(TAG, "onResponse: "+outResponse);
                        // The server is expected to send a JSON array of {"name", "imageId"}
                        // objects. "name" is stored as the ImageUrl image id and "imageId" is
                        // parsed as an int upload id. For example, [{"name":"a1","imageId":"42"}]
                        // gives one record a1 → 42.
                        if(outResponse!=null && outResponse.length()>1){
                            try {
                                JSONArray jsonArray= new JSONArray(outResponse);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String imageName = jsonObject.getString("name");
                                    String imageId = jsonObject.getString("imageId");
                                    ImageUrl imageUrl=new ImageUrl();
                                    imageUrl.setImageId(imageName);
                                    imageUrl.setImageUploadId(Integer.parseInt(imageId));
                                    imageUrls.add(imageUrl);
                                }
                                // The database is updated only after the whole array parses. A
                                // JSON error leaves the database unchanged and reports an empty
                                // list.
                                DatabaseManager.getInstance().updateImageData(imageUrls);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (IOException e) {
                       e.printStackTrace();
                    }
                }

               if(customProgress!=null){
                    customProgress.dismiss();
               }
               // Runs for every response, including non-2xx ones, which report an empty list.
               imageUploadInterface.imageUploadTaskCompleted(submitAudit, imageUrls);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(customProgress!=null)
                customProgress.dismiss();
                ArrayList<ImageUrl> imageUrls = new ArrayList<ImageUrl> ();
                // Network failures and timeouts report an empty list, just like a rejected
                // response.
                imageUploadInterface.imageUploadTaskCompleted(submitAudit, imageUrls);
                Log.e(TAG, "#########  onFailure  " + t.getMessage());
            }
        });

    }

    @Override
    protected void onPostExecute(String data) {
        // Only the paths where no request was enqueued report from here. When data is "", the
        // enqueue callbacks report instead.
        if (data == null) {
            if (customProgress != null) {
                customProgress.dismiss();
            }
            imageUploadInterface.imageUploadTaskCompleted(submitAudit, new ArrayList<ImageUrl>());
        }
    }

}
