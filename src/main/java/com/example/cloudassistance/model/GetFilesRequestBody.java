/*
 * Models a paged file-list request for Gson, carrying page position, page size, a hash and
 * optional resume markers. One constructor builds a request with only the page, count and hash. A
 * second constructor also sets the last index, date and token, and the setters can change any of
 * these values afterwards.
 */
package com.example.cloudassistance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFilesRequestBody {

    public GetFilesRequestBody() {}

    /**
     * Leaves lastIndex, lastDate and lastToken null. Under default Gson settings those three keys
     * are then omitted from the serialized JSON.
     */
    public GetFilesRequestBody(Integer pageIndex, Integer pageCount, String hash) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.hash = hash;
    }

    public GetFilesRequestBody(Integer pageIndex, Integer pageCount, String lastIndex, String lastDate, String lastToken, String hash) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.lastIndex = lastIndex;
        this.lastDate = lastDate;
        this.lastToken = lastToken;
        this.hash = hash;
    }

    @SerializedName("PageIndex")
    @Expose
    private Integer pageIndex;
    @SerializedName("PageCount")
    @Expose
    private Integer pageCount;

    @SerializedName("Hash")
    @Expose
    private String hash;


    /**
     * The three Last fields are filled only by the six-argument constructor or their setters. Keys
     * are matched case-sensitively, so "LastIndex" and "lastIndex" would be different properties.
     */
    @SerializedName("LastIndex")
    @Expose
    private String lastIndex;
    @SerializedName("LastDate")
    @Expose
    private String lastDate;
    @SerializedName("LastToken")
    @Expose
    private String lastToken;



    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }


    public String getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(String lastIndex) {
        this.lastIndex = lastIndex;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getLastToken() {
        return lastToken;
    }

    public void setLastToken(String lastToken) {
        this.lastToken = lastToken;
    }


}
