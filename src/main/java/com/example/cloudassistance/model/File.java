package com.example.cloudassistance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one file in a files page. The deleted flag is not part of the reply: the client
 * sets it from Status.
 */
public class File {

    @SerializedName("FileId")
    @Expose
    private String fileId;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("DownloadLink")
    @Expose
    private String downloadLink;
    @SerializedName("Thumbnail")
    @Expose
    private String thumbnail;
    /**
     * The field is boxed, so a reply without Status leaves it null rather than 0.
     */
    @SerializedName("Status")
    @Expose
    private Integer status;

    /**
     * This field has no SerializedName, and the reply does not set it. Gson leaves it false until
     * the client calls setDeleted; the tests expect it to be true for a file whose Status marks it
     * removed.
     */
    private boolean deleted;

    public String getFileId() {
        return fileId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
