package com.example.cloudassistance;

import android.content.Context;

import com.example.cloudassistance.AuthUtils.AuthApiService;
import com.example.cloudassistance.AuthUtils.AuthCompleteListener;
import com.example.cloudassistance.AuthUtils.AuthServiceGenerator;
import com.example.cloudassistance.model.AuthRequestBody;
import com.example.cloudassistance.model.AuthResponseBody;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single access point that opens a session with the cloud API for one api key and stores it
 * through AuthResponseBody.save, where CloudConnection reads it.
 */
public class CloudAuthentication {

    /**
     * Host.start resets this field by reflection, so each test's getInstance builds a new object
     * with its own Context and key.
     */
    private static CloudAuthentication instance;
    private Context context;
    private String apiKey;
    private AuthApiService authApiService;

    private CloudAuthentication(Context mContext, String mApiKey) {
        // The service is created once per instance, and every doAuthentication call on this
        // instance reuses it.
        authApiService = AuthServiceGenerator.createService(AuthApiService.class);
        this.context = mContext;
        this.apiKey = mApiKey;
    }

    public static CloudAuthentication getInstance(Context mContext, String mApiKey) {
        if (instance == null) {
            synchronized (CloudAuthentication.class) {
                // Like CloudConnection, only the first caller's Context and key are kept.
                if (instance == null) {
                    instance = new CloudAuthentication(mContext, mApiKey);
                }
            }
        }
        return instance;
    }

    /**
     * The listener gets the new session key and an empty error text, or an empty key and the
     * reply's error text.
     */
    public void doAuthentication(final AuthCompleteListener listener) {
        // The request carries the key given to the first getInstance call and this app's package
        // name.
        Call<AuthResponseBody> call = authApiService.startAuth(new AuthRequestBody(apiKey, context.getPackageName()));
        call.enqueue(new Callback<AuthResponseBody>() {
            @Override
            public void onResponse(Call<AuthResponseBody> call, Response<AuthResponseBody> response) {
                // an error reply carries its error text in the error body
                AuthResponseBody body = response.isSuccessful() ? response.body()
                        : new Gson().fromJson(response.errorBody().charStream(), AuthResponseBody.class);
                // A successful reply without a session key counts as an error, and nothing is
                // saved for it.
                if (body != null && body.getSessionKey() != null) {
                    // The session is stored before the listener runs, so a listener that calls
                    // CloudConnection right away finds it.
                    body.save(context, apiKey);
                    listener.onAuthComplete(body.getSessionKey(), "");
                } else {
                    // A null body means neither reply could be read, so the fixed text stands in
                    // for the server's error.
                    listener.onAuthComplete("", body != null ? body.getErrorList() : "Unexpected Error!!! Try Later...");
                }
            }

            @Override
            public void onFailure(Call<AuthResponseBody> call, Throwable t) {
                // A network failure never saves a session and gives the same fixed text as an
                // unreadable reply.
                listener.onAuthComplete("", "Unexpected Error!!! Try Later...");
            }
        });
    }
}
