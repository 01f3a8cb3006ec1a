/*
 * Declares three Retrofit calls. Two are JSON POSTs that send a request body plus ApiKey and
 * SessionKey headers and return typed response bodies. The third is a streamed GET of any URL that
 * returns the raw body.
 */
package com.example.cloudassistance.ConenctionUtils;

import com.example.cloudassistance.model.GetDataRequestBody;
import com.example.cloudassistance.model.GetDataResponseBody;
import com.example.cloudassistance.model.GetFilesRequestBody;
import com.example.cloudassistance.model.GetFilesResponseBody;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ConnectionApiService
{
    @Headers("Content-Type:application/json")
    @POST("api/Core/GetFiles")
    Call<GetFilesResponseBody> getFiles(@Body GetFilesRequestBody mRequestBody,
                                        @Header("ApiKey") String mApiKey,
                                        @Header("SessionKey") String mSessionKey);

    @Headers("Content-Type:application/json")
    @POST("api/Core/GetCollectionData")
    Call<GetDataResponseBody> getDatas(@Body GetDataRequestBody mRequestBody,
                                       @Header("ApiKey") String mApiKey,
                                       @Header("SessionKey") String mSessionKey);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String mUrl);
}
