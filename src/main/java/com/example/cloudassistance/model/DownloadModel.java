/*
 * Holds the state of one download in plain int fields: a percent in progress plus current and
 * total sizes. Only progress has a getter.
 */
package com.example.cloudassistance.model;

/**
 * Progress of one download, in percent and in whole megabytes.
 */
public class DownloadModel {

    private int progress;
    private int currentFileSize;
    private int totalFileSize;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
}
