/*
 * Receives a paged file listing from Gson, holding the list of File entries, the page total,
 * status and error text, and a SystemDate string. After a response is parsed, saveLastDate stores
 * that SystemDate under "lastDate" in the private "cloudspindex" preferences file. That file is
 * separate from the "cloudsp" file that AuthResponseBody writes.
 */
package com.example.cloudassistance.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFilesResponseBody {




    /**
     * Stays null when the JSON has no Files key, so callers must check for null before iterating.
     * An empty JSON array gives an empty list instead.
     */
    @SerializedName("Files")
    @Expose
    private List<File> files = null;
    /**
     * MaxPages is boxed, so a missing key leaves it null, and unboxing that null into an int
     * throws NullPointerException.
     */
    @SerializedName("MaxPages")
    @Expose
    private Integer maxPages;
    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;
    @SerializedName("StatusText")
    @Expose
    private String statusText;
    @SerializedName("ErrorList")
    @Expose
    private String errorList;

    @SerializedName("SystemDate")
    @Expose
    private String systemDate;

    /**
     * No args constructor for use in serialization
     *
     */
    public GetFilesResponseBody() {
    }

    public GetFilesResponseBody(Integer maxPages, List<File> files, Integer statusCode, String statusText, String errorList, String systemDate) {
        this.maxPages = maxPages;
        this.files = files;
        this.statusCode = statusCode;
        this.statusText = statusText;
        this.errorList = errorList;
        this.systemDate = systemDate;
    }

    public Integer getMaxPages() {
        return maxPages;
    }

    public void setMaxPages(Integer maxPages) {
        this.maxPages = maxPages;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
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

    public String getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }


    /**
     * Stores systemDate without checking it. When systemDate is null, putString removes any
     * earlier "lastDate" entry. commit blocks until the write finishes.
     */
    public void saveLastDate(Context context) {
        //save last update date
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("cloudspindex", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("lastDate", systemDate);
        ed.commit();
    }
}
