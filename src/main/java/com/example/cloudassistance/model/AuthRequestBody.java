/*
 * Carries the app's api key and its own package name as the JSON body of the auth call, under the
 * names ApiKey and PackageName.
 */
package com.example.cloudassistance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson request body of the auth call.
 */
public class AuthRequestBody {

    @SerializedName("ApiKey")
    @Expose
    private String apiKey;
    @SerializedName("PackageName")
    @Expose
    private String packageName;

    public AuthRequestBody(String apiKey, String packageName) {
        this.apiKey = apiKey;
        this.packageName = packageName;
    }
}
