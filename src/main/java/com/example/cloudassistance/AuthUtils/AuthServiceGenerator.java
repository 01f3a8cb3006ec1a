/*
 * Builds Retrofit service proxies that convert bodies with Gson and target the cloud.url system
 * property, or a fixed default host. The first createService call adds a basic-level logging
 * interceptor to the shared OkHttp builder, sets the resulting client on the Retrofit builder and
 * rebuilds the shared Retrofit instance. Later calls find the interceptor already present and
 * reuse that instance.
 */
package com.example.cloudassistance.AuthUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthServiceGenerator
{
    /**
     * Retrofit requires a base URL whose path ends in '/', because the service interfaces use
     * relative paths such as api/Core/Initialize.
     */
    private static final String BASE_URL = System.getProperty("cloud.url", "http://api.backend.example/");
    private static GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();
    // request and response lines only: the headers and bodies carry the keys
    private static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    private static OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(BASE_URL).addConverterFactory(gsonConverterFactory);
    private static Retrofit retrofit = retrofitBuilder.build();

    public static <S> S createService(Class<S> serviceClass)
    {
        if(!okhttpBuilder.interceptors().contains(httpLoggingInterceptor))
        {
            okhttpBuilder.addInterceptor(httpLoggingInterceptor);
            retrofitBuilder.client(okhttpBuilder.build());
            retrofit = retrofitBuilder.build();
        }
        return retrofit.create(serviceClass);
    }
}
