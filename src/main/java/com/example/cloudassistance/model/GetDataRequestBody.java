/*
 * Carries the paging and resume values of a data request as a Gson-mapped object. The
 * SerializedName keys, not the Java field names, become the JSON property names. A caller fills
 * the object through the seven-argument constructor or the setters and passes it to a serializer.
 * Nothing here checks or derives any value.
 */
package com.example.cloudassistance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDataRequestBody {

    /**
     * PageIndex and PageCount are boxed Integers, so they stay null until set. With default Gson
     * settings a null field is left out of the JSON entirely.
     */
    @SerializedName("PageIndex")
    @Expose
    private Integer pageIndex;
    @SerializedName("PageCount")
    @Expose
    private Integer pageCount;
    @SerializedName("LastIndex")
    @Expose
    private String lastIndex;
    @SerializedName("LastDate")
    @Expose
    private String lastDate;
    @SerializedName("LastToken")
    @Expose
    private String lastToken;
    @SerializedName("Hash")
    @Expose
    private String hash;
    /**
     * CollectionId is the only key this body has beyond the six keys of GetFilesRequestBody.
     */
    @SerializedName("CollectionId")
    @Expose
    private String collectionId;

    /**
     * No args constructor for use in serialization
     *
     */
    public GetDataRequestBody() {
    }

    /**
     * Arguments are stored exactly as given, in declaration order, with no null or range checks.
     */
    public GetDataRequestBody(Integer pageIndex, Integer pageCount, String lastIndex, String lastDate, String lastToken, String hash, String collectionId) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.lastIndex = lastIndex;
        this.lastDate = lastDate;
        this.lastToken = lastToken;
        this.hash = hash;
        this.collectionId = collectionId;
    }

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

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

}
