/*
 * Declares the Retrofit endpoints used outside the Wellevel SDK; RequestBuilder creates the
 * implementation against the cloud base URL, with its XML converter parsing responses.
 */
package com.telletia.it500v2.framework.http;

import com.telletia.it500v2.framework.http.error.ArrReturnCodeResponse;

import java.util.HashMap;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.http.Url;

public interface RequestAPIService {
    @FormUrlEncoded
    @POST("registerUser")
    Call<ArrReturnCodeResponse> registerUser(@FieldMap HashMap<String, String> params);

    @GET
    Call<String> forgotPassword(@Url String url, @Query("remoteApp") String remoteApp, @Query("lang") String lang);

    @GET("setMultiDeviceAttributes2")
    Call<ArrReturnCodeResponse> updateDeviceWithParams(@QueryMap HashMap<String, String> params,
                                                       @Query("secToken") String secToken);
}
