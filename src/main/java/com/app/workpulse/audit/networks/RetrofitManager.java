package com.app.workpulse.audit.networks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.workpulse.audit.BuildConfig;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.response.AuditCountResponse;
import com.app.workpulse.audit.model.response.SyncApiResponse;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DateService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The sync, permission and count calls on the API server. Each call answers its listener once, on
 * the main thread, with an ApiResponse: the status and parsed body for a 2xx answer, the status and
 * parsed error body otherwise, and status 0 when no answer came.
 */
public class RetrofitManager {

    public interface ResponseListener<T> {
        void onResponse(ApiResponse<T> response);
    }

    interface AuditService {
        @GET
        Call<SyncApiResponse> syncApp(@Url String url);

        @GET(Constant.GET_APP_PERMISSIONS)
        Call<AppPermissions> getAppPermissions();

        @GET("api/audit/advanceAuditEmployees")
        Call<String[]> getAdvanceAuditPermission();

        @GET
        Call<AuditCountResponse> getAuditCount(@Url String url);
    }

    private final AuditService mAuditService;

    public RetrofitManager() {
        Context context = AuditAppManager.getInstance();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(AuditAppManager.getCookieManager()))
                .addInterceptor(chain -> {
                    // The token is read for every request, so one stored after this client was
                    // built is used.
                    Request request = chain.request().newBuilder()
                            .header(Constant.AUTHORIZATION, new UserPreference(context).getAuthToken())
                            .header(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE)
                            .header(Constant.APP_VERSION_KEY, BuildConfig.VERSION_NAME)
                            .build();
                    return chain.proceed(request);
                })
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mAuditService = new Retrofit.Builder()
                .baseUrl(new APIPreference(context).getAPIUrl())
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AuditService.class);
    }

    /**
     * GET api/audit/sync from row 0 for a full sync, else from the last row stored by the previous
     * sync.
     */
    public Call<SyncApiResponse> syncApp(boolean syncAll, ResponseListener<SyncApiResponse> listener) {
        int lastRowNumber = syncAll ? 0 : (int) DatabaseManager.getInstance().getLastSyncRowNumber();
        Call<SyncApiResponse> call = mAuditService.syncApp(Constant.DATA_SYNC_URL + "lastRowNum=" + lastRowNumber + "&locationId=0");
        call.enqueue(new ApiCallback<>(listener));
        return call;
    }

    public void getAppPermissions(ResponseListener<AppPermissions> listener) {
        mAuditService.getAppPermissions().enqueue(new ApiCallback<>(listener));
    }

    /**
     * The ids of the employees with the advance audit permission.
     */
    public void getAdvanceAuditPermission(ResponseListener<String[]> listener) {
        mAuditService.getAdvanceAuditPermission().enqueue(new ApiCallback<>(listener));
    }

    /**
     * Scheduled-audit counts of the logged-in employee from today on.
     */
    public void getAuditCount(ResponseListener<AuditCountResponse> listener) {
        String url = String.format(Constant.AUDIT_COUNT_URL, new UserPreference().getEmpId(),
                DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD));
        mAuditService.getAuditCount(url).enqueue(new ApiCallback<>(listener));
    }

    private static class ApiCallback<T> implements Callback<T> {
        private final ResponseListener<T> listener;

        ApiCallback(ResponseListener<T> listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                listener.onResponse(new ApiResponse<>(response.code(), response.body(), null));
            } else {
                listener.onResponse(new ApiResponse<>(response.code(), null, parseError(response)));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            listener.onResponse(new ApiResponse<>(0, null, null));
        }

        /**
         * Null when the error body is empty or not JSON (an HTML error page, say).
         */
        private ApiResponse.ApiError parseError(Response<T> response) {
            try {
                return new Gson().fromJson(response.errorBody().string(), ApiResponse.ApiError.class);
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
