/*
 * Holds the JSON fields of an authentication reply, which Gson fills through the no-argument
 * constructor using the SerializedName keys. The save method then writes the session key, the
 * expiry string and a caller-supplied API key to the private "cloudsp" preferences file. The other
 * members only read or replace single fields.
 */
package com.example.cloudassistance.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;

public class AuthResponseBody {

    /**
     * Each JSON key below must match exactly, including its capital first letter. Expose marks the
     * field for Gson instances built to include only exposed fields.
     */
    @SerializedName("PackageName")
    @Expose
    private String packageName;
    @SerializedName("ExpireDate")
    @Expose
    private String expireDate;
    @SerializedName("SessionKey")
    @Expose
    private String sessionKey;
    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;
    @SerializedName("StatusText")
    @Expose
    private String statusText;
    @SerializedName("ErrorList")
    @Expose
    private String errorList;

    public AuthResponseBody() {
    }

    public AuthResponseBody(String packageName, String expireDate, String sessionKey, Integer statusCode, String statusText, String errorList) {
        this.packageName = packageName;
        this.expireDate = expireDate;
        this.sessionKey = sessionKey;
        this.statusCode = statusCode;
        this.statusText = statusText;
        this.errorList = errorList;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getErrorList() {
        return errorList;
    }

    public void setErrorList(String errorList) {
        this.errorList = errorList;
    }

    /*
    store key & expiredate to shared preferences.
     */
    public void save(Context context, String apiKey) {
        String encodeKey;
        //apply base64 encode to key.
        try {
            // sessionKey must be set before save, because getBytes is called on it directly. With
            // Base64.DEFAULT the encoded text ends in a newline and is wrapped every 76
            // characters, so anything reading "skey" must Base64-decode it rather than compare it
            // raw.
            encodeKey =  Base64.encodeToString(sessionKey.getBytes("UTF-8"),Base64.DEFAULT);
            //saved session key to preferences;
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("cloudsp", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("skey", encodeKey);
            // The expiry string is stored as received, without parsing. Passing a null value to
            // putString removes any earlier "date" entry instead of storing null.
            ed.putString("date", expireDate);
            ed.putString("akey", apiKey);
            // commit writes to disk synchronously on the calling thread before it returns, so all
            // three keys are in place once save finishes.
            ed.commit();

        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run; if it did, none
            // of the three keys would be written.
            e.printStackTrace();
        }



    }
}
