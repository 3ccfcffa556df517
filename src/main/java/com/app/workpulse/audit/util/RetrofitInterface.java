/*
 * Retrofit service contract that sends a list of multipart parts in one POST to api/images and
 * returns the raw response body.
 */
package com.app.workpulse.audit.util;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitInterface {
    @Multipart
    @POST("api/images")
    Call<ResponseBody> uploadMultipleFilesDynamic(
            @Part List<MultipartBody.Part> mBitmapImageList);
}
